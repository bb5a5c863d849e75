/*
 * Every invoke builds a new ProjectDao over the same database, so keeping a single instance is up
 * to whoever holds this function.
 */
package storage;

import com.dranolio.lorrinex.db.AppDb;

import app.db.project.ProjectDao;
import kotlin.jvm.functions.Function0;

/** Kind 8: builds the database's project DAO when it is first asked for. */
public final class DaoProvider implements Function0<ProjectDao> {
    private final AppDb database;
    private final int kind;

    public DaoProvider(AppDb database, int kind) {
        this.database = database;
        this.kind = kind;
    }

    @Override
    public ProjectDao invoke() {
        return new ProjectDao(database);
    }
}
