package app.midanor;

import androidx.room.RoomDatabase;

/** The app's Room database base: connectionManager tells whether it is still open. */
public abstract class DatabaseHolder extends RoomDatabase {
    public final ConnectionManager connectionManager = new ConnectionManager(this);
}
