/*
 * Connection to an SQL database that prepares statements and is closed as an AutoCloseable.
 */
package data.sqlite;

public interface SqlConnection extends AutoCloseable {
    SqlStatement prepare(String query);
}
