package media;

import android.view.GestureDetector;

/** Holds the render view's gesture detector. */
public final class ThumbnailLoader {
    public GestureDetector detector;

    public ThumbnailLoader(int kind) {
    }
}
