package app.midanor;

import data.sqlite.SqlConnection;
import kotlin.jvm.internal.Intrinsics;

/**
 * Delegate for places that need an OpenDelegate but must never do schema work. Every callback
 * throws IllegalStateException.
 */
public final class NoOpDelegate extends OpenDelegate {
    public NoOpDelegate(int version, String identityHash, String legacyIdentityHash) {
        super(version, identityHash, legacyIdentityHash);
    }

    @Override
    public final void createAllTables(SqlConnection sqlConnection) {
        // The null check runs first, so a null connection reports the parameter error rather than
        // the state error.
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void dropAllTables(SqlConnection sqlConnection) {
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onCreate(SqlConnection sqlConnection) {
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onPostMigrate(SqlConnection sqlConnection) {
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onPreMigrate(SqlConnection sqlConnection) {
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final ValidationResult onValidateSchema(SqlConnection sqlConnection) {
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        throw new IllegalStateException("NOP delegate should never be called");
    }

    @Override
    public final void onOpen(SqlConnection sqlConnection) {
        Intrinsics.checkNotNullParameter(sqlConnection, "connection");
        throw new IllegalStateException("NOP delegate should never be called");
    }
}
