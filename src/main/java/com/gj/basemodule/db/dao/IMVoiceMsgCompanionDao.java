package com.gj.basemodule.db.dao;

import androidx.room.Dao;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 1, d1 = {"\u0000*\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0011\n\u0002\u0018\u0002\n\u0002\b\u0003\bg\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H'J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0006\u001a\u00020\u0007H'J!\u0010\b\u001a\u00020\u00032\u0012\u0010\t\u001a\n\u0012\u0006\b\u0001\u0012\u00020\u000b0\n\"\u00020\u000bH'\u00a2\u0006\u0002\u0010\fJ\u001a\u0010\r\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\u0004\u001a\u00020\u0005H\'\u00a8\u0006\u000e"}, d2 = {"Lcom/gj/basemodule/db/dao/IMVoiceMsgCompanionDao;", "", "delete", "", "msgId", "", "uid", "", "insert", "imVoiceMsgCompanion", "", "Lcom/gj/basemodule/db/model/IMVoiceMsgCompanion;", "([Lcom/gj/basemodule/db/model/IMVoiceMsgCompanion;)V", "query", "basemodule_release"})
@Dao
public abstract interface IMVoiceMsgCompanionDao {
    @org.jetbrains.annotations.Nullable()
    @androidx.room.Query(value = "SELECT * FROM im_voice_msg_cmp WHERE uid =:uid AND mid = :msgId LIMIT 1")
    public abstract com.gj.basemodule.db.model.IMVoiceMsgCompanion getByUidAndMsgId(@org.jetbrains.annotations.NotNull()
    java.lang.String uid, int msgId);

    @androidx.room.Query(value = "DELETE FROM im_voice_msg_cmp WHERE uid = :uid")
    public abstract void deleteByUid(@org.jetbrains.annotations.NotNull()
    java.lang.String uid);

    @androidx.room.Insert(onConflict = 1)
    public abstract void insert(@org.jetbrains.annotations.NotNull()
    com.gj.basemodule.db.model.IMVoiceMsgCompanion... imVoiceMsgCompanion);

    @androidx.room.Query(value = "DELETE FROM im_voice_msg_cmp WHERE mid = :msgId")
    public abstract void deleteByMsgId(int msgId);
}
