/*
 * Sorts each incoming conversation model into caller-owned lists and references: the result list,
 * a pinned list, a holder list and a session list, plus the latest family and guest-family group
 * positions. Every list is supplied by the caller and changed in place, so the caller reads the
 * outcome from its own lists after the stream finishes. Plain ArrayLists are not synchronized, so
 * accept calls are expected one at a time.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.RongModelPos

import io.reactivex.functions.Consumer

import java.util.concurrent.atomic.AtomicReference

internal class ConversationDispatcher(
    private val result: java.util.ArrayList<RongModel>,
    private val flag: Boolean,
    private val pinned: java.util.ArrayList<RongModel>,
    private val holderList: java.util.ArrayList<RongModel>,
    private val sessList: java.util.ArrayList<RongModel>,
    private val familyRef: AtomicReference<RongModelPos?>,
    private val guestFamilyRef: AtomicReference<RongModelPos?>
) : Consumer<RongModel> {

    override fun accept(o: RongModel) {
        dispatch(o)
    }

    private fun dispatch(it: RongModel) {
        // The official conversation is inserted at index 0 so it leads result whatever its arrival
        // order; a later official model would push an earlier one down.
        if (it.targetId == RongOfficialConversationProvider.CONVERSATION_CODE) {
            result.add(0, it)
        } else if (flag) {
            result.add(it)
        } else {
            // With flag false, pinned or top models go to pinned and are left out of result.
            if (it.isPinnedOrTop) {
                pinned.add(it)
            } else {
                result.add(it)
            }
        }

        // This check is independent of the placement above, so a model can be in result or pinned
        // and also in holderList or sessList.
        if (it.userInfo?.isHolder == true) {
            holderList.add(it)
        } else if (it.isSupportedConversation) {
            val userInfo = it.userInfo
            if (userInfo != null) {
                // Only supported, non-holder models whose user info has sessStatus -1 are
                // collected; a null userInfo skips the model.
                if (userInfo.sessStatus == -1) {
                    sessList.add(it)
                }
            }
        }

        if ("Public" == it.timConversation?.groupType) {
            // For a Public group, a match with the current user's fid fills familyRef and any
            // other group fills guestFamilyRef. Each later match overwrites the earlier one,
            // always with position -1.
            if (UserInfoConfig.getInstance().fid == it.timConversation?.groupID) {
                familyRef.set(RongModelPos(it, -1))
            } else {
                guestFamilyRef.set(RongModelPos(it, -1))
            }
        }
    }
}
