/*
 * Satisfies the RoomOpenDelegate contract with a version and two identity hashes while refusing
 * all schema work. Any create, drop, migrate, validate or open callback that reaches it fails at
 * once instead of touching tables.
 */
package app.midanor;

import androidx.room.RoomOpenDelegate;
import androidx.room.RoomOpenDelegate.ValidationResult;
import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.internal.Intrinsics;

/**
 * Delegate for places that need a RoomOpenDelegate but must never do schema work. Every callback
 * throws IllegalStateException.
 */
public final class NoOpDelegate extends RoomOpenDelegate {
    public NoOpDelegate(int version, String identityHash, String legacyIdentityHash) {
        // The three values are handed to RoomOpenDelegate unchanged, and the class keeps no state
        // of its own.
        super(version, identityHash, legacyIdentityHash);
    }

    @Override
    public final void createAllTables(SQLiteConnection sqlConnection) {
        // A null connection fails this parameter check before the throw, so that caller gets
        // Kotlin's null-parameter exception rather than IllegalStateException. Every method below
        // checks in the same order.
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void dropAllTables(SQLiteConnection sqlConnection) {
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onCreate(SQLiteConnection sqlConnection) {
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onPostMigrate(SQLiteConnection sqlConnection) {
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onPreMigrate(SQLiteConnection sqlConnection) {
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final ValidationResult onValidateSchema(SQLiteConnection sqlConnection) {
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        // No ValidationResult is ever returned, so schema validation through this delegate never
        // succeeds.
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onOpen(SQLiteConnection sqlConnection) {
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        throw new IllegalStateException("NOP delegate should never be called");
    }
}
