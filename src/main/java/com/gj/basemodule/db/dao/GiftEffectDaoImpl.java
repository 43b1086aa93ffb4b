/*
 * Implements GiftEffectDao for the gift_effect_bean table with all three operations deferred. The
 * insert and the delete are wrapped in Completable.fromCallable and the read in an RxRoom Single,
 * so the SQL runs on whatever scheduler subscribes and runs again for each new subscription. The
 * insertion adapter and the DELETE statement are built once in the constructor and shared by every
 * call on the same RoomDatabase. Writes run in a transaction that commits only when the statement
 * finishes without throwing. Reads rebuild each row through the GiftEffectBean constructor, then
 * set id and toAvatar with setters.
 */
package com.gj.basemodule.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gj.basemodule.db.model.GiftEffectBean;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GiftEffectDaoImpl implements GiftEffectDao {
    private final RoomDatabase __db;

    // Compiled INSERT OR REPLACE for GiftEffectBean, reused by every insertGiftMessage call.
    private final EntityInsertionAdapter<GiftEffectBean> __insertionAdapterOfGiftEffectBean;

    // Shared DELETE-by-target statement, acquired and released around each delete.
    private final SharedSQLiteStatement __preparedStmtOfDeleteByTargetId;

    public GiftEffectDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGiftEffectBean = new EntityInsertionAdapter<GiftEffectBean>(__db) {
            @Override
            public String createQuery() {
                // The 17 placeholders follow the column list in order. nullif(?, 0) sends an id of
                // 0 as NULL so a new key is assigned rather than replacing row 0, and OR REPLACE
                // overwrites any conflicting row.
                return "INSERT OR REPLACE INTO `gift_effect_bean` (`id`,`target_id`,`gift_num`,`gift_effect`,`gift_combo_num`,`gift_id`,`gift_name`,`gift_price`,`gift_icon`,`from_uid`,`from_nick_name`,`from_avatar`,`to_nickname`,`toAvatar`,`to_uid`,`received_time`,`showType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GiftEffectBean value) {
                stmt.bindLong(1, value.getId());
                // Each nullable String field is bound with bindNull when absent, since bindString
                // cannot take null; fields such as gift_num and gift_price are stored as text.
                if (value.getTargetId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTargetId());
                }
                if (value.getGiftNum() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getGiftNum());
                }
                if (value.getGiftEffect() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getGiftEffect());
                }
                if (value.getGiftComboNum() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getGiftComboNum());
                }
                if (value.getGiftId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getGiftId());
                }
                if (value.getGiftName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getGiftName());
                }
                if (value.getGiftPrice() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getGiftPrice());
                }
                if (value.getGiftIcon() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getGiftIcon());
                }
                if (value.getFromUid() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getFromUid());
                }
                if (value.getFromNickName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFromNickName());
                }
                if (value.getFromAvatar() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getFromAvatar());
                }
                if (value.getToNickname() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getToNickname());
                }
                if (value.getToAvatar() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getToAvatar());
                }
                if (value.getToUid() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getToUid());
                }
                // receivedTime and showType are primitives and need no null check; showType is
                // widened from int to long because bindLong is the only integer binder.
                stmt.bindLong(16, value.getReceivedTime());
                stmt.bindLong(17, (long)value.getShowType());
            }
        };
        this.__preparedStmtOfDeleteByTargetId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM gift_effect_bean WHERE target_id = ?";
            }
        };
    }

    @Override
    public Completable insertGiftMessage(final GiftEffectBean... messages) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Runs when the Completable is subscribed. The whole varargs array is inserted in
                // one transaction, so a failure on any bean rolls back the others and reaches the
                // subscriber as onError.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfGiftEffectBean.insert(messages);
                    __db.setTransactionSuccessful();
                    // A Completable carries no value, so the callable returns null.
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable deleteByTargetId(final String targetId) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The statement is acquired and bound inside the callable, so each subscription
                // binds the target this call was made with. A null target binds NULL, and
                // target_id = NULL matches no row.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTargetId.acquire();
                int _argIndex = 1;
                if (targetId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, targetId);
                }
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                    // Released after endTransaction inside finally, so the shared statement is
                    // returned even when the delete throws.
                    __preparedStmtOfDeleteByTargetId.release(_stmt);
                }
            }
        });
    }

    @Override
    public Single<List<GiftEffectBean>> getAllByTargetId(String targetId) {
        // The query is acquired and bound when this method is called, before any subscription; the
        // cursor is only opened later, inside the callable.
        final String _sql = "SELECT * FROM gift_effect_bean WHERE target_id = ? LIMIT 300";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (targetId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, targetId);
        }
        // RxRoom.createSingle runs the callable on subscription and emits the list; no matching
        // rows gives an empty list, not an error.
        return RxRoom.createSingle(new Callable<List<GiftEffectBean>>() {
            @Override
            public List<GiftEffectBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // All 17 column indexes are looked up by name once per run;
                    // getColumnIndexOrThrow fails fast if the table lacks a column.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_id");
                    final int _cursorIndexOfGiftNum = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_num");
                    final int _cursorIndexOfGiftEffect = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_effect");
                    final int _cursorIndexOfGiftComboNum = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_combo_num");
                    final int _cursorIndexOfGiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_id");
                    final int _cursorIndexOfGiftName = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_name");
                    final int _cursorIndexOfGiftPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_price");
                    final int _cursorIndexOfGiftIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "gift_icon");
                    final int _cursorIndexOfFromUid = CursorUtil.getColumnIndexOrThrow(_cursor, "from_uid");
                    final int _cursorIndexOfFromNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "from_nick_name");
                    final int _cursorIndexOfFromAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "from_avatar");
                    final int _cursorIndexOfToNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "to_nickname");
                    final int _cursorIndexOfToAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "toAvatar");
                    final int _cursorIndexOfToUid = CursorUtil.getColumnIndexOrThrow(_cursor, "to_uid");
                    final int _cursorIndexOfReceivedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "received_time");
                    final int _cursorIndexOfShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "showType");
                    // Initial capacity is the cursor's row count, so the list does not have to
                    // grow while it is filled.
                    final List<GiftEffectBean> _result = new ArrayList<GiftEffectBean>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final GiftEffectBean _item;
                        final String _tmpTargetId;
                        _tmpTargetId = _cursor.getString(_cursorIndexOfTargetId);
                        final String _tmpGiftNum;
                        _tmpGiftNum = _cursor.getString(_cursorIndexOfGiftNum);
                        final String _tmpGiftEffect;
                        _tmpGiftEffect = _cursor.getString(_cursorIndexOfGiftEffect);
                        final String _tmpGiftComboNum;
                        _tmpGiftComboNum = _cursor.getString(_cursorIndexOfGiftComboNum);
                        final String _tmpGiftId;
                        _tmpGiftId = _cursor.getString(_cursorIndexOfGiftId);
                        final String _tmpGiftName;
                        _tmpGiftName = _cursor.getString(_cursorIndexOfGiftName);
                        final String _tmpGiftPrice;
                        _tmpGiftPrice = _cursor.getString(_cursorIndexOfGiftPrice);
                        final String _tmpGiftIcon;
                        _tmpGiftIcon = _cursor.getString(_cursorIndexOfGiftIcon);
                        final String _tmpFromUid;
                        _tmpFromUid = _cursor.getString(_cursorIndexOfFromUid);
                        final String _tmpFromNickName;
                        _tmpFromNickName = _cursor.getString(_cursorIndexOfFromNickName);
                        final String _tmpFromAvatar;
                        _tmpFromAvatar = _cursor.getString(_cursorIndexOfFromAvatar);
                        final String _tmpToNickname;
                        _tmpToNickname = _cursor.getString(_cursorIndexOfToNickname);
                        final String _tmpToUid;
                        _tmpToUid = _cursor.getString(_cursorIndexOfToUid);
                        final long _tmpReceivedTime;
                        _tmpReceivedTime = _cursor.getLong(_cursorIndexOfReceivedTime);
                        final int _tmpShowType;
                        _tmpShowType = _cursor.getInt(_cursorIndexOfShowType);
                        // The constructor takes fifteen values. id and toAvatar are not among its
                        // parameters, so they are filled by setters afterwards, which is why
                        // toAvatar is read below rather than here.
                        _item = new GiftEffectBean(_tmpTargetId,_tmpGiftNum,_tmpGiftEffect,_tmpGiftComboNum,_tmpGiftId,_tmpGiftName,_tmpGiftPrice,_tmpGiftIcon,_tmpFromUid,_tmpFromNickName,_tmpFromAvatar,_tmpToNickname,_tmpToUid,_tmpReceivedTime,_tmpShowType);
                        // id is read as long here, while ConversationReportDaoImpl reads its id
                        // as int.
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpToAvatar;
                        _tmpToAvatar = _cursor.getString(_cursorIndexOfToAvatar);
                        _item.setToAvatar(_tmpToAvatar);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the pooled query stays bound so that a later
                    // subscription can run it again.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The RoomSQLiteQuery goes back to the pool only when this callable is garbage
                // collected, which keeps it usable for every subscription of the returned Single.
                _statement.release();
            }
        });
    }
}
