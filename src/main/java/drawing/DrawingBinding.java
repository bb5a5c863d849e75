/*
 * Holds the drawing screen's four views, so callers reach them through fields rather than lookups;
 * every field is final and set once in the constructor.
 */
package drawing;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

/** The views of fragment_drawing. */
public final class DrawingBinding {
    public final ScrollView root;
    public final Button continueButton;
    public final ImageButton shareButton;
    public final ImageView imagePreview;

    public DrawingBinding(ScrollView root, Button continueButton, ImageButton shareButton, ImageView imagePreview, int kind) {
        this.root = root;
        this.continueButton = continueButton;
        this.shareButton = shareButton;
        this.imagePreview = imagePreview;
    }
}
