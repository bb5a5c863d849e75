/*
 * Forwards ContentObserver change notifications to an ActionHandler, boxing the selfChange flag;
 * the Handler passed in decides the thread onChange runs on.
 */
package app.actions;

import android.database.ContentObserver;
import android.os.Handler;

import app.midanor.ActionHandler;

public final class MediaStoreObserver extends ContentObserver {
    public final ActionHandler changeListener;

    public MediaStoreObserver(ActionHandler changeListener, Handler handler) {
        super(handler);
        this.changeListener = changeListener;
    }

    @Override
    public final void onChange(boolean selfChange) {
        this.changeListener.invoke(Boolean.valueOf(selfChange));
    }
}
