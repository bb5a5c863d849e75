package app.db.project;

import app.midanor.MigrationCallback;
import app.midanor.ValidationResult;

import com.dranolio.lorrinex.db.AppDb_Impl;

import data.sqlite.SqlConnection;
import roomhelpers.RoomHelper;
import sqlhelpers.SqlUtils;
import tableschema.ColumnSchema;
import tableschema.TableSchema;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class ProjectSchemaMigration extends MigrationCallback {
   public final AppDb_Impl database;

   public ProjectSchemaMigration(AppDb_Impl database) {
      // The first hash must match the identity hash written into room_master_table in
      // createAllTables, so a schema change must update both.
      super(1, "7e590135bec691af8311f3555646a7c0", "491f91d1830e275d4032cc213c5a5a7b");
      this.database = database;
   }

   @Override
   public final void createAllTables(SqlConnection connection) {
      // Column names, types and NOT NULL flags must stay in step with onValidateSchema and with
      // the bind order in ProjectWriter and ProjectHelpers.
      SqlUtils.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Project` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `thumb_name` TEXT, `bg_color` INTEGER NOT NULL, `proj_folder_name` TEXT, `view_port_w` INTEGER NOT NULL, `view_port_h` INTEGER NOT NULL, `paths` TEXT, `parent_project_id` INTEGER NOT NULL, `ranking` INTEGER NOT NULL, `size` INTEGER NOT NULL, `folder_level` INTEGER NOT NULL, `date` INTEGER NOT NULL)");
      SqlUtils.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
      SqlUtils.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7e590135bec691af8311f3555646a7c0')");
   }

   @Override
   public final void dropAllTables(SqlConnection connection) {
      SqlUtils.execSQL(connection, "DROP TABLE IF EXISTS `Project`");
   }

   @Override
   public final void onOpen(SqlConnection connection) {
      // Sets up invalidation tracking on this connection each time the database is opened.
      this.database.internalInitInvalidationTracker(connection);
   }

   @Override
   public final void onPostMigrate(SqlConnection connection) {
   }

   @Override
   public final void onPreMigrate(SqlConnection connection) {
   }

   @Override
   public final void onCreate(SqlConnection connection) {
      RoomHelper.checkIdentity(connection);
   }

   @Override
   public final ValidationResult onValidateSchema(SqlConnection connection) {
      LinkedHashMap columns = new LinkedHashMap();
      // Only id gets 1 as its first argument, matching its PRIMARY KEY. The last argument is true
      // exactly for the NOT NULL columns.
      columns.put("id", new ColumnSchema(1, 1, "id", "INTEGER", (String)null, true));
      columns.put("title", new ColumnSchema(0, 1, "title", "TEXT", (String)null, false));
      columns.put("thumb_name", new ColumnSchema(0, 1, "thumb_name", "TEXT", (String)null, false));
      columns.put("bg_color", new ColumnSchema(0, 1, "bg_color", "INTEGER", (String)null, true));
      columns.put("proj_folder_name", new ColumnSchema(0, 1, "proj_folder_name", "TEXT", (String)null, false));
      columns.put("view_port_w", new ColumnSchema(0, 1, "view_port_w", "INTEGER", (String)null, true));
      columns.put("view_port_h", new ColumnSchema(0, 1, "view_port_h", "INTEGER", (String)null, true));
      columns.put("paths", new ColumnSchema(0, 1, "paths", "TEXT", (String)null, false));
      columns.put("parent_project_id", new ColumnSchema(0, 1, "parent_project_id", "INTEGER", (String)null, true));
      columns.put("ranking", new ColumnSchema(0, 1, "ranking", "INTEGER", (String)null, true));
      columns.put("size", new ColumnSchema(0, 1, "size", "INTEGER", (String)null, true));
      columns.put("folder_level", new ColumnSchema(0, 1, "folder_level", "INTEGER", (String)null, true));
      columns.put("date", new ColumnSchema(0, 1, "date", "INTEGER", (String)null, true));
      // The table declares no foreign keys or indices, so both sets stay empty. Adding either to
      // the CREATE statement means adding it here too.
      LinkedHashSet foreignKeys = new LinkedHashSet();
      LinkedHashSet indices = new LinkedHashSet();
      TableSchema expected = new TableSchema("Project", columns, foreignKeys, indices);
      TableSchema found = RoomHelper.readTableInfo(connection, "Project");
      StringBuilder message;
      // Any difference fails validation, and the message lists both the expected and the found
      // schema.
      if (!expected.equals(found)) {
         message = new StringBuilder();
         message.append("Project(com.dranolio.lorrinex.db.Project).\n Expected:\n");
         message.append(expected);
         message.append("\n Found:\n");
         message.append(found);
         return new ValidationResult(false, message.toString());
      } else {
         return new ValidationResult(true, (String)null);
      }
   }
}
