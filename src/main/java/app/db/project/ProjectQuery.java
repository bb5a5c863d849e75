/*
 * Runs one of three statements against a project row on the SQLiteConnection passed to invoke,
 * chosen by the operation given at construction. Operation 0 reads every column by name into a
 * ProjectEntity, 1 deletes the row and returns Unit, and other values read a fixed subset of
 * columns by position. Each branch prepares its statement, binds the id, steps and closes it in a
 * finally block, so the statement is closed even when reading fails. Any Throwable goes through
 * rethrow, so callers see the original exception.
 */
package app.db.project;

import androidx.room.util.SQLiteStatementUtil;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.Unit;

// Operation 0 loads a project, 1 deletes it, any other value loads its summary info.
public final class ProjectQuery implements Function1 {
   public final int operation;
   /**
    * Bound as a long to the single placeholder of each statement.
    */
   public final int projectId;

   public ProjectQuery(int projectId, int operation) {
      this.operation = operation;
      this.projectId = projectId;
   }

   @Override
   public final Object invoke(Object value) {
      try {
         switch (this.operation) {
            case 0: {
               StringBuilder sql = new StringBuilder();
               sql.append("select * from project where id == ?");
               int projectId = this.projectId;
               SQLiteConnection connection = (SQLiteConnection) value;
               SQLiteStatement statement = connection.prepare(sql.toString());
               long id = projectId;
               ProjectEntity project;

               try {
                  statement.bindLong(1, id);
                  // Column indexes are looked up by name, so the table's column order does not
                  // matter here, but a missing column throws before any row is read.
                  int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                  int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "title");
                  int thumbNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "thumb_name");
                  int bgColorIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bg_color");
                  int projFolderNameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "proj_folder_name");
                  int viewPortWIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "view_port_w");
                  int viewPortHIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "view_port_h");
                  int pathsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "paths");
                  int parentProjectIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "parent_project_id");
                  int rankingIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "ranking");
                  int sizeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "size");
                  int folderLevelIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "folder_level");
                  int dateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "date");
                  // id is the table's primary key, so at most one row matches; no row means the
                  // project does not exist, and the call throws instead of returning null.
                  if (!statement.step()) {
                     throw new IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type <com.dranolio.lorrinex.db.Project>.");
                  }

                  project = new ProjectEntity();
                  // INTEGER values come back as long and are narrowed to int for the int fields,
                  // while size and date stay long.
                  project.id = (int) statement.getLong(idIndex);
                  if (statement.isNull(titleIndex)) {
                     project.title = null;
                  } else {
                     project.title = statement.getText(titleIndex);
                  }

                  if (statement.isNull(thumbNameIndex)) {
                     project.thumbName = null;
                  } else {
                     project.thumbName = statement.getText(thumbNameIndex);
                  }

                  project.bgColor = (int) statement.getLong(bgColorIndex);
                  if (statement.isNull(projFolderNameIndex)) {
                     project.projFolderName = null;
                  } else {
                     project.projFolderName = statement.getText(projFolderNameIndex);
                  }

                  project.viewPortW = (int) statement.getLong(viewPortWIndex);
                  project.viewPortH = (int) statement.getLong(viewPortHIndex);
                  if (statement.isNull(pathsIndex)) {
                     project.paths = null;
                  } else {
                     project.paths = statement.getText(pathsIndex);
                  }

                  project.parentProjectId = (int) statement.getLong(parentProjectIdIndex);
                  project.ranking = (int) statement.getLong(rankingIndex);
                  project.size = statement.getLong(sizeIndex);
                  project.folderLevel = (int) statement.getLong(folderLevelIndex);
                  project.date = statement.getLong(dateIndex);
               } finally {
                  statement.close();
               }

               return project;
            }
            case 1: {
               StringBuilder sql = new StringBuilder();
               sql.append("delete from project where id = ?");
               int projectId = this.projectId;
               SQLiteConnection connection = (SQLiteConnection) value;
               SQLiteStatement statement = connection.prepare(sql.toString());
               long id = projectId;

               try {
                  statement.bindLong(1, id);
                  // A single step runs the delete; a missing row is not an error and simply
                  // deletes nothing.
                  statement.step();
               } finally {
                  statement.close();
               }

               return Unit.INSTANCE;
            }
            default: {
               StringBuilder sql = new StringBuilder();
               // Columns are read by position below, so this select list fixes the indexes: 0 id,
               // 1 bg_color, 2 parent_project_id, 3 folder_level, 4 size, 5 date, 6 title, 7
               // thumb_name, 8 proj_folder_name. Reordering it without changing the indexes reads
               // the wrong columns.
               sql.append("select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, proj_folder_name from project where id=? order by ranking DESC");
               int projectId = this.projectId;
               SQLiteConnection connection = (SQLiteConnection) value;
               SQLiteStatement statement = connection.prepare(sql.toString());
               long id = projectId;
               ProjectEntity info;

               try {
                  statement.bindLong(1, id);
                  // Only the first row is read, and an empty result throws just like the full
                  // load.
                  if (!statement.step()) {
                     throw new IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type <com.dranolio.lorrinex.db.ProjectInfo>.");
                  }

                  // view_port_w, view_port_h, paths and ranking are not selected, and
                  // parent_project_id and folder_level are skipped, so those fields are not set
                  // here.
                  info = new ProjectEntity();
                  info.id = (int) statement.getLong(0);
                  info.bgColor = (int) statement.getLong(1);
                  // parent_project_id and folder_level are read but not kept
                  statement.getLong(2);
                  statement.getLong(3);
                  info.size = statement.getLong(4);
                  info.date = statement.getLong(5);
                  if (statement.isNull(6)) {
                     info.title = null;
                  } else {
                     info.title = statement.getText(6);
                  }

                  if (statement.isNull(7)) {
                     info.thumbName = null;
                  } else {
                     info.thumbName = statement.getText(7);
                  }

                  if (statement.isNull(8)) {
                     info.projFolderName = null;
                  } else {
                     info.projFolderName = statement.getText(8);
                  }
               } finally {
                  statement.close();
               }

               return info;
            }
         }
      } catch (Throwable thrown) {
         // Both the empty-result exception and errors from the driver land here and are rethrown
         // as they are, not wrapped.
         throw rethrow(thrown);
      }
   }

   // Passes checked exceptions from closing the statement on unchanged.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
