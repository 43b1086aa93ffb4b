/*
 * Room queries on im_voice_msg_cmp rows keyed by uid and message id, used to fetch, insert, or
 * delete a companion row for a voice message.
 */
package com.gj.basemodule.db.dao;

import androidx.room.Dao;

@Dao
public abstract interface IMVoiceMsgCompanionDao {
    /**
     * Returns null when no row matches both the uid and the message id.
     */
    @org.jetbrains.annotations.Nullable()
    @androidx.room.Query(value = "SELECT * FROM im_voice_msg_cmp WHERE uid =:uid AND mid = :msgId LIMIT 1")
    public abstract com.gj.basemodule.db.model.IMVoiceMsgCompanion getByUidAndMsgId(@org.jetbrains.annotations.NotNull()
    java.lang.String uid, int msgId);

    @androidx.room.Query(value = "DELETE FROM im_voice_msg_cmp WHERE uid = :uid")
    public abstract void deleteByUid(@org.jetbrains.annotations.NotNull()
    java.lang.String uid);

    /**
     * onConflict 1 is Room's REPLACE strategy, so a conflicting row is overwritten.
     */
    @androidx.room.Insert(onConflict = 1)
    public abstract void insert(@org.jetbrains.annotations.NotNull()
    com.gj.basemodule.db.model.IMVoiceMsgCompanion... imVoiceMsgCompanion);

    @androidx.room.Query(value = "DELETE FROM im_voice_msg_cmp WHERE mid = :msgId")
    public abstract void deleteByMsgId(int msgId);
}
