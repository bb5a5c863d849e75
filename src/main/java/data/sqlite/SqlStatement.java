/*
 * Prepared SQL statement: parameters are bound by index, rows are advanced with step, columns are
 * read by index, reset allows reuse, and it is closed as an AutoCloseable.
 */
package data.sqlite;

public interface SqlStatement extends AutoCloseable {
    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String value);

    int getColumnCount();

    String getColumnName(int index);

    String getString(int index);

    long getLong(int index);

    boolean isNull(int index);

    boolean isDone();

    void reset();

    boolean step();
}
