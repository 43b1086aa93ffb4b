/*
 * Stores and reads per-conversation report markers in the conversation_report_info table through
 * Room; each row holds a chat uid, a uid, the last message id and an is_report flag stored as 1 or
 * 0. Writes go through two adapters and a shared DELETE statement, all built once in the
 * constructor over the same RoomDatabase. Each write call runs in its own transaction, so a batch
 * is applied in full or not at all. Reads pick rows whose flag is 0, either as a count or as one
 * LIMIT/OFFSET page mapped back into ConversationReportInfo objects.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gj.basemodule.db.model.ConversationReportInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConversationReportDaoImpl implements ConversationReportDao {
    // Database that every adapter and query in this class runs against; all transactions below are
    // opened on it.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ConversationReportInfo> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<ConversationReportInfo> deletionAdapter;

    private final SharedSQLiteStatement deleteStatement;

    public ConversationReportDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.insertionAdapter = new EntityInsertionAdapter<ConversationReportInfo>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE deletes any row that conflicts with the new one before
                // inserting it. nullif(?, 0) sends an id of 0 as NULL, so an unsaved entity gets a
                // freshly assigned key instead of overwriting a row with id 0.
                return "INSERT OR REPLACE INTO `conversation_report_info` (`id`,`chat_uid`,`uid`,`last_msg_id`,`is_report`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ConversationReportInfo value) {
                stmt.bindLong(1, value.getId());
                // Null strings must be bound with bindNull; placeholders 2 and 3 follow the column
                // order of the INSERT list.
                if (value.getChatUid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getChatUid());
                }
                if (value.getUid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUid());
                }
                stmt.bindLong(4, value.getLastMsgId());
                final int _tmp;
                // The boolean is stored as an integer, true as 1 and false as 0, which is what the
                // is_report = 0 and is_report = 1 filters below compare against.
                _tmp = value.isReport() ? 1 : 0;
                stmt.bindLong(5, _tmp);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ConversationReportInfo>(database) {
            @Override
            public String createQuery() {
                // Rows are matched only by id, so the other fields of the passed entities have no
                // effect on what is deleted.
                return "DELETE FROM `conversation_report_info` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ConversationReportInfo value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM conversation_report_info WHERE is_report = 1";
            }
        };
    }

    @Override
    public void insertUnReported(List<ConversationReportInfo> messages) {
        __db.assertNotSuspendingTransaction();
        // One transaction covers the whole list. If any row fails, endTransaction runs without
        // setTransactionSuccessful and every insert made by this call is rolled back.
        __db.beginTransaction();
        try {
            insertionAdapter.insert(messages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteReported(List<ConversationReportInfo> messages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per entity; an entity whose id matches no row
            // changes nothing.
            deletionAdapter.handleMultiple(messages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllReported() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and handed back in finally, so
        // the compiled DELETE can be used by the next call even when execution throws.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            deleteStatement.release(_stmt);
        }
    }

    @Override
    public int countUnReported(String chatUid) {
        // Counts rows with is_report 0 whose uid column equals the argument. A null argument binds
        // NULL, and uid = NULL is never true in SQL, so the count is then 0.
        final String _sql = "SELECT COUNT(*) FROM conversation_report_info WHERE is_report = 0 AND uid =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (chatUid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chatUid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) yields one row even when nothing matches, so the 0 fallback only covers a
            // cursor with no rows at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query in finally returns the
            // RoomSQLiteQuery for reuse even if reading fails.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ConversationReportInfo> getUnReportedPage(String chatUid, int limit, int offset) {
        // Example: limit 20 and offset 40 skip the first 40 matching rows and return up to the
        // next 20. SQLite treats a negative limit as no limit.
        final String _sql = "SELECT * FROM conversation_report_info WHERE is_report = 0 AND uid = ? LIMIT ? OFFSET ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (chatUid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chatUid);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 3;
        _statement.bindLong(_argIndex, offset);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved by name once, before the loop; a missing column throws
            // here instead of reading a wrong index.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfChatUid = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_uid");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfLastMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_msg_id");
            final int _cursorIndexOfIsReport = CursorUtil.getColumnIndexOrThrow(_cursor, "is_report");
            final List<ConversationReportInfo> _result = new ArrayList<ConversationReportInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ConversationReportInfo _item;
                _item = new ConversationReportInfo();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpChatUid;
                _tmpChatUid = _cursor.getString(_cursorIndexOfChatUid);
                _item.setChatUid(_tmpChatUid);
                final String _tmpUid;
                _tmpUid = _cursor.getString(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                final long _tmpLastMsgId;
                _tmpLastMsgId = _cursor.getLong(_cursorIndexOfLastMsgId);
                _item.setLastMsgId(_tmpLastMsgId);
                final boolean _tmpIsReport;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsReport);
                // Any nonzero stored value reads back as reported, the inverse of the 1/0 mapping
                // used by the insert adapter.
                _tmpIsReport = _tmp != 0;
                _item.setReport(_tmpIsReport);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
