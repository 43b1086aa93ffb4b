/*
 * Keeps only models that carry an SDK conversation and drops those whose timConversation is null.
 */
package com.gj.rong.intimacy

import com.gj.rong.bean.RongModel
import io.reactivex.functions.Predicate

object HasConversationFilter : Predicate<RongModel> {

    override fun test(t: RongModel): Boolean {
        return hasConversation(t)
    }

    private fun hasConversation(rongModel: RongModel) : Boolean {
        return rongModel.timConversation != null
    }
}
