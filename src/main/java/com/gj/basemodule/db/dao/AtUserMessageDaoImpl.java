/*
 * Reads and writes at_user_message rows for one room and user. The constructor prepares an
 * insertion adapter and a reusable delete statement. insert and deleteAtMessages each wrap their
 * write in a transaction that commits only if the statement succeeds; an exception skips
 * setTransactionSuccessful, so endTransaction rolls it back. queryAtMessages binds the room and
 * user, then maps each cursor row back into an AtUserMessage, oldest sent_time first. A null
 * argument is bound as SQL NULL. Because = NULL is never true in SQL, a null target or user
 * matches no rows in the query or the delete.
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

import com.gj.basemodule.db.model.AtUserMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO for at_user_message rows; each method runs on the calling thread.
 */
public final class AtUserMessageDaoImpl implements AtUserMessageDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<AtUserMessage> insertionAdapter;

    private final SharedSQLiteStatement deleteStatement;

    public AtUserMessageDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.insertionAdapter = new EntityInsertionAdapter<AtUserMessage>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns id 0 into NULL, so an entity whose id is still 0 gets a new
                // AUTOINCREMENT id. With id 5, OR REPLACE overwrites the existing row 5 instead.
                return "INSERT OR REPLACE INTO `at_user_message` (`id`,`user_id`,`message_id`,`conversation_type`,`target_id`,`sent_time`,`msg_server_id`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AtUserMessage value) {
                // Bind indexes follow the column order of createQuery: 1 is id and 7 is
                // msg_server_id.
                stmt.bindLong(1, value.getId());
                bindString(stmt, 2, value.getUserId());
                bindString(stmt, 3, value.getMessageId());
                stmt.bindLong(4, value.getConversationType());
                bindString(stmt, 5, value.getTargetId());
                stmt.bindLong(6, value.getSentTime());
                stmt.bindLong(7, value.getMsgServerId());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // One compiled statement, handed out by acquire and returned by release in
                // deleteAtMessages.
                return "DELETE FROM at_user_message WHERE target_id = ? AND user_id = ?";
            }
        };
    }

    /**
     * Android's bindString does not accept null, so a null field is bound as SQL NULL instead.
     */
    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(AtUserMessage message) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            insertionAdapter.insert(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<AtUserMessage> queryAtMessages(String targetId, String userId) {
        // The query object is taken from Room's pool sized for 2 arguments and is returned to it
        // in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM at_user_message WHERE target_id = ? AND user_id = ? ORDER BY sent_time", 2);
        bindArg(_statement, 1, targetId);
        bindArg(_statement, 2, userId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each lookup throws if the column is absent, so a table without a mapped column fails
            // here instead of yielding default values.
            final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _userId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _messageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
            final int _conversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_type");
            final int _targetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
            final int _sentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_time");
            final int _msgServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_server_id");
            // Sized to the row count. A room with no mentions yields an empty list, never null.
            final List<AtUserMessage> _result = new ArrayList<AtUserMessage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AtUserMessage _item = new AtUserMessage();
                _item.setId(_cursor.getInt(_id));
                _item.setUserId(_cursor.getString(_userId));
                _item.setMessageId(_cursor.getString(_messageId));
                _item.setConversationType(_cursor.getInt(_conversationType));
                _item.setTargetId(_cursor.getString(_targetId));
                _item.setSentTime(_cursor.getInt(_sentTime));
                _item.setMsgServerId(_cursor.getInt(_msgServerId));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    private static void bindArg(RoomSQLiteQuery statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void deleteAtMessages(String targetId, String userId) {
        __db.assertNotSuspendingTransaction();
        // The arguments are bound before the transaction starts. The statement goes back to the
        // shared pool in finally so the next call can reuse it.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        bindString(_stmt, 1, targetId);
        bindString(_stmt, 2, userId);
        __db.beginTransaction();
        try {
            // The number of deleted rows is not used. Deleting a room and user that have no rows
            // is a no-op that still commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            deleteStatement.release(_stmt);
        }
    }
}
