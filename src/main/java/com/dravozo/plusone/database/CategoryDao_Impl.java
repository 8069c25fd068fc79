/*
 * Stores, loads and pages CategoryEntity rows in a Room database, implementing CategoryDao. The
 * constructor builds insertion, update and deletion adapters and a delete-all statement once, and
 * every later call reuses them. The two add overloads, update, deleteAll and getCategory hand a
 * Callable and the caller's Continuation to CoroutinesRoom.execute. delete and getCount instead
 * run on the calling thread after asserting they are not inside a suspending transaction. Each
 * write opens its own transaction and commits only if its adapter call returns normally, and each
 * read maps cursor columns by name into the twelve-argument CategoryEntity constructor.
 */
package com.dravozo.plusone.database;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dravozo.plusone.database.data.CategoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDao_Impl implements CategoryDao {
  // The database every adapter, statement and query here runs against. Each transaction opened
  // below begins and ends on this object.
  private final RoomDatabase db;

  // Writes with INSERT OR REPLACE, so adding an entity whose id already exists replaces that row
  // instead of failing.
  private final EntityInsertionAdapter<CategoryEntity> __insertionAdapterOfCategoryEntity;

  // Matches rows by id alone, so the other fields of the entity passed to delete play no part in
  // which row goes.
  private final EntityDeletionOrUpdateAdapter<CategoryEntity> __deletionAdapterOfCategoryEntity;

  // Runs UPDATE OR ABORT with thirteen parameters: the twelve columns for SET, then the id again
  // for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<CategoryEntity> __updateAdapterOfCategoryEntity;

  // Holds the delete-all statement so it is compiled once and reused. Every acquire must be paired
  // with a release, as deleteAll does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfCategoryEntity = new EntityInsertionAdapter<CategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 12 in bind below. Adding or moving a
        // column means changing this list, the binds and the update query together.
        return "INSERT OR REPLACE INTO `CategoryEntity` (`id`,`name`,`cover`,`textColor`,`createTime`,`updateTime`,`deleteTime`,`status`,`goalCount`,`goalFinishTime`,`userId`,`remark`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
        // Each nullable getter is checked first, so a null value is bound as SQL NULL instead of
        // being passed to bindString or bindLong.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCover() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCover());
        }
        if (value.getTextColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTextColor());
        }
        // createTime and status are bound with no null check, and the read paths below load both
        // as primitives.
        stmt.bindLong(5, value.getCreateTime());
        if (value.getUpdateTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUpdateTime());
        }
        if (value.getDeleteTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDeleteTime());
        }
        stmt.bindLong(8, value.getStatus());
        if (value.getGoalCount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getGoalCount());
        }
        if (value.getGoalFinishTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getGoalFinishTime());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserId());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemark());
        }
      }
    };
    this.__deletionAdapterOfCategoryEntity = new EntityDeletionOrUpdateAdapter<CategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and in SQL `id` = NULL is never true, so such an entity deletes
        // nothing.
        return "DELETE FROM `CategoryEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfCategoryEntity = new EntityDeletionOrUpdateAdapter<CategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the row whose id equals the entity's id changes. If no row has that id, zero rows
        // are updated and no error is raised.
        return "UPDATE OR ABORT `CategoryEntity` SET `id` = ?,`name` = ?,`cover` = ?,`textColor` = ?,`createTime` = ?,`updateTime` = ?,`deleteTime` = ?,`status` = ?,`goalCount` = ?,`goalFinishTime` = ?,`userId` = ?,`remark` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCover() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCover());
        }
        if (value.getTextColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTextColor());
        }
        stmt.bindLong(5, value.getCreateTime());
        if (value.getUpdateTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUpdateTime());
        }
        if (value.getDeleteTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDeleteTime());
        }
        stmt.bindLong(8, value.getStatus());
        if (value.getGoalCount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getGoalCount());
        }
        if (value.getGoalFinishTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getGoalFinishTime());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserId());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRemark());
        }
        // Parameter 13 feeds the WHERE clause from the same getter as parameter 1, so an update
        // sets id to its current value and never moves a row to another id.
        if (value.getId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears every row whatever its status, unlike the reads below, which only see status 0.
        final String _query = "DELETE FROM CategoryEntity";
        return _query;
      }
    };
  }

  @Override
  public Object add(final CategoryEntity category, Continuation<? super Unit> $completion) {
    // The true flag asks CoroutinesRoom to run the Callable as a transaction. The Callable still
    // brackets its own work with begin and end so the insert commits or rolls back as a unit.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfCategoryEntity.insert(category);
          // setTransactionSuccessful is reached only if insert did not throw. If insert throws,
          // endTransaction in the finally block rolls back, and the exception reaches the caller's
          // coroutine.
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object add(final List<CategoryEntity> days,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Inserts the whole list inside one transaction, so either all rows land or none do. For
          // example, if the third of five entities fails, the first two are rolled back. An empty
          // list commits an empty transaction.
          __insertionAdapterOfCategoryEntity.insert(days);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void delete(final CategoryEntity entity) {
    // This is a blocking method. The assertion stops it from being called from inside a suspending
    // transaction on the wrong thread.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Deletes the row whose id matches the entity. If no row matches, nothing happens and the
      // transaction still commits.
      __deletionAdapterOfCategoryEntity.handle(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Object update(final CategoryEntity category, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Runs the thirteen-parameter UPDATE. If a constraint is violated, OR ABORT makes the
          // statement throw, and the finally block rolls the transaction back.
          __updateAdapterOfCategoryEntity.handle(category);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins. It is released only after
        // endTransaction, so it goes back to the shared holder even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public DataSource.Factory<Integer, CategoryEntity> dataSource() {
    // Pages only rows with status 0, newest createTime first.
    final String _sql = "SELECT * FROM CategoryEntity WHERE status = 0 ORDER BY createTime DESC";
    // This query object is created once per dataSource call and shared by every DataSource that
    // the returned factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, CategoryEntity>() {
      @Override
      public LimitOffsetDataSource<CategoryEntity> create() {
        // LimitOffsetDataSource loads pages by adding LIMIT and OFFSET to the query. It watches
        // the CategoryEntity table, so any change invalidates the source and the pager asks this
        // factory for a new one. The false flag means pages are not loaded inside a transaction.
        return new LimitOffsetDataSource<CategoryEntity>(db, _statement, false, "CategoryEntity") {
          @Override
          protected List<CategoryEntity> convertRows(Cursor cursor) {
            // Column indexes are found by name for each page, so the column order of SELECT * does
            // not matter. A missing column makes getColumnIndexOrThrow throw.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(cursor, "cover");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(cursor, "textColor");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(cursor, "deleteTime");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfGoalCount = CursorUtil.getColumnIndexOrThrow(cursor, "goalCount");
            final int _cursorIndexOfGoalFinishTime = CursorUtil.getColumnIndexOrThrow(cursor, "goalFinishTime");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(cursor, "remark");
            // The list is sized to the rows in this page's cursor, not the whole table.
            final List<CategoryEntity> _result = new ArrayList<CategoryEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final CategoryEntity _item;
              final String _tmpId;
              // getString returns null for a NULL column, so the String fields need no isNull
              // check.
              _tmpId = cursor.getString(_cursorIndexOfId);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              final String _tmpCover;
              _tmpCover = cursor.getString(_cursorIndexOfCover);
              final String _tmpTextColor;
              _tmpTextColor = cursor.getString(_cursorIndexOfTextColor);
              final long _tmpCreateTime;
              _tmpCreateTime = cursor.getLong(_cursorIndexOfCreateTime);
              final Long _tmpUpdateTime;
              // Boxed fields check isNull first because Cursor.getLong and getInt return 0 for
              // NULL. For example, a row whose updateTime is NULL yields null here rather than 0L.
              if (cursor.isNull(_cursorIndexOfUpdateTime)) {
                _tmpUpdateTime = null;
              } else {
                _tmpUpdateTime = cursor.getLong(_cursorIndexOfUpdateTime);
              }
              final Long _tmpDeleteTime;
              if (cursor.isNull(_cursorIndexOfDeleteTime)) {
                _tmpDeleteTime = null;
              } else {
                _tmpDeleteTime = cursor.getLong(_cursorIndexOfDeleteTime);
              }
              final int _tmpStatus;
              // status is read as a primitive int, so a NULL would arrive as 0 and the row would
              // count as active.
              _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
              final Integer _tmpGoalCount;
              if (cursor.isNull(_cursorIndexOfGoalCount)) {
                _tmpGoalCount = null;
              } else {
                _tmpGoalCount = cursor.getInt(_cursorIndexOfGoalCount);
              }
              final Long _tmpGoalFinishTime;
              if (cursor.isNull(_cursorIndexOfGoalFinishTime)) {
                _tmpGoalFinishTime = null;
              } else {
                _tmpGoalFinishTime = cursor.getLong(_cursorIndexOfGoalFinishTime);
              }
              final String _tmpUserId;
              _tmpUserId = cursor.getString(_cursorIndexOfUserId);
              final String _tmpRemark;
              _tmpRemark = cursor.getString(_cursorIndexOfRemark);
              // The arguments follow the constructor's parameter order. That order matches the
              // bind indexes in the adapters, not the cursor's column order.
              _item = new CategoryEntity(_tmpId,_tmpName,_tmpCover,_tmpTextColor,_tmpCreateTime,_tmpUpdateTime,_tmpDeleteTime,_tmpStatus,_tmpGoalCount,_tmpGoalFinishTime,_tmpUserId,_tmpRemark);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public Object getCategory(String id, Continuation<? super CategoryEntity> $completion) {
    // LIMIT 1 caps the cursor at one row, so at most one entity is built.
    final String _sql = "SELECT * FROM CategoryEntity WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the call resolves to null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The false flag runs this read outside a transaction. Binding happens before execute, on the
    // caller's thread.
    return CoroutinesRoom.execute(db, false, new Callable<CategoryEntity>() {
      @Override
      public CategoryEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfGoalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "goalCount");
          final int _cursorIndexOfGoalFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "goalFinishTime");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final CategoryEntity _result;
          // If the cursor is empty because no row has that id, the result is null rather than an
          // exception.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            final String _tmpTextColor;
            _tmpTextColor = _cursor.getString(_cursorIndexOfTextColor);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final Long _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            }
            final Long _tmpDeleteTime;
            if (_cursor.isNull(_cursorIndexOfDeleteTime)) {
              _tmpDeleteTime = null;
            } else {
              _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final Integer _tmpGoalCount;
            if (_cursor.isNull(_cursorIndexOfGoalCount)) {
              _tmpGoalCount = null;
            } else {
              _tmpGoalCount = _cursor.getInt(_cursorIndexOfGoalCount);
            }
            final Long _tmpGoalFinishTime;
            if (_cursor.isNull(_cursorIndexOfGoalFinishTime)) {
              _tmpGoalFinishTime = null;
            } else {
              _tmpGoalFinishTime = _cursor.getLong(_cursorIndexOfGoalFinishTime);
            }
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            _result = new CategoryEntity(_tmpId,_tmpName,_tmpCover,_tmpTextColor,_tmpCreateTime,_tmpUpdateTime,_tmpDeleteTime,_tmpStatus,_tmpGoalCount,_tmpGoalFinishTime,_tmpUserId,_tmpRemark);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the statement released on every path, including a throw
          // during column lookup.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public long getCount() {
    // Counts only status 0 rows, the same filter dataSource uses, so the count matches the number
    // of items paged.
    final String _sql = "SELECT COUNT(*) From CategoryEntity WHERE status = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // getCount blocks the caller. The assertion rejects calls made from inside a suspending
    // transaction.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final long _result;
      // COUNT(*) yields one row even on an empty table, for example 0 when nothing is active. The
      // fallback to 0 only covers a cursor with no rows at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released in the finally block, so both are freed
      // even when reading the count throws.
      _cursor.close();
      _statement.release();
    }
  }
}
