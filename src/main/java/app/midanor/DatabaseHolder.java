/*
 * Every concrete database built on this class gets its own ConnectionManager at construction. That
 * manager calls back into createOpenDelegate whenever the database is created or opened.
 */
package app.midanor;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenDelegate;

/** The app's Room database base: connectionManager tells whether it is still open. */
public abstract class DatabaseHolder extends RoomDatabase {
    public final ConnectionManager connectionManager = new ConnectionManager(this);

    /** The schema's tables and open hooks (Room's generated delegate). */
    @Override
    public abstract RoomOpenDelegate createOpenDelegate();
}
