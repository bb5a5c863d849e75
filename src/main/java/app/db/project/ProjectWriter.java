/*
 * Writes one ProjectEntity through the SQLiteConnection passed to invoke, either updating the row
 * with its id or inserting it. Each branch prepares a statement, binds it, steps once and closes
 * it, passing any failure to closeFinally before rethrowing. The insert branch then asks the
 * connection how many rows changed and reads last_insert_rowid to return the new id.
 */
package app.db.project;

import androidx.room.util.SQLiteConnectionUtil;
import kotlin.jdk7.AutoCloseableKt;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.Unit;

// Operation 0 updates the project; any other value inserts it and returns the new row id.
public final class ProjectWriter implements Function1 {
   public final int operation;
   public final ProjectEntity entity;

   public ProjectWriter(ProjectDao dao, ProjectEntity project, int operation) {
      this.operation = operation;
      this.entity = project;
   }

   @Override
   public final Object invoke(Object value) {
      ProjectEntity project;
      StringBuilder sql;
      switch (this.operation) {
         case 0: {
            sql = new StringBuilder();
            // Fourteen placeholders: the thirteen columns in table order, then the id for the
            // WHERE clause. OR ABORT stops the statement on a constraint violation.
            sql.append("UPDATE OR ABORT `Project` SET `id` = ?,`title` = ?,`thumb_name` = ?,`bg_color` = ?,`proj_folder_name` = ?,`view_port_w` = ?,`view_port_h` = ?,`paths` = ?,`parent_project_id` = ?,`ranking` = ?,`size` = ?,`folder_level` = ?,`date` = ? WHERE `id` = ?");
            project = this.entity;
            SQLiteConnection connection = (SQLiteConnection) value;
            SQLiteStatement statement = connection.prepare(sql.toString());

            try {
               ProjectUpdateBinder.bind(statement, project);
               statement.step();
            } catch (Throwable e) {
               // closeFinally closes the statement and attaches any close failure to e, so the
               // original error is what propagates.
               AutoCloseableKt.closeFinally(statement, e);
               throw e;
            }

            AutoCloseableKt.closeFinally(statement, (Throwable)null);
            SQLiteConnectionUtil.getTotalChangedRows(connection);
            return Unit.INSTANCE;
         }
         default: {
            sql = new StringBuilder();
            // nullif(?, 0) turns an id of 0 into NULL, so a new entity gets its id from
            // AUTOINCREMENT while a nonzero id is inserted as given.
            sql.append("INSERT OR ABORT INTO `Project` (`id`,`title`,`thumb_name`,`bg_color`,`proj_folder_name`,`view_port_w`,`view_port_h`,`paths`,`parent_project_id`,`ranking`,`size`,`folder_level`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)");
            project = this.entity;
            SQLiteConnection connection = (SQLiteConnection) value;
            SQLiteStatement statement = connection.prepare(sql.toString());

            try {
               ProjectHelpers.bindProject(statement, project);
               statement.step();
            } catch (Throwable e) {
               AutoCloseableKt.closeFinally(statement, e);
               throw e;
            }

            AutoCloseableKt.closeFinally(statement, (Throwable)null);
            long rowId;
            // No changed rows means nothing was inserted and -1 is returned; otherwise
            // last_insert_rowid gives the new id, for example 7 if SQLite assigned 7. The result
            // is returned boxed as a Long.
            if (SQLiteConnectionUtil.getTotalChangedRows(connection) == 0) {
               rowId = -1L;
            } else {
               SQLiteStatement idStatement = connection.prepare("SELECT last_insert_rowid()");

               try {
                  idStatement.step();
                  rowId = idStatement.getLong(0);
               } catch (Throwable e) {
                  AutoCloseableKt.closeFinally(idStatement, e);
                  throw e;
               }

               AutoCloseableKt.closeFinally(idStatement, (Throwable)null);
            }

            return rowId;
         }
      }
   }
}
