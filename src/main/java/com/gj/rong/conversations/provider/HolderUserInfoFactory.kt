/*
 * Builds a new placeholder IMUserInfo flagged as a holder each time its stream emits, ignoring the
 * emitted value. The uid and last-message time are read from shared AtomicReferences at call time,
 * so values the caller set before the emission are used.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.db.model.IMUserInfo

import io.reactivex.functions.Function

import java.util.concurrent.atomic.AtomicReference

internal class HolderUserInfoFactory(
    private val intimacy: Int,
    private val uidRef: AtomicReference<String?>,
    private val lastMsgTimeRef: AtomicReference<Long?>
) : Function<Any, IMUserInfo> {
    override fun apply(t: Any): IMUserInfo {
        return createHolderInfo(t)
    }

    private fun createHolderInfo(it: Any): IMUserInfo {
        val info = IMUserInfo()
        info.isHolder = true
        info.intimacy = intimacy
        // The uid also serves as nickname; both are null if uidRef was never set.
        info.nickname = uidRef.get()
        info.uid = uidRef.get()
        // A missing time falls back to 0, and every holder gets infoType -1.
        info.lastMsgTimeMills = lastMsgTimeRef.get() ?: 0L
        info.infoType = -1
        return info
    }

}
