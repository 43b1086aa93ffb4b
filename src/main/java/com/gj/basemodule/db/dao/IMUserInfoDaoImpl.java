/*
 * Keeps user records in the im_user_info table of a Room database and reads them back, matching
 * each IMUserInfo field to one SQL column by a fixed position. Writes go through compiled
 * statements made once in the constructor and reused. An insertion adapter and an update adapter
 * each bind a whole object, and smaller statements change or delete rows by uid. Each write runs
 * in its own transaction. Reads take a pooled query, run it and copy every cursor row into a new
 * IMUserInfo, turning the stored 0/1 integers back into booleans. The only state shared between
 * calls is the one RoomDatabase and the statement objects built from it.
 */
package com.gj.basemodule.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gj.basemodule.db.model.IMUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IMUserInfoDao against the database passed to the constructor. Apart from that
 * database and its statement holders, no object outlives a call: each method acquires its
 * statement or query, uses it and releases it before returning.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IMUserInfoDaoImpl implements IMUserInfoDao {
  // Every statement, query and transaction in this class runs on this database, and every adapter
  // and shared statement below is built from it. They all share its connection and its transaction
  // state.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement. A batch insert compiles it once and reuses it for each
  // entity rather than compiling it per row.
  private final EntityInsertionAdapter<IMUserInfo> __insertionAdapterOfIMUserInfo;

  // Used here only for updates, even though its type also serves deletes. Its WHERE clause matches
  // rows on id, not on uid, unlike the smaller statements below.
  private final EntityDeletionOrUpdateAdapter<IMUserInfo> __updateAdapterOfIMUserInfo;

  // Each SharedSQLiteStatement holds one fixed SQL string. acquire hands out the cached compiled
  // statement when it is free, and release marks it free again. Each method therefore releases in
  // a finally block; otherwise later calls would compile a new copy every time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Despite its name, this statement sets two columns, intimacy and lastMsgTimeMills, in one
  // UPDATE.
  private final SharedSQLiteStatement __preparedStmtOfUpdateIntimacy;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMsgTime;

  private final SharedSQLiteStatement __preparedStmtOfUpdateShowIntimacy;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSend;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCloseFriend;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSessStatus;

  // Only creates the adapter and statement holders; no SQL is compiled here. Each createQuery is
  // called when its statement is first acquired, so a typo in one of these strings shows up on the
  // first call that uses it, not at construction. No holder refers to another, so their order of
  // creation does not matter.
  public IMUserInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIMUserInfo = new EntityInsertionAdapter<IMUserInfo>(__db) {
      @Override
      public String createQuery() {
        // The 29 column names and the 29 placeholders must line up with bind indexes 1 to 29 in
        // bindUserInfo below. Moving a column here without moving its bind call writes every later
        // value into the wrong column. OR REPLACE removes any row that clashes on a unique or
        // primary key and writes the new one, so inserting a known user overwrites it instead of
        // failing. The 26th value goes through nullif(?, 0): an id of 0 reaches the table as NULL,
        // while any other id, such as 7, is stored unchanged.
        return "INSERT OR REPLACE INTO `im_user_info` (`uid`,`nickname`,`remark`,`attention`,`level`,`headPic`,`sex`,`locationCity`,`verified`,`moderatorLevel`,`type`,`messageCardAvailable`,`isAttentionTogether`,`systemId`,`age`,`isShowIntimacy`,`isSend`,`intimacy`,`lastMsgTimeMills`,`rt`,`greetCount`,`sessStatus`,`info_type`,`canRead`,`canChat`,`id`,`revokeMsgIdOther`,`revokeMsgIdMe`,`isCloseFriend`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IMUserInfo value) {
        // The adapter calls bind once per entity on the same reused statement. Every one of the 29
        // indexes is bound on every call, so no value from the previous entity can carry over into
        // the next row.
        bindUserInfo(stmt, value);
      }

      // Nullable strings are bound as NULL when null and as text otherwise. Booleans become 1 or
      // 0, and numeric fields are bound with bindLong. Nothing here checks values, so a null uid
      // is written as NULL.
      public void bindUserInfo(SupportSQLiteStatement stmt, IMUserInfo value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.nickname == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nickname);
        }
        if (value.remark == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.remark);
        }
        // SQLite has no boolean storage type, so true is stored as 1 and false as 0. The read
        // methods turn any non-zero value back into true.
        final int _tmp = value.attention ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.level == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.level);
        }
        if (value.headPic == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.headPic);
        }
        if (value.sex == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.sex);
        }
        if (value.locationCity == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.locationCity);
        }
        final int _tmp_1 = value.verified ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.moderatorLevel == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.moderatorLevel);
        }
        // Int fields such as type, systemId and age widen to long without loss; lastMsgTimeMills,
        // rt and greetCount are bound at full width.
        stmt.bindLong(11, value.type);
        final int _tmp_2 = value.messageCardAvailable ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3 = value.isAttentionTogether ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        stmt.bindLong(14, value.systemId);
        stmt.bindLong(15, value.age);
        stmt.bindLong(16, value.isShowIntimacy);
        stmt.bindLong(17, value.isSend);
        stmt.bindLong(18, value.intimacy);
        stmt.bindLong(19, value.lastMsgTimeMills);
        stmt.bindLong(20, value.rt);
        stmt.bindLong(21, value.greetCount);
        stmt.bindLong(22, value.sessStatus);
        stmt.bindLong(23, value.infoType);
        final int _tmp_4 = value.canRead ? 1 : 0;
        stmt.bindLong(24, _tmp_4);
        final int _tmp_5 = value.canChat ? 1 : 0;
        stmt.bindLong(25, _tmp_5);
        // Position 26 is the value that nullif(?, 0) in the INSERT inspects, so an object whose
        // getId() returns 0 is inserted with a NULL id.
        stmt.bindLong(26, value.getId());
        if (value.revokeMsgIdOther == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.revokeMsgIdOther);
        }
        if (value.revokeMsgIdMe == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.revokeMsgIdMe);
        }
        // isCloseFriend is bound as a number, not as a 1/0 boolean. getRecentPage and
        // getRecentPageBefore give the value -1 its own branch, so this column can hold more than
        // two states.
        stmt.bindLong(29, value.isCloseFriend);
      }
    };
    // UPDATE OR ABORT makes a constraint violation stop this statement and throw. In
    // updateUserInfo that exception skips setTransactionSuccessful, so endTransaction rolls the
    // change back.
    this.__updateAdapterOfIMUserInfo = new EntityDeletionOrUpdateAdapter<IMUserInfo>(__db) {
      @Override
      public String createQuery() {
        // There are 29 SET assignments followed by WHERE id = ?, so 30 placeholders in all. id is
        // both set and matched, with the same value from getId(), so the row keeps its id. If no
        // row has that id, nothing changes and nothing is inserted.
        return "UPDATE OR ABORT `im_user_info` SET `uid` = ?,`nickname` = ?,`remark` = ?,`attention` = ?,`level` = ?,`headPic` = ?,`sex` = ?,`locationCity` = ?,`verified` = ?,`moderatorLevel` = ?,`type` = ?,`messageCardAvailable` = ?,`isAttentionTogether` = ?,`systemId` = ?,`age` = ?,`isShowIntimacy` = ?,`isSend` = ?,`intimacy` = ?,`lastMsgTimeMills` = ?,`rt` = ?,`greetCount` = ?,`sessStatus` = ?,`info_type` = ?,`canRead` = ?,`canChat` = ?,`id` = ?,`revokeMsgIdOther` = ?,`revokeMsgIdMe` = ?,`isCloseFriend` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IMUserInfo value) {
        bindUserInfo(stmt, value);
      }

      // Binds positions 1 to 29 exactly as the insertion adapter does, then adds the WHERE value.
      // Because the two copies are separate, any column change must be made in both SQL strings
      // and both bindUserInfo methods.
      public void bindUserInfo(SupportSQLiteStatement stmt, IMUserInfo value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.nickname == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nickname);
        }
        if (value.remark == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.remark);
        }
        final int _tmp = value.attention ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.level == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.level);
        }
        if (value.headPic == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.headPic);
        }
        if (value.sex == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.sex);
        }
        if (value.locationCity == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.locationCity);
        }
        final int _tmp_1 = value.verified ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.moderatorLevel == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.moderatorLevel);
        }
        stmt.bindLong(11, value.type);
        final int _tmp_2 = value.messageCardAvailable ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3 = value.isAttentionTogether ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        stmt.bindLong(14, value.systemId);
        stmt.bindLong(15, value.age);
        stmt.bindLong(16, value.isShowIntimacy);
        stmt.bindLong(17, value.isSend);
        stmt.bindLong(18, value.intimacy);
        stmt.bindLong(19, value.lastMsgTimeMills);
        stmt.bindLong(20, value.rt);
        stmt.bindLong(21, value.greetCount);
        stmt.bindLong(22, value.sessStatus);
        stmt.bindLong(23, value.infoType);
        final int _tmp_4 = value.canRead ? 1 : 0;
        stmt.bindLong(24, _tmp_4);
        final int _tmp_5 = value.canChat ? 1 : 0;
        stmt.bindLong(25, _tmp_5);
        // Position 26 assigns id to itself. There is no nullif here, so an id of 0 is written as 0
        // and also looked up as 0.
        stmt.bindLong(26, value.getId());
        if (value.revokeMsgIdOther == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.revokeMsgIdOther);
        }
        if (value.revokeMsgIdMe == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.revokeMsgIdMe);
        }
        stmt.bindLong(29, value.isCloseFriend);
        // Position 30 fills WHERE id = ?. For example, an object with id 42 updates only the row
        // whose id is 42, and if no such row exists zero rows change.
        stmt.bindLong(30, value.getId());
      }
    };
    // uid is compared with =, so a null uid deletes nothing: in SQL, NULL = NULL is never true.
    this.__preparedStmtOfDeleteByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM im_user_info WHERE uid = ?";
        return _query;
      }
    };
    // No WHERE clause, so running it removes every row in im_user_info at once.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM im_user_info";
        return _query;
      }
    };
    // Binds intimacy at 1, lastMsgTimeMills at 2 and uid at 3, in placeholder order.
    this.__preparedStmtOfUpdateIntimacy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE im_user_info SET intimacy = ?, lastMsgTimeMills = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastMsgTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE im_user_info SET lastMsgTimeMills = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateShowIntimacy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE im_user_info SET isShowIntimacy = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSend = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE im_user_info SET isSend = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCloseFriend = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE im_user_info SET isCloseFriend = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSessStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE im_user_info SET sessStatus = ? WHERE uid = ?";
        return _query;
      }
    };
  }

  // Inserts the whole array inside one transaction. If any row throws, endTransaction runs without
  // the success mark and rolls back the entire batch; for example, three infos where the third
  // fails leave the table as it was. An empty array inserts nothing and commits an empty
  // transaction.
  @Override
  public void insertUserInfos(final IMUserInfo... infos) {
    // Room's guard: it throws rather than run this blocking call while a suspending transaction is
    // active on the current thread. Every method that touches the database calls it before doing
    // any work.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires its shared statement, binds and executes it once per element in array
      // order, then releases it. With OR REPLACE, a later element that shares a key with an
      // earlier one in the same batch replaces it.
      __insertionAdapterOfIMUserInfo.insert(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUserInfoList(final List<IMUserInfo> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIMUserInfo.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs one UPDATE keyed by the object's id. The row count is not returned, so a caller cannot
  // tell whether any row matched. An object whose id is absent from the table is silently ignored
  // and not inserted.
  @Override
  public void updateUserInfo(final IMUserInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the object through the update adapter's bindUserInfo and executes the
      // statement. Any failure propagates out before setTransactionSuccessful.
      __updateAdapterOfIMUserInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUid(final String uid) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins. release sits in the
    // finally block after endTransaction, so the shared statement is freed even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUid.acquire();
    int _argIndex = 1;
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
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // deleteAll has no parameters to bind, so the statement runs as acquired. The transaction
    // gives the same all-or-nothing outcome as the other writes.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns the number of rows changed: 0 when no row has this uid or uid is null, otherwise the
  // count of rows with that uid. lastMsgTimeMills is a boxed Long, so passing null writes NULL
  // into that column; updateLastMsgTime's primitive long cannot do this.
  @Override
  public int updateIntimacyAndLastMsgTime(final String uid, final int intimacy,
      final Long lastMsgTimeMills) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIntimacy.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, intimacy);
    _argIndex = 2;
    // A null Long must go through bindNull; unboxing it for bindLong would throw a
    // NullPointerException before any SQL runs.
    if (lastMsgTimeMills == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, lastMsgTimeMills);
    }
    _argIndex = 3;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      // The row count is taken before the success mark. The return value is fixed when the finally
      // block still runs endTransaction and releases the statement, so committing and freeing the
      // statement happen after the result is known.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIntimacy.release(_stmt);
    }
  }

  // Sets only lastMsgTimeMills for rows with the given uid and returns how many changed. The
  // primitive long means this method can never write NULL.
  @Override
  public int updateLastMsgTime(final String uid, final long lastMsgTimeMills) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastMsgTime.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, lastMsgTimeMills);
    _argIndex = 2;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastMsgTime.release(_stmt);
    }
  }

  // Stores the int exactly as given; no 0/1 conversion is made, even though the field name reads
  // like a flag. Returns the changed-row count, which is 0 for a null or unknown uid.
  @Override
  public int updateShowIntimacy(final String uid, final int isShowIntimacy) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateShowIntimacy.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, isShowIntimacy);
    _argIndex = 2;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateShowIntimacy.release(_stmt);
    }
  }

  // Same shape as updateShowIntimacy, but the row count from executeUpdateDelete is discarded. A
  // caller gets no signal when the uid matched nothing.
  @Override
  public void updateIsSend(final String uid, final int isSend) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSend.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, isSend);
    _argIndex = 2;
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
      __preparedStmtOfUpdateSend.release(_stmt);
    }
  }

  // Stores isCloseFriend as given and returns nothing. The value decides which WHERE branch of
  // getRecentPage and getRecentPageBefore a row falls into: -1 means the intimacy test is used,
  // and any other value is compared with the closeFriend argument.
  @Override
  public void updateCloseFriend(final String uid, final int isCloseFriend) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCloseFriend.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, isCloseFriend);
    _argIndex = 2;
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
      __preparedStmtOfUpdateCloseFriend.release(_stmt);
    }
  }

  // Updates one user's sessStatus and returns the changed-row count. updateSessStatusForUids does
  // the same for many uids in a single statement.
  @Override
  public int updateSessStatus(final String uid, final int sessStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSessStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sessStatus);
    _argIndex = 2;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSessStatus.release(_stmt);
    }
  }

  // COUNT(*) without GROUP BY always yields exactly one row, so an empty table returns 0 from that
  // row. The moveToFirst fallback to 0 only covers a cursor with no rows.
  @Override
  public int countAll() {
    final String _sql = "SELECT COUNT(*) FROM im_user_info";
    // Takes a query object from Room's pool, sized for the number of bind arguments (0 here). The
    // release in finally returns it to the pool, so it must not be used after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // DBUtil.query runs the query outside any explicit transaction. Its false argument tells it
    // not to copy the cursor's rows into memory first, so the cursor must be read before close.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts rows whose uid and sessStatus both match the arguments. A null uid always gives 0,
  // because uid = NULL matches no row.
  @Override
  public int countUser(final String uid, final int sessStatus) {
    final String _sql = "SELECT COUNT(*) FROM im_user_info WHERE uid = ? AND sessStatus = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (uid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uid);
    }
    _statement.bindLong(2, sessStatus);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always returns one row, so this normally reads the count. The 0 branch covers a
      // cursor that unexpectedly has no rows.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row in the order SQLite reads it, since there is no ORDER BY. An empty table
  // gives an empty list, never null.
  @Override
  public List<IMUserInfo> getAll() {
    final String _sql = "SELECT * FROM im_user_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row loop. getColumnIndexOrThrow
      // throws IllegalArgumentException if a name is missing from the result, so renaming a column
      // breaks here before any row is read. The column info_type feeds the field infoType.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "attention");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfHeadPic = CursorUtil.getColumnIndexOrThrow(_cursor, "headPic");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCity");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfModeratorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorLevel");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessageCardAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCardAvailable");
      final int _cursorIndexOfIsAttentionTogether = CursorUtil.getColumnIndexOrThrow(_cursor, "isAttentionTogether");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIsShowIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowIntimacy");
      final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(_cursor, "isSend");
      final int _cursorIndexOfIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "intimacy");
      final int _cursorIndexOfLastMsgTimeMills = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTimeMills");
      final int _cursorIndexOfRt = CursorUtil.getColumnIndexOrThrow(_cursor, "rt");
      final int _cursorIndexOfGreetCount = CursorUtil.getColumnIndexOrThrow(_cursor, "greetCount");
      final int _cursorIndexOfSessStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sessStatus");
      final int _cursorIndexOfInfoType = CursorUtil.getColumnIndexOrThrow(_cursor, "info_type");
      final int _cursorIndexOfCanRead = CursorUtil.getColumnIndexOrThrow(_cursor, "canRead");
      final int _cursorIndexOfCanChat = CursorUtil.getColumnIndexOrThrow(_cursor, "canChat");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRevokeMsgIdOther = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeMsgIdOther");
      final int _cursorIndexOfRevokeMsgIdMe = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeMsgIdMe");
      final int _cursorIndexOfIsCloseFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "isCloseFriend");
      // The list is presized to the cursor's row count, so adding rows never grows the backing
      // array.
      final List<IMUserInfo> _result = new ArrayList<IMUserInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IMUserInfo _item;
        _item = new IMUserInfo();
        // Text columns are read with getString, so a stored NULL comes back as a null field.
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAttention);
        // Any non-zero value reads as true, so a stored 1 gives true, 0 gives false, and a stray 2
        // would also give true.
        _item.attention = _tmp != 0;
        _item.level = _cursor.getString(_cursorIndexOfLevel);
        _item.headPic = _cursor.getString(_cursorIndexOfHeadPic);
        _item.sex = _cursor.getString(_cursorIndexOfSex);
        _item.locationCity = _cursor.getString(_cursorIndexOfLocationCity);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVerified);
        _item.verified = _tmp_1 != 0;
        _item.moderatorLevel = _cursor.getString(_cursorIndexOfModeratorLevel);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMessageCardAvailable);
        _item.messageCardAvailable = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAttentionTogether);
        _item.isAttentionTogether = _tmp_3 != 0;
        _item.systemId = _cursor.getInt(_cursorIndexOfSystemId);
        _item.age = _cursor.getInt(_cursorIndexOfAge);
        _item.isShowIntimacy = _cursor.getInt(_cursorIndexOfIsShowIntimacy);
        _item.isSend = _cursor.getInt(_cursorIndexOfIsSend);
        _item.intimacy = _cursor.getInt(_cursorIndexOfIntimacy);
        // lastMsgTimeMills, rt and greetCount are read with getLong to keep full 64-bit width. The
        // other numeric columns are read with getInt.
        _item.lastMsgTimeMills = _cursor.getLong(_cursorIndexOfLastMsgTimeMills);
        _item.rt = _cursor.getLong(_cursorIndexOfRt);
        _item.greetCount = _cursor.getLong(_cursorIndexOfGreetCount);
        _item.sessStatus = _cursor.getInt(_cursorIndexOfSessStatus);
        _item.infoType = _cursor.getInt(_cursorIndexOfInfoType);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCanRead);
        _item.canRead = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfCanChat);
        _item.canChat = _tmp_5 != 0;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // id is set through setId rather than by assigning a field. It is read with getInt, so the
        // setter receives an int.
        _item.setId(_tmpId);
        _item.revokeMsgIdOther = _cursor.getString(_cursorIndexOfRevokeMsgIdOther);
        _item.revokeMsgIdMe = _cursor.getString(_cursorIndexOfRevokeMsgIdMe);
        _item.isCloseFriend = _cursor.getInt(_cursorIndexOfIsCloseFriend);
        // Each row produces a new IMUserInfo, so two calls never return the same object.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row whose uid matches, or null when none does. A null uid also gives null.
  // If several rows share a uid, only the first one the cursor yields is returned.
  @Override
  public IMUserInfo getByUid(final String uid) {
    final String _sql = "SELECT * FROM im_user_info WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    // Cursor and pooled query are closed and released in the finally block whether or not building
    // the result succeeds.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "attention");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfHeadPic = CursorUtil.getColumnIndexOrThrow(_cursor, "headPic");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCity");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfModeratorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorLevel");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessageCardAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCardAvailable");
      final int _cursorIndexOfIsAttentionTogether = CursorUtil.getColumnIndexOrThrow(_cursor, "isAttentionTogether");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIsShowIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowIntimacy");
      final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(_cursor, "isSend");
      final int _cursorIndexOfIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "intimacy");
      final int _cursorIndexOfLastMsgTimeMills = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTimeMills");
      final int _cursorIndexOfRt = CursorUtil.getColumnIndexOrThrow(_cursor, "rt");
      final int _cursorIndexOfGreetCount = CursorUtil.getColumnIndexOrThrow(_cursor, "greetCount");
      final int _cursorIndexOfSessStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sessStatus");
      final int _cursorIndexOfInfoType = CursorUtil.getColumnIndexOrThrow(_cursor, "info_type");
      final int _cursorIndexOfCanRead = CursorUtil.getColumnIndexOrThrow(_cursor, "canRead");
      final int _cursorIndexOfCanChat = CursorUtil.getColumnIndexOrThrow(_cursor, "canChat");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRevokeMsgIdOther = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeMsgIdOther");
      final int _cursorIndexOfRevokeMsgIdMe = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeMsgIdMe");
      final int _cursorIndexOfIsCloseFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "isCloseFriend");
      final IMUserInfo _result;
      // moveToFirst returns false on an empty result. That is the only path to the null return, so
      // callers must check for null.
      if (_cursor.moveToFirst()) {
        _result = new IMUserInfo();
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.nickname = _cursor.getString(_cursorIndexOfNickname);
        _result.remark = _cursor.getString(_cursorIndexOfRemark);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAttention);
        _result.attention = _tmp != 0;
        _result.level = _cursor.getString(_cursorIndexOfLevel);
        _result.headPic = _cursor.getString(_cursorIndexOfHeadPic);
        _result.sex = _cursor.getString(_cursorIndexOfSex);
        _result.locationCity = _cursor.getString(_cursorIndexOfLocationCity);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVerified);
        _result.verified = _tmp_1 != 0;
        _result.moderatorLevel = _cursor.getString(_cursorIndexOfModeratorLevel);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMessageCardAvailable);
        _result.messageCardAvailable = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAttentionTogether);
        _result.isAttentionTogether = _tmp_3 != 0;
        _result.systemId = _cursor.getInt(_cursorIndexOfSystemId);
        _result.age = _cursor.getInt(_cursorIndexOfAge);
        _result.isShowIntimacy = _cursor.getInt(_cursorIndexOfIsShowIntimacy);
        _result.isSend = _cursor.getInt(_cursorIndexOfIsSend);
        _result.intimacy = _cursor.getInt(_cursorIndexOfIntimacy);
        _result.lastMsgTimeMills = _cursor.getLong(_cursorIndexOfLastMsgTimeMills);
        _result.rt = _cursor.getLong(_cursorIndexOfRt);
        _result.greetCount = _cursor.getLong(_cursorIndexOfGreetCount);
        _result.sessStatus = _cursor.getInt(_cursorIndexOfSessStatus);
        _result.infoType = _cursor.getInt(_cursorIndexOfInfoType);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCanRead);
        _result.canRead = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfCanChat);
        _result.canChat = _tmp_5 != 0;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        _result.revokeMsgIdOther = _cursor.getString(_cursorIndexOfRevokeMsgIdOther);
        _result.revokeMsgIdMe = _cursor.getString(_cursorIndexOfRevokeMsgIdMe);
        _result.isCloseFriend = _cursor.getInt(_cursorIndexOfIsCloseFriend);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds rows with info_type 0 whose nickname or remark contains content as a substring, sorted
  // by uid descending. Each ? is a separate parameter, so the same string is bound twice. A null
  // content makes '%' || NULL || '%' evaluate to NULL, so no row matches and the list is empty.
  // Because % and _ inside content are not escaped, they act as LIKE wildcards. SQLite's LIKE
  // ignores case for ASCII letters by default.
  @Override
  public List<IMUserInfo> searchByContent(final String content) {
    final String _sql = "SELECT * FROM im_user_info WHERE info_type=0 AND (nickname LIKE '%' || ? || '%' OR remark LIKE '%' || ? || '%') ORDER BY uid DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (content == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, content);
    }
    _argIndex = 2;
    if (content == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, content);
    }
    __db.assertNotSuspendingTransaction();
    // Read without DBUtil copying the cursor, like the other list queries, so every row is mapped
    // before the finally block closes the cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "attention");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfHeadPic = CursorUtil.getColumnIndexOrThrow(_cursor, "headPic");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCity");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfModeratorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorLevel");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessageCardAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCardAvailable");
      final int _cursorIndexOfIsAttentionTogether = CursorUtil.getColumnIndexOrThrow(_cursor, "isAttentionTogether");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIsShowIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowIntimacy");
      final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(_cursor, "isSend");
      final int _cursorIndexOfIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "intimacy");
      final int _cursorIndexOfLastMsgTimeMills = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTimeMills");
      final int _cursorIndexOfRt = CursorUtil.getColumnIndexOrThrow(_cursor, "rt");
      final int _cursorIndexOfGreetCount = CursorUtil.getColumnIndexOrThrow(_cursor, "greetCount");
      final int _cursorIndexOfSessStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sessStatus");
      final int _cursorIndexOfInfoType = CursorUtil.getColumnIndexOrThrow(_cursor, "info_type");
      final int _cursorIndexOfCanRead = CursorUtil.getColumnIndexOrThrow(_cursor, "canRead");
      final int _cursorIndexOfCanChat = CursorUtil.getColumnIndexOrThrow(_cursor, "canChat");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRevokeMsgIdOther = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeMsgIdOther");
      final int _cursorIndexOfRevokeMsgIdMe = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeMsgIdMe");
      final int _cursorIndexOfIsCloseFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "isCloseFriend");
      final List<IMUserInfo> _result = new ArrayList<IMUserInfo>(_cursor.getCount());
      // The row mapping is the same as in getAll. A column added to the table must be read here
      // and in the other three mapping loops, or its field stays at the object's default.
      while (_cursor.moveToNext()) {
        final IMUserInfo _item;
        _item = new IMUserInfo();
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAttention);
        _item.attention = _tmp != 0;
        _item.level = _cursor.getString(_cursorIndexOfLevel);
        _item.headPic = _cursor.getString(_cursorIndexOfHeadPic);
        _item.sex = _cursor.getString(_cursorIndexOfSex);
        _item.locationCity = _cursor.getString(_cursorIndexOfLocationCity);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVerified);
        _item.verified = _tmp_1 != 0;
        _item.moderatorLevel = _cursor.getString(_cursorIndexOfModeratorLevel);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMessageCardAvailable);
        _item.messageCardAvailable = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAttentionTogether);
        _item.isAttentionTogether = _tmp_3 != 0;
        _item.systemId = _cursor.getInt(_cursorIndexOfSystemId);
        _item.age = _cursor.getInt(_cursorIndexOfAge);
        _item.isShowIntimacy = _cursor.getInt(_cursorIndexOfIsShowIntimacy);
        _item.isSend = _cursor.getInt(_cursorIndexOfIsSend);
        _item.intimacy = _cursor.getInt(_cursorIndexOfIntimacy);
        _item.lastMsgTimeMills = _cursor.getLong(_cursorIndexOfLastMsgTimeMills);
        _item.rt = _cursor.getLong(_cursorIndexOfRt);
        _item.greetCount = _cursor.getLong(_cursorIndexOfGreetCount);
        _item.sessStatus = _cursor.getInt(_cursorIndexOfSessStatus);
        _item.infoType = _cursor.getInt(_cursorIndexOfInfoType);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCanRead);
        _item.canRead = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfCanChat);
        _item.canChat = _tmp_5 != 0;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.revokeMsgIdOther = _cursor.getString(_cursorIndexOfRevokeMsgIdOther);
        _item.revokeMsgIdMe = _cursor.getString(_cursorIndexOfRevokeMsgIdMe);
        _item.isCloseFriend = _cursor.getInt(_cursorIndexOfIsCloseFriend);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one page of the recent list, newest lastMsgTimeMills first, with ties broken by higher
  // id. A row is included when isCloseFriend is -1 and intimacy is at least thresholdIntimacy, or
  // when isCloseFriend equals closeFriend. For example, with threshold 10 and closeFriend 1: a row
  // with intimacy 12 and flag -1 is in, intimacy 3 and flag -1 is out, and flag 1 is in whatever
  // its intimacy.
  @Override
  public List<IMUserInfo> getRecentPage(final int thresholdIntimacy, final int closeFriend,
      final int offset, final int limit) {
    // Passing -1 as closeFriend makes the second branch take every row flagged -1, so the intimacy
    // threshold then filters nothing.
    final String _sql = "SELECT * FROM im_user_info WHERE (intimacy >= ? AND isCloseFriend == -1) OR isCloseFriend == ? ORDER BY lastMsgTimeMills DESC, id DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, thresholdIntimacy);
    _argIndex = 2;
    _statement.bindLong(_argIndex, closeFriend);
    _argIndex = 3;
    // Arguments are bound in SQL order, LIMIT at 3 and OFFSET at 4, even though the method takes
    // offset before limit. For example, offset 20 and limit 10 return the 21st to 30th rows of the
    // sorted result.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 4;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "attention");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfHeadPic = CursorUtil.getColumnIndexOrThrow(_cursor, "headPic");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCity");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfModeratorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorLevel");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessageCardAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCardAvailable");
      final int _cursorIndexOfIsAttentionTogether = CursorUtil.getColumnIndexOrThrow(_cursor, "isAttentionTogether");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIsShowIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowIntimacy");
      final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(_cursor, "isSend");
      final int _cursorIndexOfIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "intimacy");
      final int _cursorIndexOfLastMsgTimeMills = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTimeMills");
      final int _cursorIndexOfRt = CursorUtil.getColumnIndexOrThrow(_cursor, "rt");
      final int _cursorIndexOfGreetCount = CursorUtil.getColumnIndexOrThrow(_cursor, "greetCount");
      final int _cursorIndexOfSessStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sessStatus");
      final int _cursorIndexOfInfoType = CursorUtil.getColumnIndexOrThrow(_cursor, "info_type");
      final int _cursorIndexOfCanRead = CursorUtil.getColumnIndexOrThrow(_cursor, "canRead");
      final int _cursorIndexOfCanChat = CursorUtil.getColumnIndexOrThrow(_cursor, "canChat");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRevokeMsgIdOther = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeMsgIdOther");
      final int _cursorIndexOfRevokeMsgIdMe = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeMsgIdMe");
      final int _cursorIndexOfIsCloseFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "isCloseFriend");
      // Offset paging counts rows at query time. If rows gain a newer lastMsgTimeMills between two
      // page calls, rows can shift across the page boundary. getRecentPageBefore instead takes a
      // time bound.
      final List<IMUserInfo> _result = new ArrayList<IMUserInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IMUserInfo _item;
        _item = new IMUserInfo();
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAttention);
        _item.attention = _tmp != 0;
        _item.level = _cursor.getString(_cursorIndexOfLevel);
        _item.headPic = _cursor.getString(_cursorIndexOfHeadPic);
        _item.sex = _cursor.getString(_cursorIndexOfSex);
        _item.locationCity = _cursor.getString(_cursorIndexOfLocationCity);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVerified);
        _item.verified = _tmp_1 != 0;
        _item.moderatorLevel = _cursor.getString(_cursorIndexOfModeratorLevel);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMessageCardAvailable);
        _item.messageCardAvailable = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAttentionTogether);
        _item.isAttentionTogether = _tmp_3 != 0;
        _item.systemId = _cursor.getInt(_cursorIndexOfSystemId);
        _item.age = _cursor.getInt(_cursorIndexOfAge);
        _item.isShowIntimacy = _cursor.getInt(_cursorIndexOfIsShowIntimacy);
        _item.isSend = _cursor.getInt(_cursorIndexOfIsSend);
        _item.intimacy = _cursor.getInt(_cursorIndexOfIntimacy);
        _item.lastMsgTimeMills = _cursor.getLong(_cursorIndexOfLastMsgTimeMills);
        _item.rt = _cursor.getLong(_cursorIndexOfRt);
        _item.greetCount = _cursor.getLong(_cursorIndexOfGreetCount);
        _item.sessStatus = _cursor.getInt(_cursorIndexOfSessStatus);
        _item.infoType = _cursor.getInt(_cursorIndexOfInfoType);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCanRead);
        _item.canRead = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfCanChat);
        _item.canChat = _tmp_5 != 0;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.revokeMsgIdOther = _cursor.getString(_cursorIndexOfRevokeMsgIdOther);
        _item.revokeMsgIdMe = _cursor.getString(_cursorIndexOfRevokeMsgIdMe);
        _item.isCloseFriend = _cursor.getInt(_cursorIndexOfIsCloseFriend);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same filter as getRecentPage, but both branches also require lastMsgTimeMills at or before
  // beforeLastMsgTimeMills. Rows updated after that moment drop out of the result instead of
  // shifting pages. The comparison is <=, so a row whose time equals the bound is included; paging
  // with the last row's time as the next bound returns that row again.
  @Override
  public List<IMUserInfo> getRecentPageBefore(final int thresholdIntimacy, final int closeFriend,
      final int offset, final int limit, final long beforeLastMsgTimeMills) {
    // Sorted by lastMsgTimeMills only, without the id tie-breaker that getRecentPage uses.
    final String _sql = "SELECT * FROM im_user_info WHERE (intimacy >= ? AND lastMsgTimeMills <= ? AND isCloseFriend == -1) OR (isCloseFriend == ? AND lastMsgTimeMills <= ?) ORDER BY lastMsgTimeMills DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, thresholdIntimacy);
    _argIndex = 2;
    // The time bound is bound twice, at 2 and 4, once for each branch of the OR. The two must stay
    // equal for both branches to use the same cutoff.
    _statement.bindLong(_argIndex, beforeLastMsgTimeMills);
    _argIndex = 3;
    _statement.bindLong(_argIndex, closeFriend);
    _argIndex = 4;
    _statement.bindLong(_argIndex, beforeLastMsgTimeMills);
    _argIndex = 5;
    // LIMIT is bound at 5 and OFFSET at 6, again in SQL order rather than in the method's
    // parameter order.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 6;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "attention");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfHeadPic = CursorUtil.getColumnIndexOrThrow(_cursor, "headPic");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCity");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfModeratorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorLevel");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessageCardAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCardAvailable");
      final int _cursorIndexOfIsAttentionTogether = CursorUtil.getColumnIndexOrThrow(_cursor, "isAttentionTogether");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIsShowIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "isShowIntimacy");
      final int _cursorIndexOfIsSend = CursorUtil.getColumnIndexOrThrow(_cursor, "isSend");
      final int _cursorIndexOfIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "intimacy");
      final int _cursorIndexOfLastMsgTimeMills = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTimeMills");
      final int _cursorIndexOfRt = CursorUtil.getColumnIndexOrThrow(_cursor, "rt");
      final int _cursorIndexOfGreetCount = CursorUtil.getColumnIndexOrThrow(_cursor, "greetCount");
      final int _cursorIndexOfSessStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sessStatus");
      final int _cursorIndexOfInfoType = CursorUtil.getColumnIndexOrThrow(_cursor, "info_type");
      final int _cursorIndexOfCanRead = CursorUtil.getColumnIndexOrThrow(_cursor, "canRead");
      final int _cursorIndexOfCanChat = CursorUtil.getColumnIndexOrThrow(_cursor, "canChat");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRevokeMsgIdOther = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeMsgIdOther");
      final int _cursorIndexOfRevokeMsgIdMe = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeMsgIdMe");
      final int _cursorIndexOfIsCloseFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "isCloseFriend");
      // Presized and filled exactly as in getRecentPage, with each row mapped into a new object in
      // cursor order.
      final List<IMUserInfo> _result = new ArrayList<IMUserInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IMUserInfo _item;
        _item = new IMUserInfo();
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAttention);
        _item.attention = _tmp != 0;
        _item.level = _cursor.getString(_cursorIndexOfLevel);
        _item.headPic = _cursor.getString(_cursorIndexOfHeadPic);
        _item.sex = _cursor.getString(_cursorIndexOfSex);
        _item.locationCity = _cursor.getString(_cursorIndexOfLocationCity);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVerified);
        _item.verified = _tmp_1 != 0;
        _item.moderatorLevel = _cursor.getString(_cursorIndexOfModeratorLevel);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMessageCardAvailable);
        _item.messageCardAvailable = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsAttentionTogether);
        _item.isAttentionTogether = _tmp_3 != 0;
        _item.systemId = _cursor.getInt(_cursorIndexOfSystemId);
        _item.age = _cursor.getInt(_cursorIndexOfAge);
        _item.isShowIntimacy = _cursor.getInt(_cursorIndexOfIsShowIntimacy);
        _item.isSend = _cursor.getInt(_cursorIndexOfIsSend);
        _item.intimacy = _cursor.getInt(_cursorIndexOfIntimacy);
        _item.lastMsgTimeMills = _cursor.getLong(_cursorIndexOfLastMsgTimeMills);
        _item.rt = _cursor.getLong(_cursorIndexOfRt);
        _item.greetCount = _cursor.getLong(_cursorIndexOfGreetCount);
        _item.sessStatus = _cursor.getInt(_cursorIndexOfSessStatus);
        _item.infoType = _cursor.getInt(_cursorIndexOfInfoType);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCanRead);
        _item.canRead = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfCanChat);
        _item.canChat = _tmp_5 != 0;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.revokeMsgIdOther = _cursor.getString(_cursorIndexOfRevokeMsgIdOther);
        _item.revokeMsgIdMe = _cursor.getString(_cursorIndexOfRevokeMsgIdMe);
        _item.isCloseFriend = _cursor.getInt(_cursorIndexOfIsCloseFriend);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Sets one sessStatus on every row whose uid is in the list, in a single UPDATE, and returns the
  // total number of rows changed. The SQL text depends on the list length, so it is built and
  // compiled on every call instead of held as a shared statement.
  @Override
  public int updateSessStatusForUids(final List<String> uids, final int sessStatus) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE im_user_info SET sessStatus = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE uid IN (");
    // The list size decides the placeholder count. For example, 3 uids give UPDATE im_user_info
    // SET sessStatus = ? WHERE uid IN (?,?,?). A null list throws NullPointerException here. An
    // empty list gives IN (), which SQLite accepts as matching nothing, so 0 is returned.
    final int _inputSize = uids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append(" ");
    final String _sql = _stringBuilder.toString();
    // Compiled straight from the database rather than acquired from a SharedSQLiteStatement, so no
    // release step follows.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // sessStatus takes index 1 and the uids follow from index 2. With 3 uids they fill indexes 2,
    // 3 and 4, matching the placeholders built above.
    _stmt.bindLong(_argIndex, sessStatus);
    _argIndex = 2;
    for (String _item : uids) {
      // A null element is bound as NULL. NULL never satisfies IN, so that entry matches no row but
      // still takes its own placeholder position.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // The count covers all matched uids together. Duplicate uids in the list do not change a row
      // twice, so the count can be smaller than the list size.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
