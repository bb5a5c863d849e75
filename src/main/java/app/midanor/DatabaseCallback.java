/*
 * Hands each opened database to an ActionHandler's onValueChange, after Kotlin's null check on the
 * database.
 */
package app.midanor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import kotlin.jvm.internal.Intrinsics;

public final class DatabaseCallback extends DatabaseOpenCallback {
    public final ActionHandler handler;

    public DatabaseCallback(ActionHandler actionHandler) {
        this.handler = actionHandler;
    }

    @Override
    public final void onOpen(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.handler.onValueChange(db);
    }
}
