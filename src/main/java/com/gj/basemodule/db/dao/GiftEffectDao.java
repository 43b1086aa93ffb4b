package com.gj.basemodule.db.dao;

import androidx.room.Dao;

import kotlin.Metadata;

@Dao
@Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 1, d1 = {"\u0000.\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0018\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0011\n\u0002\b\u0002\bg\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H'J\u001c\u0010\u0006\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\t0\b0\u00072\u0006\u0010\u0004\u001a\u00020\u0005H'J!\u0010\n\u001a\u00020\u00032\u0012\u0010\u000b\u001a\n\u0012\u0006\b\u0001\u0012\u00020\t0\f\"\u00020\tH'\u00a2\u0006\u0002\u0010\r\u00a8\u0006\u000e"}, d2 = {"Lcom/gj/basemodule/db/dao/GiftEffectDao;", "", "deleteByTargetId", "Lio/reactivex/Completable;", "targetId", "", "getAllByTargetId", "Lio/reactivex/Single;", "", "Lcom/gj/basemodule/db/model/GiftEffectBean;", "insertGiftMessage", "messages", "", "([Lcom/gj/basemodule/db/model/GiftEffectBean;)Lio/reactivex/Completable;", "basemodule_release"})
public abstract interface GiftEffectDao {
    @org.jetbrains.annotations.NotNull()
    @androidx.room.Insert(onConflict = 1)
    public abstract io.reactivex.Completable insertGiftMessage(@org.jetbrains.annotations.NotNull()
    com.gj.basemodule.db.model.GiftEffectBean... messages);

    @org.jetbrains.annotations.NotNull()
    @androidx.room.Query(value = "DELETE FROM gift_effect_bean WHERE target_id = :targetId")
    public abstract io.reactivex.Completable deleteByTargetId(@org.jetbrains.annotations.NotNull()
    java.lang.String targetId);

    @org.jetbrains.annotations.NotNull()
    @androidx.room.Query(value = "SELECT * FROM gift_effect_bean WHERE target_id = :targetId LIMIT 300")
    public abstract io.reactivex.Single<java.util.List<com.gj.basemodule.db.model.GiftEffectBean>> getAllByTargetId(@org.jetbrains.annotations.NotNull()
    java.lang.String targetId);
}
