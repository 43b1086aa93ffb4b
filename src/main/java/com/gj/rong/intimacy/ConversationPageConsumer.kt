/*
 * Checks each fetched page of conversations and, when the page is short, records in local config
 * that the list is complete and the time this happened.
 */
package com.gj.rong.intimacy

import com.gj.basemodule.lovestory.AppLocalConfig
import com.tencent.imsdk.v2.V2TIMConversation
import io.reactivex.functions.Consumer

object ConversationPageConsumer : Consumer<List<V2TIMConversation>> {

    override fun accept(t: List<V2TIMConversation>?) {
        // A null page throws a NullPointerException here.
        onConversationPage(t!!)
    }

    // A page with fewer than 20 conversations marks the list as finished
    private fun onConversationPage(conversations: List<V2TIMConversation>) {
        if (conversations.size < 20) {
            AppLocalConfig.getInstance().conversationListFinished = true
            // The sync time, in epoch milliseconds, is only set together with the flag: a page of
            // 19 sets both, and a page of 20 sets neither.
            AppLocalConfig.getInstance().lastConversationSyncTime = System.currentTimeMillis()
        }
    }

}
