/* Stand-in for the Tencent IM SDK V2TIM API (com.tencent.imsdk.v2): the real SDK needs its native library and Tencent cloud. This one keeps messages and conversations in memory for the signed-in user. Own code, only the members the app calls. */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    public void onSyncServerStart() {
    }

    public void onSyncServerFinish() {
    }

    public void onSyncServerFailed() {
    }

    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }

    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }
}
