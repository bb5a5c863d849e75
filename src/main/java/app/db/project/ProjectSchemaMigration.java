/*
 * Tells Room how to create, drop, open and check the single Project table at schema version 1.
 * createAllTables builds the table and the room_master_table that records the identity hash,
 * dropAllTables removes the Project table, and onOpen starts invalidation tracking on the
 * database. onValidateSchema rebuilds the expected table description column by column and compares
 * it with what the opened database holds. The column list here must match the create statement and
 * the columns that ProjectQuery and ProjectWriter read and write.
 */
package app.db.project;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.TableInfo;

import androidx.sqlite.SQLite;
import com.dranolio.lorrinex.db.AppDb_Impl;

import androidx.sqlite.SQLiteConnection;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class ProjectSchemaMigration extends RoomOpenDelegate {
   /**
    * Used only to start its invalidation tracker when a connection opens.
    */
   public final AppDb_Impl database;

   public ProjectSchemaMigration(AppDb_Impl database) {
      // The first hash string is the same one createAllTables writes into room_master_table.
      super(1, "7e590135bec691af8311f3555646a7c0", "49056d44790c8498383005730e3b4a26");
      this.database = database;
   }

   @Override
   public final void createAllTables(SQLiteConnection connection) {
      // IF NOT EXISTS leaves an existing table as it is; AUTOINCREMENT keeps SQLite from handing
      // out ids of deleted rows again.
      SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Project` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `thumb_name` TEXT, `bg_color` INTEGER NOT NULL, `proj_folder_name` TEXT, `view_port_w` INTEGER NOT NULL, `view_port_h` INTEGER NOT NULL, `paths` TEXT, `parent_project_id` INTEGER NOT NULL, `ranking` INTEGER NOT NULL, `size` INTEGER NOT NULL, `folder_level` INTEGER NOT NULL, `date` INTEGER NOT NULL)");
      SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
      // INSERT OR REPLACE keeps a single hash row under the fixed id, overwriting any earlier
      // value.
      SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7e590135bec691af8311f3555646a7c0')");
   }

   @Override
   public final void dropAllTables(SQLiteConnection connection) {
      // Only Project is dropped; room_master_table is left in place.
      SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Project`");
   }

   @Override
   public final void onOpen(SQLiteConnection connection) {
      this.database.initInvalidationTracker(connection);
   }

   @Override
   public final void onPostMigrate(SQLiteConnection connection) {
   }

   @Override
   public final void onPreMigrate(SQLiteConnection connection) {
   }

   @Override
   public final void onCreate(SQLiteConnection connection) {
   }

   @Override
   public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
      LinkedHashMap columns = new LinkedHashMap();
      // Each entry gives name, SQL type, not-null flag and primary key position; id is the only
      // column with a primary key position (1), and the TEXT columns are the only nullable ones,
      // matching the create statement.
      columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, (String)null, 1));
      columns.put("title", new TableInfo.Column("title", "TEXT", false, 0, (String)null, 1));
      columns.put("thumb_name", new TableInfo.Column("thumb_name", "TEXT", false, 0, (String)null, 1));
      columns.put("bg_color", new TableInfo.Column("bg_color", "INTEGER", true, 0, (String)null, 1));
      columns.put("proj_folder_name", new TableInfo.Column("proj_folder_name", "TEXT", false, 0, (String)null, 1));
      columns.put("view_port_w", new TableInfo.Column("view_port_w", "INTEGER", true, 0, (String)null, 1));
      columns.put("view_port_h", new TableInfo.Column("view_port_h", "INTEGER", true, 0, (String)null, 1));
      columns.put("paths", new TableInfo.Column("paths", "TEXT", false, 0, (String)null, 1));
      columns.put("parent_project_id", new TableInfo.Column("parent_project_id", "INTEGER", true, 0, (String)null, 1));
      columns.put("ranking", new TableInfo.Column("ranking", "INTEGER", true, 0, (String)null, 1));
      columns.put("size", new TableInfo.Column("size", "INTEGER", true, 0, (String)null, 1));
      columns.put("folder_level", new TableInfo.Column("folder_level", "INTEGER", true, 0, (String)null, 1));
      columns.put("date", new TableInfo.Column("date", "INTEGER", true, 0, (String)null, 1));
      // The table declares no foreign keys or indices, so both sets stay empty.
      LinkedHashSet foreignKeys = new LinkedHashSet();
      LinkedHashSet indices = new LinkedHashSet();
      TableInfo expected = new TableInfo("Project", columns, foreignKeys, indices);
      TableInfo found = TableInfo.read(connection, "Project");
      StringBuilder message;
      // On a mismatch the message shows both descriptions so the differing column can be spotted;
      // a match returns a valid result with no message.
      if (!expected.equals(found)) {
         message = new StringBuilder();
         message.append("Project(com.dranolio.lorrinex.db.Project).\n Expected:\n");
         message.append(expected);
         message.append("\n Found:\n");
         message.append(found);
         return new RoomOpenDelegate.ValidationResult(false, message.toString());
      } else {
         return new RoomOpenDelegate.ValidationResult(true, (String)null);
      }
   }
}
