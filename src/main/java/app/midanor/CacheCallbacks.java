/*
 * Adapts SupportSQLiteOpenHelper lifecycle events for a ConnectionManager. Create, upgrade,
 * downgrade and open each wrap the framework database in a new SupportSQLiteConnection before
 * handing it on.
 */
package app.midanor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.driver.SupportSQLiteConnection;

/**
 * Routes framework database events to the ConnectionManager, wrapping each raw database in a
 * SupportSQLiteConnection.
 */
public final class CacheCallbacks extends SupportSQLiteOpenHelper.Callback {
    public final ConnectionManager manager;

    public CacheCallbacks(ConnectionManager connectionManager, int version) {
        // The framework compares this version with the stored database version to choose between
        // create, upgrade and downgrade.
        super(version);
        this.manager = connectionManager;
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase database) {
        this.manager.onCreate(new SupportSQLiteConnection(database));
    }

    @Override
    public final void onDowngrade(SupportSQLiteDatabase database, int oldVersion, int newVersion) {
        // A downgrade reuses onUpgrade, so both version-change paths run the same onMigrate.
        onUpgrade(database, oldVersion, newVersion);
    }

    @Override
    public final void onOpen(SupportSQLiteDatabase database) {
        SupportSQLiteConnection db = new SupportSQLiteConnection(database);
        this.manager.onOpen(db);
        // The raw database is stored only after manager.onOpen returns, so code run inside onOpen
        // still sees the earlier value of manager.database.
        this.manager.database = database;
    }

    @Override
    public final void onUpgrade(SupportSQLiteDatabase database, int oldVersion, int newVersion) {
        this.manager.onMigrate(new SupportSQLiteConnection(database), oldVersion, newVersion);
    }
}
