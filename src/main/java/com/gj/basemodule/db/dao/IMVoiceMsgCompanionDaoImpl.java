/*
 * Stores and looks up voice-message companion rows in the im_voice_msg_cmp table through Room. The
 * constructor builds one insertion adapter and two reusable delete statements, all bound to the
 * same RoomDatabase, and the methods below share them. Each write runs in its own transaction and
 * commits only after setTransactionSuccessful, so an exception part-way through rolls the change
 * back. The lookup binds its two arguments, reads a cursor and maps at most one row back into an
 * IMVoiceMsgCompanion, or returns null.
 */
package com.gj.basemodule.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;

@SuppressWarnings({"unchecked", "RedundantCast"})
public final class IMVoiceMsgCompanionDaoImpl implements IMVoiceMsgCompanionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IMVoiceMsgCompanion> __insertionAdapterOfIMVoiceMsgCompanion;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByMsgId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUid;

  public IMVoiceMsgCompanionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIMVoiceMsgCompanion = new EntityInsertionAdapter<IMVoiceMsgCompanion>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE replaces a row that collides on a key instead of failing. nullif(?, 0)
        // binds an id of 0 as NULL: an entity with id 0 goes in with a NULL id for the table to
        // resolve, while one with id 5 overwrites row 5.
        return "INSERT OR REPLACE INTO `im_voice_msg_cmp` (`id`,`mid`,`uid`,`path`,`url`,`read`,`downloadTimeMills`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IMVoiceMsgCompanion value) {
        // Bind indexes must follow the column order of the query above, with id at 1 and
        // downloadTimeMills at 7.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMid());
        // uid, path and url may be null, and a null string is bound with bindNull rather than
        // bindString.
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUid());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUrl());
        }
        stmt.bindLong(6, value.getRead());
        stmt.bindLong(7, value.getDownloadTimeMills());
      }
    };
    // Shared statements are compiled once and handed out by acquire. Each acquire must be matched
    // by a release so that later calls can reuse the statement.
    this.__preparedStmtOfDeleteByMsgId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM im_voice_msg_cmp WHERE mid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM im_voice_msg_cmp WHERE uid = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final IMVoiceMsgCompanion... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in within one transaction, so a failure on any of them keeps none. An
      // empty array inserts nothing and commits an empty transaction.
      __insertionAdapterOfIMVoiceMsgCompanion.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByMsgId(final int msgId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction opens, then executed inside it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMsgId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, msgId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release sits in the finally block so the statement goes back for reuse even when the
      // delete throws.
      __preparedStmtOfDeleteByMsgId.release(_stmt);
    }
  }

  @Override
  public void deleteByUid(final String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUid.acquire();
    int _argIndex = 1;
    // A null uid is bound as NULL. In SQL, uid = NULL never matches, so deleteByUid(null) removes
    // no rows.
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUid.release(_stmt);
    }
  }

  @Override
  public IMVoiceMsgCompanion getByUidAndMsgId(final String uid, final int msgId) {
    final String _sql = "SELECT * FROM im_voice_msg_cmp WHERE uid =? AND mid = ? LIMIT 1";
    // The argument count of 2 must equal the number of ? placeholders in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in deleteByUid, a null uid matches no row, so the lookup then returns null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before reading. getColumnIndexOrThrow throws if
      // the table lacks any of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfUId = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfDownloadTimeMills = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTimeMills");
      final IMVoiceMsgCompanion _result;
      // LIMIT 1 together with moveToFirst reads only the first match. An empty result leaves
      // _result null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpMid;
        _tmpMid = _cursor.getInt(_cursorIndexOfMId);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUId);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final int _tmpRead;
        _tmpRead = _cursor.getInt(_cursorIndexOfRead);
        final long _tmpDownloadTimeMills;
        _tmpDownloadTimeMills = _cursor.getLong(_cursorIndexOfDownloadTimeMills);
        _result = new IMVoiceMsgCompanion(_tmpId,_tmpMid,_tmpUid,_tmpPath,_tmpUrl,_tmpRead,_tmpDownloadTimeMills);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query is released on every path, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
