/*
 * Implements UserListDAO over the list_db table. Inserts and deletes go through Room adapters
 * inside a transaction. Column updates go through reusable shared statements run by update(), and
 * every select returning entities builds a pooled query and maps the cursor in query(). bind()
 * fills the positional parameters from varargs, so each caller must pass its arguments in the same
 * order as the ? marks in its SQL. Every select and update matches on phone, while delete matches
 * on id alone.
 */
package com.music.listening.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Written by hand in the shape room-compiler emits; the SQL is that of UserListDAO, :params bound in order of appearance.
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserListDAO_Impl implements UserListDAO {
  // Database every statement here runs against; it also owns the transactions begun in insertItem,
  // deleteItem and update().
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserListEntity> __insertionAdapterOfUserListEntity;

  private final EntityDeletionOrUpdateAdapter<UserListEntity> __deletionAdapterOfUserListEntity;

  // Each update SQL is wrapped once in the constructor and reused across calls; update() acquires
  // the statement and releases it around every execution.
  private final SharedSQLiteStatement __preparedStmtOfSetPracticed;
  private final SharedSQLiteStatement __preparedStmtOfSetIsFavorite;
  private final SharedSQLiteStatement __preparedStmtOfSetPassRate;
  private final SharedSQLiteStatement __preparedStmtOfSetPassRateAndPractice;

  public UserListDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserListEntity = new EntityInsertionAdapter<UserListEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next rowid to new entities
        // whose id is still 0. OR IGNORE silently skips a row whose (phone, fileName) pair already
        // exists under the unique index.
        return "INSERT OR IGNORE INTO `list_db` (`id`,`phone`,`fileName`,`level`,`practiced`,`isFavorite`,`passRate`,`createTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserListEntity value) {
        // Bind positions follow the column list in createQuery, starting at 1, so adding a column
        // means changing both in the same order.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getPhone());
        stmt.bindString(3, value.getFileName());
        stmt.bindLong(4, value.getLevel());
        stmt.bindLong(5, value.getPracticed());
        // The boolean is stored as 1 or 0, which is what the isFavorite = 1 filters in the selects
        // compare against.
        stmt.bindLong(6, value.isFavorite() ? 1 : 0);
        stmt.bindLong(7, value.getPassRate());
        stmt.bindLong(8, value.getCreateTime());
      }
    };
    this.__deletionAdapterOfUserListEntity = new EntityDeletionOrUpdateAdapter<UserListEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is matched, so an entity whose id was never read back from the
        // database (still 0) deletes nothing.
        return "DELETE FROM `list_db` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserListEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // practiced is fixed at 2 in the SQL itself, so only phone and fileName are bound.
    this.__preparedStmtOfSetPracticed = shared("UPDATE list_db SET practiced = 2 WHERE phone = ? AND fileName = ?");
    this.__preparedStmtOfSetIsFavorite = shared("UPDATE list_db SET isFavorite = ? WHERE phone = ? AND fileName = ?");
    this.__preparedStmtOfSetPassRate = shared("UPDATE list_db SET passRate = ? WHERE phone = ? AND fileName = ?");
    // Binds passRate, phone and fileName in that order. For example, (80, p, f) sets practiced to
    // 2 and passRate to 80 on that one row.
    this.__preparedStmtOfSetPassRateAndPractice = shared("UPDATE list_db SET practiced = 2, passRate = ? WHERE phone = ? AND fileName = ?");
  }

  @Override
  public void insertItem(final List<UserListEntity> Lists) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserListEntity.insert(Lists);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteItem(final UserListEntity userListEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() binds the id and runs the DELETE; the transaction is committed only if that
      // returns without throwing.
      __deletionAdapterOfUserListEntity.handle(userListEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setPracticed(final String phone, final String filename) {
    // The affected-row count from update() is discarded here and in setIsFavorite, whereas
    // setPassRate returns it.
    update(__preparedStmtOfSetPracticed, phone, filename);
  }

  @Override
  public void setIsFavorite(final String phone, final String filename, final boolean isFavorite) {
    // bind() stores the boolean as 1 or 0, and it comes before phone and fileName to match the
    // placeholder order in the SQL.
    update(__preparedStmtOfSetIsFavorite, isFavorite, phone, filename);
  }

  @Override
  public int setPassRate(final String phone, final String filename, final int passRate) {
    // Returns the number of rows changed: 1 when the (phone, fileName) row exists and 0 when it
    // does not, because the unique index allows at most one match.
    return update(__preparedStmtOfSetPassRate, passRate, phone, filename);
  }

  @Override
  public boolean getIsFavorite(final String phone, final String filename) {
    // Pooled query sized for two arguments; it goes back to the pool in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT isFavorite FROM list_db WHERE phone = ? AND fileName = ?", 2);
    bind(_statement, phone, filename);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing row reads as false, the same as a stored 0.
      return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int setPassRateAndPractice(final String phone, final String filename, final int passRate) {
    return update(__preparedStmtOfSetPassRateAndPractice, passRate, phone, filename);
  }

  @Override
  public UserListEntity getPracticeStatus(final String phone, final String filename) {
    final List<UserListEntity> _result = query("SELECT * FROM list_db WHERE phone = ? AND fileName = ?", phone, filename);
    // Returns null when the user has no row for that file; the unique index means there is at most
    // one element to take.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<UserListEntity> selectLevelByNameDESC(final String phone, final int level) {
    // In these level filters the ? order is level then phone, while their favorite counterparts
    // put phone first, so the argument order differs within each pair.
    return query("SELECT * FROM list_db WHERE level = ? AND phone = ? ORDER BY fileName DESC", level, phone);
  }

  // Favorite variants add isFavorite = 1. The methods in each group differ only in sorting by
  // fileName or createTime, ascending or descending.
  @Override
  public List<UserListEntity> selectFavorite_ByLevel_NameDESC(final String phone, final int level) {
    return query("SELECT * FROM list_db WHERE phone = ? AND level = ? AND isFavorite = 1 ORDER BY fileName DESC", phone, level);
  }

  @Override
  public List<UserListEntity> selectLevelByNameASC(final String phone, final int level) {
    return query("SELECT * FROM list_db WHERE level = ? AND phone = ? ORDER BY fileName ASC", level, phone);
  }

  @Override
  public List<UserListEntity> selectFavorite_ByLevel_NameASC(final String phone, final int level) {
    return query("SELECT * FROM list_db WHERE phone = ? AND level = ? AND isFavorite = 1 ORDER BY fileName ASC", phone, level);
  }

  @Override
  public List<UserListEntity> selectLevelByTimeDESC(final String phone, final int level) {
    return query("SELECT * FROM list_db WHERE level = ? AND phone = ? ORDER BY createTime DESC", level, phone);
  }

  @Override
  public List<UserListEntity> selectFavorite_ByLevel_TimeDESC(final String phone, final int level) {
    return query("SELECT * FROM list_db WHERE phone = ? AND level = ? AND isFavorite = 1 ORDER BY createTime DESC", phone, level);
  }

  @Override
  public List<UserListEntity> selectLevelByTimeASC(final String phone, final int level) {
    return query("SELECT * FROM list_db WHERE level = ? AND phone = ? ORDER BY createTime ASC", level, phone);
  }

  @Override
  public List<UserListEntity> selectFavorite_ByLevel_TimeASC(final String phone, final int level) {
    return query("SELECT * FROM list_db WHERE phone = ? AND level = ? AND isFavorite = 1 ORDER BY createTime ASC", phone, level);
  }

  @Override
  public List<UserListEntity> selectPracticeByNameDESC(final String phone, final int practiced) {
    // Same pattern, filtered on the stored practice status code instead of level.
    return query("SELECT * FROM list_db WHERE practiced = ? AND phone = ? ORDER BY fileName DESC", practiced, phone);
  }

  @Override
  public List<UserListEntity> selectFavorite_ByPractice_NameDESC(final String phone, final int practiced) {
    return query("SELECT * FROM list_db WHERE phone = ? AND practiced = ? AND isFavorite = 1 ORDER BY fileName DESC", phone, practiced);
  }

  @Override
  public List<UserListEntity> selectPracticeByNameASC(final String phone, final int practiced) {
    return query("SELECT * FROM list_db WHERE practiced = ? AND phone = ? ORDER BY fileName ASC", practiced, phone);
  }

  @Override
  public List<UserListEntity> selectFavorite_ByPractice_NameASC(final String phone, final int practiced) {
    return query("SELECT * FROM list_db WHERE phone = ? AND practiced = ? AND isFavorite = 1 ORDER BY fileName ASC", phone, practiced);
  }

  @Override
  public List<UserListEntity> selectPracticeByTimeDESC(final String phone, final int practiced) {
    return query("SELECT * FROM list_db WHERE practiced = ? AND phone = ? ORDER BY createTime DESC", practiced, phone);
  }

  @Override
  public List<UserListEntity> selectFavorite_ByPractice_TimeDESC(final String phone, final int practiced) {
    return query("SELECT * FROM list_db WHERE phone = ? AND practiced = ? AND isFavorite = 1 ORDER BY createTime DESC", phone, practiced);
  }

  @Override
  public List<UserListEntity> selectPracticeByTimeASC(final String phone, final int practiced) {
    return query("SELECT * FROM list_db WHERE practiced = ? AND phone = ? ORDER BY createTime ASC", practiced, phone);
  }

  @Override
  public List<UserListEntity> selectFavorite_ByPractice_TimeASC(final String phone, final int practiced) {
    return query("SELECT * FROM list_db WHERE phone = ? AND practiced = ? AND isFavorite = 1 ORDER BY createTime ASC", phone, practiced);
  }

  @Override
  public List<UserListEntity> selectAllByNameDESC(final String phone) {
    // No level or status filter: returns every row of this phone, with overloads that take only
    // the phone.
    return query("SELECT * FROM list_db WHERE phone = ? ORDER BY fileName DESC", phone);
  }

  @Override
  public List<UserListEntity> selectFavorite_ByNameDESC(final String phone) {
    return query("SELECT * FROM list_db WHERE phone = ? AND isFavorite = 1 ORDER BY fileName DESC", phone);
  }

  @Override
  public List<UserListEntity> selectAllByNameASC(final String phone) {
    return query("SELECT * FROM list_db WHERE phone = ? ORDER BY fileName ASC", phone);
  }

  @Override
  public List<UserListEntity> selectFavorite_ByNameASC(final String phone) {
    return query("SELECT * FROM list_db WHERE phone = ? AND isFavorite = 1 ORDER BY fileName ASC", phone);
  }

  @Override
  public List<UserListEntity> selectAllByTimeDESC(final String phone) {
    return query("SELECT * FROM list_db WHERE phone = ? ORDER BY createTime DESC", phone);
  }

  @Override
  public List<UserListEntity> selectFavorite_ByTimeDESC(final String phone) {
    return query("SELECT * FROM list_db WHERE phone = ? AND isFavorite = 1 ORDER BY createTime DESC", phone);
  }

  @Override
  public List<UserListEntity> selectAllByTimeASC(final String phone) {
    return query("SELECT * FROM list_db WHERE phone = ? ORDER BY createTime ASC", phone);
  }

  @Override
  public List<UserListEntity> selectFavorite_ByTimeASC(final String phone) {
    return query("SELECT * FROM list_db WHERE phone = ? AND isFavorite = 1 ORDER BY createTime ASC", phone);
  }

  @Override
  public List<UserListEntity> selectSortByNameDESC(final String phone, final int level, final int practiced) {
    // Keeps the rows whose practiced differs from the given value; for example, passing 2 returns
    // the rows whose status is not 2. Arguments are bound as level, practiced, phone.
    return query("SELECT * FROM list_db WHERE level = ? AND practiced != ? AND phone = ? ORDER BY fileName DESC", level, practiced, phone);
  }

  @Override
  public List<UserListEntity> selectFavorite_ByNameDESC(final String phone, final int level, final int practiced) {
    // This three-argument favorite overload matches practiced exactly rather than excluding it,
    // and binds phone, level, practiced.
    return query("SELECT * FROM list_db WHERE phone = ? AND level = ? AND practiced = ? AND isFavorite = 1 ORDER BY fileName DESC", phone, level, practiced);
  }

  @Override
  public List<UserListEntity> selectSortByNameASC(final String phone, final int level, final int practiced) {
    return query("SELECT * FROM list_db WHERE level = ? AND practiced != ? AND phone = ? ORDER BY fileName ASC", level, practiced, phone);
  }

  @Override
  public List<UserListEntity> selectFavorite_ByNameASC(final String phone, final int level, final int practiced) {
    return query("SELECT * FROM list_db WHERE phone = ? AND level = ? AND practiced = ? AND isFavorite = 1 ORDER BY fileName ASC", phone, level, practiced);
  }

  @Override
  public List<UserListEntity> selectSortByTimeDESC(final String phone, final int level, final int practiced) {
    return query("SELECT * FROM list_db WHERE level = ? AND practiced != ? AND phone = ? ORDER BY createTime DESC", level, practiced, phone);
  }

  @Override
  public List<UserListEntity> selectFavorite_ByTimeDESC(final String phone, final int level, final int practiced) {
    return query("SELECT * FROM list_db WHERE phone = ? AND level = ? AND practiced = ? AND isFavorite = 1 ORDER BY createTime DESC", phone, level, practiced);
  }

  @Override
  public List<UserListEntity> selectSortByTimeASC(final String phone, final int level, final int practiced) {
    return query("SELECT * FROM list_db WHERE level = ? AND practiced != ? AND phone = ? ORDER BY createTime ASC", level, practiced, phone);
  }

  @Override
  public List<UserListEntity> selectFavorite_ByTimeASC(final String phone, final int level, final int practiced) {
    return query("SELECT * FROM list_db WHERE phone = ? AND level = ? AND practiced = ? AND isFavorite = 1 ORDER BY createTime ASC", phone, level, practiced);
  }

  // SharedSQLiteStatement hands back its cached compiled statement when that statement is free,
  // and creates a new one when it is already in use.
  private SharedSQLiteStatement shared(final String _sql) {
    return new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return _sql;
      }
    };
  }

  // Binds the varargs to positions 1 to n in order: null as NULL, String as text, Boolean as 1 or
  // 0, and anything else as a Number's long value. For example, (80, "p", "f") fills ?1, ?2 and
  // ?3.
  private static void bind(final SupportSQLiteProgram _statement, final Object... _args) {
    for (int _i = 0; _i < _args.length; _i++) {
      final Object _arg = _args[_i];
      if (_arg == null) {
        // SQLite parameters are 1-based, hence _i + 1.
        _statement.bindNull(_i + 1);
      } else if (_arg instanceof String) {
        _statement.bindString(_i + 1, (String) _arg);
      } else if (_arg instanceof Boolean) {
        _statement.bindLong(_i + 1, (Boolean) _arg ? 1 : 0);
      } else {
        _statement.bindLong(_i + 1, ((Number) _arg).longValue());
      }
    }
  }

  // Binds first, then runs the UPDATE in a transaction that commits only after executeUpdateDelete
  // succeeds. The outer finally releases the shared statement so the next caller can reuse it. The
  // result is the number of rows changed.
  private int update(final SharedSQLiteStatement _preparedStmt, final Object... _args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = _preparedStmt.acquire();
    bind(_stmt, _args);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      _preparedStmt.release(_stmt);
    }
  }

  private List<UserListEntity> query(final String _sql, final Object... _args) {
    // The argument count sizes the pooled query and must equal the number of ? marks in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _args.length);
    bind(_statement, _args);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, so the column order of SELECT
      // * does not matter; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfPracticed = CursorUtil.getColumnIndexOrThrow(_cursor, "practiced");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      final int _cursorIndexOfPassRate = CursorUtil.getColumnIndexOrThrow(_cursor, "passRate");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      // Pre-sized to the row count; no rows give an empty list, never null.
      final List<UserListEntity> _result = new ArrayList<UserListEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserListEntity _item = new UserListEntity(_cursor.getString(_cursorIndexOfPhone),
            _cursor.getString(_cursorIndexOfFileName), _cursor.getInt(_cursorIndexOfLevel),
            _cursor.getInt(_cursorIndexOfPracticed), _cursor.getInt(_cursorIndexOfIsFavorite) != 0,
            _cursor.getInt(_cursorIndexOfPassRate), _cursor.getLong(_cursorIndexOfCreateTime));
        // id is not a constructor parameter, so it is set afterwards; without this the entity
        // would keep id 0 and deleteItem would match nothing.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because every column maps to a primitive or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
