/*
 * Static helper for binding a Project UPDATE; its private constructor keeps it from being
 * instantiated.
 */
package app.db.project;

import androidx.sqlite.SQLiteStatement;

/** Binds an UPDATE of the Project row: the 13 columns, then the id again for WHERE. */
public final class ProjectUpdateBinder {
    private ProjectUpdateBinder() {
    }

    public static void bind(SQLiteStatement statement, ProjectEntity project) {
        ProjectHelpers.bindProject(statement, project);
        // Index 14 comes right after the 13 column values bound by bindProject, matching the WHERE
        // placeholder.
        statement.bindLong(14, project.id);
    }
}
