package app.midanor;

import androidx.room.RoomDatabase;

/** Whether a database is still open. */
public final class ConnectionManager {
    private final RoomDatabase database;

    public ConnectionManager(RoomDatabase database) {
        this.database = database;
    }

    public boolean isConnected() {
        return database.isOpen();
    }
}
