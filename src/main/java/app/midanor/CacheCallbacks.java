package app.midanor;

import driver.DatabaseConnection;
import framework.FrameworkDatabase;

/**
 * Routes framework database events to the ConnectionManager, wrapping each raw database in a
 * DatabaseConnection.
 */
public final class CacheCallbacks extends OpenHelperCallback {
    public final ConnectionManager manager;

    public CacheCallbacks(ConnectionManager connectionManager, int version) {
        super(version, 2);
        this.manager = connectionManager;
    }

    @Override
    public final void onCreated(FrameworkDatabase database) {
        this.manager.onCreate(new DatabaseConnection(database));
    }

    @Override
    public final void onDowngraded(FrameworkDatabase database, int oldVersion, int newVersion) {
        // A downgrade reuses onUpgraded, so both version-change paths run the same onMigrate.
        onUpgraded(database, oldVersion, newVersion);
    }

    @Override
    public final void onOpened(FrameworkDatabase database) {
        DatabaseConnection db = new DatabaseConnection(database);
        // onOpen runs before the raw database is stored, so during onOpen the manager field still
        // holds the previous value.
        this.manager.onOpen(db);
        this.manager.database = database;
    }

    @Override
    public final void onUpgraded(FrameworkDatabase database, int oldVersion, int newVersion) {
        this.manager.onMigrate(new DatabaseConnection(database), oldVersion, newVersion);
    }
}
