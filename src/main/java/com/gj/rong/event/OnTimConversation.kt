/*
 * Event carrying IM conversations, a new-add flag and a mutable revoke message id.
 */
package com.gj.rong.event

import com.tencent.imsdk.v2.V2TIMConversation

class OnTimConversation(val conversationList: List<V2TIMConversation>, val isNewAdd: Boolean) {
    var revokeMsgId: String = ""
}
