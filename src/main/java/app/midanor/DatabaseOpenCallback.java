package app.midanor;

import database.SupportDatabase;

/** Told when a database has been opened. */
public abstract class DatabaseOpenCallback {
    public abstract void onOpen(SupportDatabase db);
}
