/*
 * Maps DayEntity objects to and from rows of the DayEntity SQLite table through Room. Writes go
 * through three statement adapters built once in the constructor (insert-or-replace, delete by id,
 * update by id) plus a reusable delete-all statement. Each write runs inside a database
 * transaction that commits only when no exception escapes. Reads rebuild DayEntity objects column
 * by column, using the same 17 columns and the same fileList string conversion as the write
 * adapters, so a field added to one side must be added to every binder and reader. The suspending
 * methods hand their work to CoroutinesRoom, delete and getAll block the calling thread, and the
 * two paging factories invalidate their data sources whenever Room reports a change to the
 * DayEntity table.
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

import com.dravozo.plusone.database.data.DayEntity;
import com.dravozo.plusone.network.FileBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements DayDao against one RoomDatabase; each instance owns its own adapters, converter and
 * shared statement, none of which are static.
 */
@SuppressWarnings("unchecked")
public final class DayDao_Impl implements DayDao {
  /**
   * Database that every statement, transaction and query below runs against; the adapters and the
   * shared statement are tied to it in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole DayEntity with INSERT OR REPLACE; both add overloads use it.
   */
  private final EntityInsertionAdapter<DayEntity> __insertionAdapterOfDayEntity;

  /**
   * Deletes the row whose id matches the entity's id; the entity's other fields play no part.
   */
  private final EntityDeletionOrUpdateAdapter<DayEntity> __deletionAdapterOfDayEntity;

  /**
   * Rewrites every column of the row whose id matches; update uses it.
   */
  private final EntityDeletionOrUpdateAdapter<DayEntity> __updateAdapterOfDayEntity;

  /**
   * A single converter instance serves both directions: fileListToString when binding and
   * stringToFileList when reading rows back, so the stored text form must round-trip through both.
   */
  private final Converters __converters = new Converters();

