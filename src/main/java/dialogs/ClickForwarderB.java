package dialogs;

import app.midanor.ActionHandler;

import android.view.View;

/**
 * Forwards a view click to an ActionHandler. Kind 0 and every other kind end in the same
 * handleClick call with the clicked view.
 */
public final class ClickForwarderB implements View.OnClickListener {
    public final int kind;
    public final ActionHandler target;

    public ClickForwarderB(ActionHandler actionHandler, int i2) {
        this.kind = i2;
        this.target = actionHandler;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i2 = this.kind;
        ActionHandler actionHandler = this.target;
        switch (i2) {
            case 0:
                actionHandler.invoke(view);
                return;
            default:
                actionHandler.invoke(view);
                return;
        }
    }
}
