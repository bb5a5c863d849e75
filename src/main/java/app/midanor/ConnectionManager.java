/*
 * Routes the database open helper's events to the owning DatabaseHolder. onCreate builds the
 * tables through Room's open delegate, onOpen forwards to that delegate, and any version change
 * throws. Each event asks the owner for a fresh delegate rather than keeping one.
 */
package app.midanor;

import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Whether a database is still open, and what its open helper's events do to it. */
public final class ConnectionManager {
    private final DatabaseHolder owner;
    /** The raw database, once the open helper has opened it. */
    public SupportSQLiteDatabase database;

    public ConnectionManager(DatabaseHolder owner) {
        this.owner = owner;
    }

    public boolean isConnected() {
        return owner.isOpen();
    }

    /** A new database gets the schema's tables. */
    public void onCreate(SQLiteConnection connection) {
        RoomOpenDelegate delegate = owner.createOpenDelegate();
        // Tables are created before the delegate's onCreate hook runs, so the hook can rely on
        // them existing.
        delegate.createAllTables(connection);
        delegate.onCreate(connection);
    }

    /** The schema has one version and no migrations, so a database of another version is refused. */
    public void onMigrate(SQLiteConnection connection, int oldVersion, int newVersion) {
        // Upgrades and downgrades both throw, so opening fails rather than continuing with a
        // mismatched schema.
        throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion + " was required but not found.");
    }

    public void onOpen(SQLiteConnection connection) {
        owner.createOpenDelegate().onOpen(connection);
    }
}
