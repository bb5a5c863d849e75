package app.midanor;

import com.google.android.gms.internal.ads.jh0;

import driver.DatabaseConnection;
import framework.FrameworkDatabase;

/**
 * Routes framework database events to the ConnectionManager, wrapping each raw database in a
 * DatabaseConnection.
 */
public final class CacheCallbacks extends jh0 {
    public final ConnectionManager manager;

    public CacheCallbacks(ConnectionManager connectionManager, int version) {
        super(version, 2);
        this.manager = connectionManager;
    }

    @Override
    public final void h(FrameworkDatabase database) {
        this.manager.onCreate(new DatabaseConnection(database));
    }

    @Override
    public final void i(FrameworkDatabase database, int oldVersion, int newVersion) {
        // i reuses k, so both version-change paths run the same onMigrate.
        k(database, oldVersion, newVersion);
    }

    @Override
    public final void j(FrameworkDatabase database) {
        DatabaseConnection db = new DatabaseConnection(database);
        // onOpen runs before the raw database is stored, so during onOpen the manager field still
        // holds the previous value.
        this.manager.onOpen(db);
        this.manager.database = database;
    }

    @Override
    public final void k(FrameworkDatabase database, int oldVersion, int newVersion) {
        this.manager.onMigrate(new DatabaseConnection(database), oldVersion, newVersion);
    }
}
