/*
 * Holds the Room database its statements run on; getProject reads one project synchronously on the
 * calling thread.
 */
package app.db.project;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

/**
 * The Project table's DAO. Its statements are ProjectQuery (get, delete, get info), ProjectWriter
 * (update, insert) and ActionHandler kind 4 (search), each run on database through
 * DBUtil.performBlocking.
 */
public final class ProjectDao {
    public final RoomDatabase database;

    public ProjectDao(RoomDatabase database) {
        this.database = database;
    }

    public ProjectEntity getProject(int id) {
        // isReadOnly true and inTransaction false, so this is a plain read that blocks until
        // ProjectQuery kind 0 returns the row for id.
        return (ProjectEntity) DBUtil.performBlocking(database, true, false, new ProjectQuery(id, 0));
    }
}
