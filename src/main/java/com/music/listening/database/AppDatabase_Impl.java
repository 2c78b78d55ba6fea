/*
 * Sets up the SQLite database behind the app's single table, list_db, at schema version 2, and
 * hands out its one data-access object. On first creation, createAllTables builds list_db with a
 * unique (phone, fileName) index and stores an identity hash in room_master_table. On every open,
 * onValidateSchema compares the live table with the expected columns and index, and reports any
 * difference. The open callback keeps the database handle and starts the invalidation tracker,
 * which watches list_db so observers learn of writes. clearAllTables empties the table inside a
 * transaction, and userListDAO lazily builds one shared DAO.
 */
package com.music.listening.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that the unlocked read at the top of userListDAO sees a DAO that was fully built
  // and published under the lock.
  private volatile UserListDAO _userListDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first hash string equals the one written into room_master_table in createAllTables, and
    // RoomOpenHelper compares the stored value with these on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL and id is autoincremented; the isFavorite flag and the
        // practiced code are both stored as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `list_db` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phone` TEXT NOT NULL, `fileName` TEXT NOT NULL, `level` INTEGER NOT NULL, `practiced` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `passRate` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)");
        // This index lets each phone and fileName pair appear at most once, so a second insert for
        // the same user and file conflicts here.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_list_db_phone_fileName` ON `list_db` (`phone`, `fileName`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row, id 42, even if this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '45876f2094ed94c9c77a89e8c22b3bde')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only list_db is dropped; room_master_table is left alone. Registered callbacks are then
        // told that a destructive migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `list_db`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker is initialised and before callbacks run, so both
        // see an open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected columns must match createAllTables exactly: type, NOT NULL, and primary-key
        // position (1 for id, 0 for every other column).
        final HashMap<String, TableInfo.Column> _columnsList_db = new HashMap<String, TableInfo.Column>(8);
        _columnsList_db.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsList_db.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsList_db.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsList_db.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsList_db.put("practiced", new TableInfo.Column("practiced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsList_db.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsList_db.put("passRate", new TableInfo.Column("passRate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsList_db.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysList_db = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesList_db = new HashSet<TableInfo.Index>(1);
        _indicesList_db.add(new TableInfo.Index("index_list_db_phone_fileName", true, Arrays.asList("phone", "fileName"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoList_db = new TableInfo("list_db", _columnsList_db, _foreignKeysList_db, _indicesList_db);
        // TableInfo.read reads the live schema, and equals compares columns, foreign keys and
        // indices. Any difference, such as a missing unique index, fails validation with both
        // descriptions in the message.
        final TableInfo _existingList_db = TableInfo.read(_db, "list_db");
        if (! _infoList_db.equals(_existingList_db)) {
          return new RoomOpenHelper.ValidationResult(false, "list_db(com.music.listening.database.UserListEntity).\n"
                  + " Expected:\n" + _infoList_db + "\n"
                  + " Found:\n" + _existingList_db);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "45876f2094ed94c9c77a89e8c22b3bde", "9e43903a65f200295478f0aa8f518ffd");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the configuration picks the concrete helper; this code only passes
    // it the database name and the callback above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so the tracker observes list_db alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "list_db");
  }

  @Override
  public void clearAllTables() {
    // The delete, checkpoint and VACUUM below must not block the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `list_db`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves write-ahead-log content into the main file. VACUUM runs only outside
      // an enclosing transaction, because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The converter classes the DAO needs come from its implementation class.
    _typeConvertersMap.put(UserListDAO.class, UserListDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations exist, so upgrades rely on whatever migrations the configuration
    // supplies.
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public UserListDAO userListDAO() {
    // Double-checked: the fast path skips the lock, and the second check inside the lock makes
    // racing threads receive the same instance.
    if (_userListDAO != null) {
      return _userListDAO;
    } else {
      synchronized(this) {
        if(_userListDAO == null) {
          _userListDAO = new UserListDAO_Impl(this);
        }
        return _userListDAO;
      }
    }
  }
}
