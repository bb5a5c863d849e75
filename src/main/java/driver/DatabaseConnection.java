package driver;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.driver.SupportSQLiteConnection;

import framework.FrameworkDatabase;

/** A raw database as an SQLiteConnection, through androidx.sqlite's SupportSQLiteConnection. */
public final class DatabaseConnection implements SQLiteConnection {
    private final SupportSQLiteConnection connection;

    public DatabaseConnection(FrameworkDatabase database) {
        this.connection = new SupportSQLiteConnection(database.db);
    }

    @Override
    public SQLiteStatement prepare(String sql) {
        return connection.prepare(sql);
    }

    @Override
    public void close() {
        connection.close();
    }
}
