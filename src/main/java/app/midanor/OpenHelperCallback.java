package app.midanor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import framework.FrameworkDatabase;

/**
 * androidx.sqlite's open-helper callback, its events handed on with the raw database. Nothing
 * reads the second constructor argument.
 */
public abstract class OpenHelperCallback extends SupportSQLiteOpenHelper.Callback {
    public OpenHelperCallback(int version, int kind) {
        super(version);
    }

    public abstract void onCreated(FrameworkDatabase database);

    public abstract void onDowngraded(FrameworkDatabase database, int oldVersion, int newVersion);

    public abstract void onOpened(FrameworkDatabase database);

    public abstract void onUpgraded(FrameworkDatabase database, int oldVersion, int newVersion);

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        onCreated(new FrameworkDatabase(db));
    }

    @Override
    public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        onDowngraded(new FrameworkDatabase(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        onOpened(new FrameworkDatabase(db));
    }

    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgraded(new FrameworkDatabase(db), oldVersion, newVersion);
    }
}
