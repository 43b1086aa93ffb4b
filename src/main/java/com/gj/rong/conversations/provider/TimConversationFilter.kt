/*
 * An RxJava Predicate that keeps only models whose timConversation is not null.
 */
package com.gj.rong.conversations.provider

import com.gj.rong.bean.RongModel

import io.reactivex.functions.Predicate

object TimConversationFilter : Predicate<RongModel> {
    override fun test(it: RongModel): Boolean = hasTimConversation(it)

    private fun hasTimConversation(it: RongModel): Boolean {
        return it.timConversation != null
    }

}
