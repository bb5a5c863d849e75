/*
 * Callback that opens the project at a given list position in MyProjectsFragment, with the kind
 * code choosing what happens first. Kind 0 exports the current image and passes a kind 2 copy as
 * the export callback, so the project opens only after the saved toast. Kind 1 clears the static
 * saving and shared flags and opens the project at once.
 */
package app.actions;

import android.content.Context;
import android.widget.Toast;

import app.lorrinex.utils.UiUtils;
import com.dranolio.lorrinex.R;
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment;

import app.lorrinex.handlers.ImageViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/* Action codes:
 * 0 = export the image with kind 2 of this action as callback.
 * 1 = clear the saving and shared flags, then open the project.
 * default = show the "saved" toast, then open the project.
 */
public final class MyProjectsItemAction implements Function0<Object> {
    
    public final MyProjectsFragment fragment;
    
    public final int kind;
    
    /**
     * The adapter position is passed unchanged to openProject, and the copy made for the export
     * keeps the same value.
     */
    public final int position;
    
    public MyProjectsItemAction(final MyProjectsFragment fragment, final int position, final int kind) {
        super();
        this.fragment = fragment;
        this.position = position;
        this.kind = kind;
    }
    
    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0: {
                this.fragment.getMainActivity().exportImage(new MyProjectsItemAction(this.fragment, this.position, 2));
                break;
            }
            case 1: {
                // These flags are static on ImageViewModel, so they are reset for every reader
                // before the project opens.
                ImageViewModel.saving = false;
                ImageViewModel.wasShared = false;
                this.fragment.openProject(this.position);
                break;
            }
            default: {
                final MyProjectsFragment fragment = this.fragment;
                final Context mainActivity = fragment.getMainActivity();
                String string = mainActivity.getString(R.string.saved);
                Toast toast = Toast.makeText(mainActivity, string, Toast.LENGTH_SHORT);
                toast.setGravity(48, 0, UiUtils.dpToPx(mainActivity, 56));
                toast.show();
                fragment.openProject(this.position);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
