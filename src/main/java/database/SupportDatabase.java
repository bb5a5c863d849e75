package database;

import androidx.sqlite.db.SupportSQLiteDatabase;

/** androidx.sqlite's SupportSQLiteDatabase under the name the open callbacks receive. */
public interface SupportDatabase extends SupportSQLiteDatabase {
}
