/*
 * Maps each conversation state change event to its target id, for use as an RxJava mapping
 * function.
 */
package com.zenlemex.chatapp.friends.fragments

import com.gj.rong.event.OnConversationStateChangedEvent
import io.reactivex.functions.Function

internal object ConversationIdMapper : Function<OnConversationStateChangedEvent, String> {
    override fun apply(t: OnConversationStateChangedEvent): String {
        return t.targetId
    }
}
