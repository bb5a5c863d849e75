/*
 * Runs a caller's action after an image export. The default kind calls exportImage with a kind 0
 * copy that carries the same fragment and action. When the export invokes that copy, it shows the
 * saved toast near the top of the screen and then runs the action.
 */
package app.actions;

import android.content.Context;
import android.widget.Toast;

import app.lorrinex.utils.UiUtils;
import com.dranolio.lorrinex.R;
import com.dranolio.lorrinex.ui.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/* Action codes:
 * 0 = show the "saved" toast, then execute the action.
 * default = export the image with kind 0 of this action as callback.
 */
public final class MainFragmentSaveAction implements Function0<Object> {
    
    /**
     * Invoked only in kind 0, after the toast, and its return value is ignored.
     */
    public final Function0 action;
    
    public final MainFragment fragment;
    
    public final int kind;
    
    public MainFragmentSaveAction(final MainFragment fragment, final Function0 action, final int kind) {
        super();
        this.fragment = fragment;
        this.action = action;
        this.kind = kind;
    }
    
    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0: {
                final Context mainActivity = this.fragment.getMainActivity();
                String string = mainActivity.getString(R.string.saved);
                Toast toast = Toast.makeText(mainActivity, string, Toast.LENGTH_SHORT);
                toast.setGravity(48, 0, UiUtils.dpToPx(mainActivity, 56));
                toast.show();
                this.action.invoke();
                break;
            }
            default: {
                // The new instance keeps this.action, so the caller's follow-up step carries over
                // into the export callback.
                this.fragment.getMainActivity().exportImage(new MainFragmentSaveAction(this.fragment, this.action, 0));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
