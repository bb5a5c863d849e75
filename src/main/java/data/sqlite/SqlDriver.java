/*
 * Opens an SqlConnection for a database file name.
 */
package data.sqlite;

public interface SqlDriver {
    SqlConnection connect(String filename);
}
