/*
 * Subclasses implement onOpen to act on the opened SupportSQLiteDatabase.
 */
package app.midanor;

import androidx.sqlite.db.SupportSQLiteDatabase;

/** Told when a database has been opened. */
public abstract class DatabaseOpenCallback {
    public abstract void onOpen(SupportSQLiteDatabase db);
}
