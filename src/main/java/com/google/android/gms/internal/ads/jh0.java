package com.google.android.gms.internal.ads;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import framework.FrameworkDatabase;

/**
 * androidx.sqlite's open-helper callback, its events under the names h (created), i (downgraded),
 * j (opened) and k (upgraded), each handed the raw database. The second constructor argument is
 * the shrunk call's extra int; nothing reads it.
 */
public abstract class jh0 extends SupportSQLiteOpenHelper.Callback {
    public jh0(int version, int kind) {
        super(version);
    }

    public abstract void h(FrameworkDatabase database);

    public abstract void i(FrameworkDatabase database, int oldVersion, int newVersion);

    public abstract void j(FrameworkDatabase database);

    public abstract void k(FrameworkDatabase database, int oldVersion, int newVersion);

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        h(new FrameworkDatabase(db));
    }

    @Override
    public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        i(new FrameworkDatabase(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        j(new FrameworkDatabase(db));
    }

    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        k(new FrameworkDatabase(db), oldVersion, newVersion);
    }
}
