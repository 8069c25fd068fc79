/*
 * Backs AppDatabase for Room. createOpenHelper gives Room a callback that builds both tables and
 * stores the identity hash on first create. On each later open the callback checks the stored
 * columns and starts the invalidation tracker. The tracker watches DayEntity and CategoryEntity,
 * so paged and observed queries refresh after writes. dayDao and categoryDao each build their DAO
 * once and reuse it, and clearAllTables empties both tables and then checkpoints and vacuums the
 * file.
 */
package com.dravozo.plusone.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates, opens and validates the two tables for AppDatabase. The CREATE statements, the
 * TableInfo columns below and the column lists in DayDao_Impl and CategoryDao_Impl must describe
 * the same schema; changing one means changing the others and the identity hash together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO, built on first use by dayDao; volatile so a thread that reads it as non-null
  // outside the lock sees a fully constructed object.
  private volatile DayDao _dayDao;

  // Cached the same way, by categoryDao.
  private volatile CategoryDao _categoryDao;

  // The returned helper runs the callback below when the database file is opened, and the callback
  // decides whether to create the tables, check them or reject the file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 with no migrations: a stored database whose identity hash differs from this one
    // fails to open instead of being read with the wrong columns.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs only when the file holds no database yet; IF NOT EXISTS keeps a repeated run
      // harmless.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns of Kotlin non-null types are NOT NULL; the String id is the primary key of each
        // table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DayEntity` (`id` TEXT NOT NULL, `content` TEXT NOT NULL, `remark` TEXT, `date` INTEGER NOT NULL, `textColor` TEXT, `type` INTEGER NOT NULL, `cover` TEXT, `isCollected` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER, `deleteTime` INTEGER, `status` INTEGER NOT NULL, `categoryId` TEXT, `userId` TEXT, `count` INTEGER, `activityIcon` INTEGER, `fileList` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CategoryEntity` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `cover` TEXT, `textColor` TEXT, `createTime` INTEGER NOT NULL, `updateTime` INTEGER, `deleteTime` INTEGER, `status` INTEGER NOT NULL, `goalCount` INTEGER, `goalFinishTime` INTEGER, `userId` TEXT, `remark` TEXT, PRIMARY KEY(`id`))");
        // The master table keeps one hash row under the fixed id 42, and the INSERT OR REPLACE
        // below overwrites that row rather than adding another.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is what RoomOpenHelper compares on every later open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a0fe11e2c096eed56c0710960188f3fb')");
      }

      // Drops both tables first and only then tells each registered callback through
      // onDestructiveMigration.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `DayEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `CategoryEntity`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only for a freshly created file, after createAllTables; registered callbacks are told
      // in list order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, whether the file was just created or has just passed validation.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // The invalidation tracker must be set up on every open, or paged sources and LiveData
        // queries are never told that a table changed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes any full-text-search sync triggers before a migration runs; neither table here
      // declares full-text search.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // There is nothing to restore after a migration, since no triggers or views are defined.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks each stored table against the expected layout and reports the first one that
      // differs. A false result makes the open fail, with the Expected and Found text in the
      // message.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column is (name, type, notNull, primaryKeyPosition, defaultValue, createdFrom); a
        // primaryKeyPosition of 0 means the column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsDayEntity = new HashMap<String, TableInfo.Column>(17);
        // id is the only key column, at position 1; every other column uses 0.
        _columnsDayEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntity.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntity.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntity.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntity.put("textColor", new TableInfo.Column("textColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntity.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntity.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntity.put("isCollected", new TableInfo.Column("isCollected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntity.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntity.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntity.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntity.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntity.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntity.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntity.put("count", new TableInfo.Column("count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDayEntity.put("activityIcon", new TableInfo.Column("activityIcon", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // fileList holds the JSON text that Converters produces, so SQLite sees it as plain
        // nullable TEXT.
        _columnsDayEntity.put("fileList", new TableInfo.Column("fileList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty because no foreign keys or indices are declared. A stored table that
        // had any of them would fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDayEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDayEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDayEntity = new TableInfo("DayEntity", _columnsDayEntity, _foreignKeysDayEntity, _indicesDayEntity);
        // The stored table is read back with PRAGMA table_info and compared column by column.
        final TableInfo _existingDayEntity = TableInfo.read(_db, "DayEntity");
        // The check returns at the first table that differs, so CategoryEntity is not checked when
        // DayEntity already fails.
        if (! _infoDayEntity.equals(_existingDayEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DayEntity(com.dravozo.plusone.database.data.DayEntity).\n"
                  + " Expected:\n" + _infoDayEntity + "\n"
                  + " Found:\n" + _existingDayEntity);
        }
        // Twelve columns, matching the CategoryEntity CREATE statement; the capacity works the
        // same way as for DayEntity.
        final HashMap<String, TableInfo.Column> _columnsCategoryEntity = new HashMap<String, TableInfo.Column>(12);
        _columnsCategoryEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryEntity.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryEntity.put("textColor", new TableInfo.Column("textColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryEntity.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryEntity.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryEntity.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryEntity.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryEntity.put("goalCount", new TableInfo.Column("goalCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryEntity.put("goalFinishTime", new TableInfo.Column("goalFinishTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryEntity.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoryEntity.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategoryEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategoryEntity = new TableInfo("CategoryEntity", _columnsCategoryEntity, _foreignKeysCategoryEntity, _indicesCategoryEntity);
        final TableInfo _existingCategoryEntity = TableInfo.read(_db, "CategoryEntity");
        if (! _infoCategoryEntity.equals(_existingCategoryEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CategoryEntity(com.dravozo.plusone.database.data.CategoryEntity).\n"
                  + " Expected:\n" + _infoCategoryEntity + "\n"
                  + " Found:\n" + _existingCategoryEntity);
        }
        // Both tables match, so the open goes on to onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a0fe11e2c096eed56c0710960188f3fb", "08b61b591410f16f3a7d6ab1451ba131");
    // The helper opens the file named in the configuration, plus_one.db from AppDatabase, and
    // drives the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Room calls this to build the tracker that records writes to the listed tables.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text-search shadow tables and no views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the table names the DAOs pass to LimitOffsetDataSource, or their
    // paged sources are never invalidated.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DayEntity","CategoryEntity");
  }

  /**
   * Deletes every row of both tables in one transaction. With allowMainThreadQueries set on the
   * builder, the main-thread assertion lets this run on the UI thread.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Both deletes commit together. If either one throws, endTransaction rolls back and neither
      // table is emptied.
      _db.execSQL("DELETE FROM `DayEntity`");
      _db.execSQL("DELETE FROM `CategoryEntity`");
      super.setTransactionSuccessful();
    } finally {
      // The steps in finally run even when a delete has failed.
      super.endTransaction();
      // A FULL checkpoint moves the write-ahead log into the main file, so that VACUUM can reclaim
      // the freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so this step is skipped when the caller is
      // already inside one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The DAOs build their own Converters, so none has to be supplied to the builder.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DayDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CategoryDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  // There are no auto-migrations, so no specs have to be supplied.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // The list is empty because version 1 has no migrations.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Double-checked locking: the unlocked read serves the common case, and the second check inside
  // the lock stops two threads from each building a DayDao_Impl.
  @Override
  public DayDao dayDao() {
    if (_dayDao != null) {
      return _dayDao;
    } else {
      synchronized(this) {
        if(_dayDao == null) {
          _dayDao = new DayDao_Impl(this);
        }
        return _dayDao;
      }
    }
  }

  // Uses the same pattern as dayDao and also locks on this database object.
  @Override
  public CategoryDao categoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }
}
