/*
 * Callback that trashes the images selected in MyImagesFragment, with the kind code choosing the
 * variant. The default kind first marks the entry at the fragment's selectedPosition as pending
 * and then trashes.
 */
package app.actions;

import com.dranolio.lorrinex.ui.fragments.MyImagesFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/* Action codes:
 * 0 = Trash selected images.
 * default = Set the selected item to pending state, then trash selected images.
 */
public final class MyImagesAction implements Function0<Object> {
    
    public final MyImagesFragment fragment;
    
    public final int kind;
    
    public MyImagesAction(final MyImagesFragment fragment, final int kind) {
        super();
        this.fragment = fragment;
        this.kind = kind;
    }
    
    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0: {
                final MyImagesFragment fragment = this.fragment;
                fragment.trashSelectedImages();
                break;
            }
            default: {
                final MyImagesAdapter adapter = this.fragment.imagesAdapter;
                // Sets pending on the item object held in the adapter's current list. A
                // selectedPosition outside the list makes get throw an IndexOutOfBoundsException.
                adapter.getCurrentList().get(this.fragment.selectedPosition).pending = true;
                this.fragment.trashSelectedImages();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
