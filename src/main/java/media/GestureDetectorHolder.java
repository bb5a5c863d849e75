/*
 * The detector starts as null and is assigned later; the constructor stores nothing.
 */
package media;

import android.view.GestureDetector;

/** Holds the render view's gesture detector. */
public final class GestureDetectorHolder {
    public GestureDetector detector;

    public GestureDetectorHolder(int kind) {
    }
}
