/*
 * Runnable that calls one MyImagesFragment method chosen by the kind code, for places that need a
 * Runnable. Kind 0 clears the thumbnail cache and any other value applies the filter.
 */
package app.actions;

import com.dranolio.lorrinex.ui.fragments.MyImagesFragment;

/* Action codes:
 * 0 = clear the thumbnail cache.
 * default = apply the filter.
 */
public final class MyImagesRunnable implements Runnable {
    
    public final MyImagesFragment fragment;
    
    public final int kind;
    
    public MyImagesRunnable(final MyImagesFragment fragment, final int kind) {
        super();
        this.fragment = fragment;
        this.kind = kind;
    }
    
    @Override
    public final void run() {
        switch(this.kind) {
            case 0: {
                final MyImagesFragment fragment = this.fragment;
                fragment.clearThumbnailCache();
                break;
            }
            default: {
                final MyImagesFragment fragment2 = this.fragment;
                fragment2.applyFilter();
                break;
            }
        }
    }
}
