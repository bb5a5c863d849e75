package framework;

import androidx.sqlite.db.SupportSQLiteDatabase;

/** A raw database as the open helper hands it over. */
public final class FrameworkDatabase {
    public final SupportSQLiteDatabase db;

    public FrameworkDatabase(SupportSQLiteDatabase db) {
        this.db = db;
    }
}
