/* Stand-in for the Tencent IM SDK V2TIM API (com.tencent.imsdk.v2): the real SDK needs its native library and Tencent cloud. This one keeps messages and conversations in memory for the signed-in user. Own code, only the members the app calls. */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }

    public void onRecvMessageModified(V2TIMMessage msg) {
    }
}