  /**
   * Reusable compiled DELETE FROM DayEntity statement, taken with acquire and handed back with
   * release in deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds each write adapter and the delete-all statement once, so every later call reuses the
   * same SQL text and binding code.
   */
  public DayDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery supplies the SQL, and bind fills its placeholders from one entity for each row
    // inserted.
    this.__insertionAdapterOfDayEntity = new EntityInsertionAdapter<DayEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes SQLite delete any existing row that clashes on a uniqueness
        // constraint and then insert the new one, so adding an entity whose key already exists
        // replaces that row instead of failing. The 17 column names fix the order that bind must
        // follow for placeholders 1 through 17.
        return "INSERT OR REPLACE INTO `DayEntity` (`id`,`content`,`remark`,`date`,`textColor`,`type`,`cover`,`isCollected`,`createTime`,`updateTime`,`deleteTime`,`status`,`categoryId`,`userId`,`count`,`activityIcon`,`fileList`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DayEntity value) {
        // Placeholder numbers follow the column list in createQuery. Nullable reference fields
        // bind SQL NULL when null, because bindString and bindLong need an actual value.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRemark());
        }
        // date, type, isCollected, createTime and status are bound with no null check. This
        // matches the primitive long and int locals that the read paths use for them.
        stmt.bindLong(4, value.getDate());
        if (value.getTextColor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTextColor());
        }
        stmt.bindLong(6, value.getType());
        if (value.getCover() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCover());
        }
        // isCollected is stored as an integer, and the paged reads sort on it descending, so
        // larger values are listed first.
        stmt.bindLong(8, value.isCollected());
        stmt.bindLong(9, value.getCreateTime());
        if (value.getUpdateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getUpdateTime());
        }
        if (value.getDeleteTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getDeleteTime());
        }
        stmt.bindLong(12, value.getStatus());
        if (value.getCategoryId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCategoryId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserId());
        }
        if (value.getCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getCount());
        }
        if (value.getActivityIcon() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getActivityIcon());
        }
        // fileList is the only field that goes through a converter: the list becomes one text
        // value, and a null result from the converter stores NULL.
        final String _tmp = __converters.fileListToString(value.getFileList());
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp);
        }
      }
    };
    this.__deletionAdapterOfDayEntity = new EntityDeletionOrUpdateAdapter<DayEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone. An id with no row deletes nothing. A null id binds NULL, which
        // never compares equal to anything in SQL, so it also deletes nothing.
        return "DELETE FROM `DayEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DayEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfDayEntity = new EntityDeletionOrUpdateAdapter<DayEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation abort this statement and raise an
        // exception, which skips setTransactionSuccessful in update, so the transaction rolls
        // back. There are 18 placeholders: 17 for SET in column order and the last for the WHERE
        // id.
        return "UPDATE OR ABORT `DayEntity` SET `id` = ?,`content` = ?,`remark` = ?,`date` = ?,`textColor` = ?,`type` = ?,`cover` = ?,`isCollected` = ?,`createTime` = ?,`updateTime` = ?,`deleteTime` = ?,`status` = ?,`categoryId` = ?,`userId` = ?,`count` = ?,`activityIcon` = ?,`fileList` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DayEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRemark());
        }
        stmt.bindLong(4, value.getDate());
        if (value.getTextColor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTextColor());
        }
        stmt.bindLong(6, value.getType());
        if (value.getCover() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCover());
        }
        stmt.bindLong(8, value.isCollected());
        stmt.bindLong(9, value.getCreateTime());
        if (value.getUpdateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getUpdateTime());
        }
        if (value.getDeleteTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getDeleteTime());
        }
        stmt.bindLong(12, value.getStatus());
        if (value.getCategoryId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCategoryId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserId());
        }
        if (value.getCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getCount());
        }
        if (value.getActivityIcon() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getActivityIcon());
        }
        final String _tmp = __converters.fileListToString(value.getFileList());
        if (_tmp == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp);
        }
        // Placeholder 18 is the WHERE key and carries the same id as placeholder 1, so the row is
        // found by its id and the id column is rewritten with its current value. An id with no row
        // updates zero rows without error.
        if (value.getId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed whatever its status.
        final String _query = "DELETE FROM DayEntity";
        return _query;
      }
    };
  }

  /**
   * Runs the insert through CoroutinesRoom with the inTransaction flag true. The Object return and
   * the Continuation parameter follow Kotlin's suspend calling convention: the caller gets either
   * the Unit result or a suspension marker.
   */
  @Override
  public Object add(final DayEntity day, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Keep these steps in this order. endTransaction in finally commits only if
        // setTransactionSuccessful was reached, so an exception from insert rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDayEntity.insert(day);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Inserts every element through the same compiled statement inside one transaction, so a failure
   * on any element also rolls back the elements already written. An empty list commits a
   * transaction that changes nothing.
   */
  @Override
  public Object add(final List<DayEntity> list, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDayEntity.insert(list);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Blocking counterpart of the suspending writes: it runs on the caller's thread and uses the
   * same transaction pattern.
   */
  @Override
  public void delete(DayEntity day) {
    // Room's guard against running this blocking write while a suspending Room transaction is in
    // progress; it throws instead of running the delete outside that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, and that number is discarded here, so deleting
      // a row that does not exist is silent.
      __deletionAdapterOfDayEntity.handle(day);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Applies the same transaction pattern as add to the UPDATE OR ABORT adapter.
   */
  @Override
  public Object update(final DayEntity day, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count from handle is dropped, so callers cannot tell an updated row
          // from an id that matched nothing.
          __updateAdapterOfDayEntity.handle(day);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Clears the whole table inside a transaction and reports no row count.
   */
  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire takes the shared compiled statement before the transaction opens. release in
        // finally runs after endTransaction, so the statement goes back for reuse on success and
        // on failure alike.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // The number of deleted rows returned here is not used.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Paged list of visible days (status 0), with collected days first and, within each group, later
   * creation times first.
   */
  @Override
  public DataSource.Factory<Integer, DayEntity> dataSource() {
    // Example: rows (isCollected 1, createTime 100), (0, 300) and (1, 200) page out as (1, 200),
    // (1, 100), (0, 300). A row with status 1 never appears.
    final String _sql = "SELECT * FROM DayEntity WHERE status = 0 ORDER BY isCollected DESC, createTime DESC";
    // The query object is acquired once here and shared by every DataSource the factory creates,
    // since it has no arguments to rebind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The paging library calls create again after a data source is invalidated, which yields a
    // fresh source over the same query.
    return new DataSource.Factory<Integer, DayEntity>() {
      @Override
      public LimitOffsetDataSource<DayEntity> create() {
        // LimitOffsetDataSource reads the query a page at a time with LIMIT and OFFSET and watches
        // the DayEntity table, invalidating itself when Room reports a change there. false means
        // pages are not loaded inside a transaction.
        return new LimitOffsetDataSource<DayEntity>(__db, _statement, false, "DayEntity") {
          @Override
          protected List<DayEntity> convertRows(Cursor cursor) {
            // Column positions are looked up by name once per page rather than once per row. A
            // missing column throws instead of yielding a position.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(cursor, "remark");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(cursor, "textColor");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(cursor, "cover");
            final int _cursorIndexOfIsCollected = CursorUtil.getColumnIndexOrThrow(cursor, "isCollected");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(cursor, "deleteTime");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(cursor, "categoryId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(cursor, "count");
            final int _cursorIndexOfActivityIcon = CursorUtil.getColumnIndexOrThrow(cursor, "activityIcon");
            final int _cursorIndexOfFileList = CursorUtil.getColumnIndexOrThrow(cursor, "fileList");
            // Sized to the page's row count, so the list does not have to grow while it fills.
            final List<DayEntity> _result = new ArrayList<DayEntity>(cursor.getCount());
            // moveToNext starts before the first row and visits each row once, so an empty page
            // yields an empty list.
            while(cursor.moveToNext()) {
              final DayEntity _item;
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              final String _tmpContent;
              _tmpContent = cursor.getString(_cursorIndexOfContent);
              final String _tmpRemark;
              _tmpRemark = cursor.getString(_cursorIndexOfRemark);
              final long _tmpDate;
              _tmpDate = cursor.getLong(_cursorIndexOfDate);
              final String _tmpTextColor;
              _tmpTextColor = cursor.getString(_cursorIndexOfTextColor);
              final int _tmpType;
              _tmpType = cursor.getInt(_cursorIndexOfType);
              final String _tmpCover;
              _tmpCover = cursor.getString(_cursorIndexOfCover);
              final int _tmpIsCollected;
              _tmpIsCollected = cursor.getInt(_cursorIndexOfIsCollected);
              final long _tmpCreateTime;
              _tmpCreateTime = cursor.getLong(_cursorIndexOfCreateTime);
              final Long _tmpUpdateTime;
              // Nullable numeric fields check isNull first, because getLong and getInt return
              // primitives and cannot carry a null.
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
              _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
              final String _tmpCategoryId;
              _tmpCategoryId = cursor.getString(_cursorIndexOfCategoryId);
              final String _tmpUserId;
              _tmpUserId = cursor.getString(_cursorIndexOfUserId);
              final Integer _tmpCount;
              if (cursor.isNull(_cursorIndexOfCount)) {
                _tmpCount = null;
              } else {
                _tmpCount = cursor.getInt(_cursorIndexOfCount);
              }
              final Integer _tmpActivityIcon;
              if (cursor.isNull(_cursorIndexOfActivityIcon)) {
                _tmpActivityIcon = null;
              } else {
                _tmpActivityIcon = cursor.getInt(_cursorIndexOfActivityIcon);
              }
              final String _tmp;
              // The same Converters instance that wrote the stored fileList text turns it back
              // into a list.
              _tmp = cursor.getString(_cursorIndexOfFileList);
              final List<FileBean> _tmpFileList;
              _tmpFileList = __converters.stringToFileList(_tmp);
              // Constructor arguments follow the same 17-field order as the insert column list;
              // reordering either one silently swaps same-typed fields.
              _item = new DayEntity(_tmpId,_tmpContent,_tmpRemark,_tmpDate,_tmpTextColor,_tmpType,_tmpCover,_tmpIsCollected,_tmpCreateTime,_tmpUpdateTime,_tmpDeleteTime,_tmpStatus,_tmpCategoryId,_tmpUserId,_tmpCount,_tmpActivityIcon,_tmpFileList);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Blocking read of every row with no status filter and no ORDER BY, so rows of every status come
   * back in whatever order SQLite produces.
   */
  @Override
  public List<DayEntity> getAll() {
    final String _sql = "SELECT * FROM DayEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same guard as in delete: this blocking read refuses to run while a suspending Room
    // transaction is in progress.
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory first, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfIsCollected = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollected");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfActivityIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIcon");
      final int _cursorIndexOfFileList = CursorUtil.getColumnIndexOrThrow(_cursor, "fileList");
      // Pre-sized to the total row count, since this query loads the whole table in one cursor.
      final List<DayEntity> _result = new ArrayList<DayEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DayEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final String _tmpRemark;
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final String _tmpTextColor;
        _tmpTextColor = _cursor.getString(_cursorIndexOfTextColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        final int _tmpIsCollected;
        _tmpIsCollected = _cursor.getInt(_cursorIndexOfIsCollected);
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
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final Integer _tmpCount;
        if (_cursor.isNull(_cursorIndexOfCount)) {
          _tmpCount = null;
        } else {
          _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        }
        final Integer _tmpActivityIcon;
        if (_cursor.isNull(_cursorIndexOfActivityIcon)) {
          _tmpActivityIcon = null;
        } else {
          _tmpActivityIcon = _cursor.getInt(_cursorIndexOfActivityIcon);
        }
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfFileList);
        final List<FileBean> _tmpFileList;
        _tmpFileList = __converters.stringToFileList(_tmp);
        _item = new DayEntity(_tmpId,_tmpContent,_tmpRemark,_tmpDate,_tmpTextColor,_tmpType,_tmpCover,_tmpIsCollected,_tmpCreateTime,_tmpUpdateTime,_tmpDeleteTime,_tmpStatus,_tmpCategoryId,_tmpUserId,_tmpCount,_tmpActivityIcon,_tmpFileList);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released back to Room's pool on every exit path,
      // including a throw while reading columns. The query must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one day by id as a suspending read; the result is null when no row matches.
   */
  @Override
  public Object getDay(final String id, Continuation<? super DayEntity> continuation) {
    // LIMIT 1 stops the query after the first matching row.
    final String _sql = "SELECT * FROM DayEntity WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL is never true in SQL, so a null id always gives a null
    // result.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Arguments are bound before the handoff, so the Callable only runs the query. false means no
    // surrounding transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<DayEntity>() {
      @Override
      public DayEntity call() throws Exception {
        // The query object is released in finally right after this single run, so it serves one
        // lookup only.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfIsCollected = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollected");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteTime");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfActivityIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "activityIcon");
          final int _cursorIndexOfFileList = CursorUtil.getColumnIndexOrThrow(_cursor, "fileList");
          final DayEntity _result;
          // moveToFirst returns false for an empty result, which takes the null branch instead of
          // building an entity.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final String _tmpRemark;
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final String _tmpTextColor;
            _tmpTextColor = _cursor.getString(_cursorIndexOfTextColor);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpCover;
            _tmpCover = _cursor.getString(_cursorIndexOfCover);
            final int _tmpIsCollected;
            _tmpIsCollected = _cursor.getInt(_cursorIndexOfIsCollected);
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
            final String _tmpCategoryId;
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final Integer _tmpCount;
            if (_cursor.isNull(_cursorIndexOfCount)) {
              _tmpCount = null;
            } else {
              _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            }
            final Integer _tmpActivityIcon;
            if (_cursor.isNull(_cursorIndexOfActivityIcon)) {
              _tmpActivityIcon = null;
            } else {
              _tmpActivityIcon = _cursor.getInt(_cursorIndexOfActivityIcon);
            }
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfFileList);
            final List<FileBean> _tmpFileList;
            _tmpFileList = __converters.stringToFileList(_tmp);
            _result = new DayEntity(_tmpId,_tmpContent,_tmpRemark,_tmpDate,_tmpTextColor,_tmpType,_tmpCover,_tmpIsCollected,_tmpCreateTime,_tmpUpdateTime,_tmpDeleteTime,_tmpStatus,_tmpCategoryId,_tmpUserId,_tmpCount,_tmpActivityIcon,_tmpFileList);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Applies the same visible-rows paging and order as dataSource, narrowed to one category.
   */
  @Override
  public DataSource.Factory<Integer, DayEntity> getDays(final String categoryId) {
    // Example: for categoryId "a", rows (a, status 0), (a, status 1) and (b, status 0) page out
    // only the first.
    final String _sql = "SELECT * FROM DayEntity WHERE status = 0 AND categoryId = ? ORDER BY isCollected DESC, createTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null categoryId binds NULL, and categoryId = NULL matches no row, so the pages are empty,
    // even for rows whose categoryId is itself NULL.
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    // The bound query is shared by each DataSource the factory creates, so every refreshed source
    // pages the same category.
    return new DataSource.Factory<Integer, DayEntity>() {
      @Override
      public LimitOffsetDataSource<DayEntity> create() {
        return new LimitOffsetDataSource<DayEntity>(__db, _statement, false, "DayEntity") {
          @Override
          protected List<DayEntity> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(cursor, "remark");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(cursor, "textColor");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(cursor, "cover");
            final int _cursorIndexOfIsCollected = CursorUtil.getColumnIndexOrThrow(cursor, "isCollected");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
            final int _cursorIndexOfDeleteTime = CursorUtil.getColumnIndexOrThrow(cursor, "deleteTime");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(cursor, "categoryId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(cursor, "count");
            final int _cursorIndexOfActivityIcon = CursorUtil.getColumnIndexOrThrow(cursor, "activityIcon");
            final int _cursorIndexOfFileList = CursorUtil.getColumnIndexOrThrow(cursor, "fileList");
            final List<DayEntity> _result = new ArrayList<DayEntity>(cursor.getCount());
            while(cursor.moveToNext()) {
              final DayEntity _item;
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              final String _tmpContent;
              _tmpContent = cursor.getString(_cursorIndexOfContent);
              final String _tmpRemark;
              _tmpRemark = cursor.getString(_cursorIndexOfRemark);
              final long _tmpDate;
              _tmpDate = cursor.getLong(_cursorIndexOfDate);
              final String _tmpTextColor;
              _tmpTextColor = cursor.getString(_cursorIndexOfTextColor);
              final int _tmpType;
              _tmpType = cursor.getInt(_cursorIndexOfType);
              final String _tmpCover;
              _tmpCover = cursor.getString(_cursorIndexOfCover);
              final int _tmpIsCollected;
              _tmpIsCollected = cursor.getInt(_cursorIndexOfIsCollected);
              final long _tmpCreateTime;
              _tmpCreateTime = cursor.getLong(_cursorIndexOfCreateTime);
              final Long _tmpUpdateTime;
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
              _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
              final String _tmpCategoryId;
              _tmpCategoryId = cursor.getString(_cursorIndexOfCategoryId);
              final String _tmpUserId;
              _tmpUserId = cursor.getString(_cursorIndexOfUserId);
              final Integer _tmpCount;
              if (cursor.isNull(_cursorIndexOfCount)) {
                _tmpCount = null;
              } else {
                _tmpCount = cursor.getInt(_cursorIndexOfCount);
              }
              final Integer _tmpActivityIcon;
              if (cursor.isNull(_cursorIndexOfActivityIcon)) {
                _tmpActivityIcon = null;
              } else {
                _tmpActivityIcon = cursor.getInt(_cursorIndexOfActivityIcon);
              }
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfFileList);
              final List<FileBean> _tmpFileList;
              _tmpFileList = __converters.stringToFileList(_tmp);
              _item = new DayEntity(_tmpId,_tmpContent,_tmpRemark,_tmpDate,_tmpTextColor,_tmpType,_tmpCover,_tmpIsCollected,_tmpCreateTime,_tmpUpdateTime,_tmpDeleteTime,_tmpStatus,_tmpCategoryId,_tmpUserId,_tmpCount,_tmpActivityIcon,_tmpFileList);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Counts visible rows (status 0) as a suspending read, outside any transaction.
   */
  @Override
  public Object getDefaultAllCount(Continuation<? super Long> continuation) {
    // Example: five rows with status 0, 0, 0, 1, 1 give a count of 3. With no matching rows
    // COUNT(*) still returns one row holding 0, not an empty result.
    final String _sql = "SELECT COUNT(*) FROM DayEntity WHERE status = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // The count is read from column 0 of the single row. The empty-cursor and isNull
          // branches map those cases to a null result instead of a number.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
