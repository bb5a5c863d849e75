/*
 * Turns a view click into a call on an ActionHandler, so one handler can serve several buttons;
 * what the click leads to is up to that handler, and this listener's kind is only stored.
 */
package dialogs;

import app.midanor.ActionHandler;

import android.view.View;

/**
 * Forwards a view click to an ActionHandler. Kind 0 and every other kind end in the same
 * ActionHandler.invoke call with the clicked view.
 */
public final class ClickForwarder implements View.OnClickListener {
    public final int kind;
    public final ActionHandler target;

    /**
     * Both arguments are kept as given; every click calls invoke on the handler, so it must not be
     * null.
     */
    public ClickForwarder(ActionHandler actionHandler, int kind) {
        this.kind = kind;
        this.target = actionHandler;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        ActionHandler actionHandler = this.target;
        switch (kind) {
            case 0:
                actionHandler.invoke(view);
                return;
            default:
                actionHandler.invoke(view);
                return;
        }
    }
}
