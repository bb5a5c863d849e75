/*
 * Concrete database that hands the framework its open delegate, invalidation tracker,
 * type-converter map and DAO. The invalidation tracker and the clear operation both work on the
 * single table name "Project". The project DAO is built lazily on the first projectDao call and
 * that same object is returned afterwards. No auto migrations or auto-migration specs are
 * registered.
 */
package com.dranolio.lorrinex.db;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import storage.DaoProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Reflection;

import app.db.project.ProjectSchemaMigration;
import app.db.project.ProjectDao;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AppDb_Impl extends AppDb {
  /**
   * A Kotlin lazy value computes its content once, on the first getValue call, and then caches it.
   */
  public final Lazy _imageDao = LazyKt.lazy(new DaoProvider(this, 8));

  @Override
  public final RoomOpenDelegate createOpenDelegate() {
    return new ProjectSchemaMigration(this);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Both maps stay empty, so no shadow tables or views are tracked; only "Project" is watched.
    final LinkedHashMap _shadowTablesMap = new LinkedHashMap<>();
    final LinkedHashMap _viewTables = new LinkedHashMap<>();
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Project");
  }

  @Override
  public final LinkedHashMap getRequiredTypeConverterClasses() {
    final LinkedHashMap _typeConvertersMap = new LinkedHashMap<>();
    // ProjectDao is registered with an empty list, so it needs no type converters.
    _typeConvertersMap.put(Reflection.getOrCreateKotlinClass(ProjectDao.class), EmptyList.INSTANCE);
    return _typeConvertersMap;
  }

  @Override
  public final Set getRequiredAutoMigrationSpecClasses() {
    // This empty set and the empty list below mean the framework has no automatic migrations to
    // run.
    final LinkedHashSet _autoMigrationSpecsSet = new LinkedHashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final List createAutoMigrations(final java.util.Map autoMigrationSpecsMap) {
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public final ProjectDao projectDao() {
    // Unchecked cast. The lazy value must hold an ProjectDao, or this throws ClassCastException.
    return (ProjectDao) _imageDao.getValue();
  }

  /** Lets the open delegate start invalidation tracking on a new connection. */
  public final void initInvalidationTracker(androidx.sqlite.SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }

  @Override
  public final void clearAllTables() {
    performClear(false, "Project");
  }
}
