/*
 * Run with a SQLiteConnection, it reads every row of the project table into ProjectEntity objects
 * and returns the list typed as Object, so callers must cast it. An empty table gives an empty
 * list.
 */
package app.midanor;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;

import app.db.project.ProjectEntity;
import kotlin.jvm.functions.Function1;

/** Every project row, newest first, as My Projects lists them (kind 12). */
public final class SelectAllQuery implements Function1<SQLiteConnection, Object> {
    public SelectAllQuery(int kind) {
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        ArrayList<ProjectEntity> list = new ArrayList<>();
        // The reads below use column positions from this select list, 0 for id through 6 for
        // proj_folder_name, so reordering the list means changing every index.
        try (SQLiteStatement statement = connection.prepare("select id, bg_color, size, date, title, thumb_name, proj_folder_name from project order by date DESC")) {
            while (statement.step()) {
                ProjectEntity item = new ProjectEntity();
                // Integer columns are read as long and narrowed to int.
                item.id = (int) statement.getLong(0);
                item.bgColor = (int) statement.getLong(1);
                item.size = statement.getLong(2);
                item.date = statement.getLong(3);
                // Text columns are checked for NULL first and kept as null in the entity.
                item.title = statement.isNull(4) ? null : statement.getText(4);
                item.thumbName = statement.isNull(5) ? null : statement.getText(5);
                item.projFolderName = statement.isNull(6) ? null : statement.getText(6);
                list.add(item);
            }
        }
        return list;
    }
}
