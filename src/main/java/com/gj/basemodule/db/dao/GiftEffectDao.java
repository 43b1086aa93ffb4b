/*
 * Declares the gift-effect table operations as RxJava types, so nothing touches the database until
 * the returned Completable or Single is subscribed. Here onConflict 1 is Room's REPLACE strategy,
 * so inserted rows overwrite conflicting ones.
 */
package com.gj.basemodule.db.dao;

import androidx.room.Dao;

@Dao
public abstract interface GiftEffectDao {
    @org.jetbrains.annotations.NotNull()
    @androidx.room.Insert(onConflict = 1)
    public abstract io.reactivex.Completable insertGiftMessage(@org.jetbrains.annotations.NotNull()
    com.gj.basemodule.db.model.GiftEffectBean... messages);

    @org.jetbrains.annotations.NotNull()
    @androidx.room.Query(value = "DELETE FROM gift_effect_bean WHERE target_id = :targetId")
    public abstract io.reactivex.Completable deleteByTargetId(@org.jetbrains.annotations.NotNull()
    java.lang.String targetId);

    /**
     * At most 300 rows are returned for a target; further matching rows are never loaded.
     */
    @org.jetbrains.annotations.NotNull()
    @androidx.room.Query(value = "SELECT * FROM gift_effect_bean WHERE target_id = :targetId LIMIT 300")
    public abstract io.reactivex.Single<java.util.List<com.gj.basemodule.db.model.GiftEffectBean>> getAllByTargetId(@org.jetbrains.annotations.NotNull()
    java.lang.String targetId);
}
