package com.gj.im.listener;

import com.tencent.imsdk.v2.V2TIMConversation;

import java.util.List;

/**
 * Told of the IM connection and of changes to the conversation list.
 */
public interface ConnectStatusListener {
    void onConnectSuccess();

    void onConnectFailed(int code, String error);

    void onSyncFinished();

    void onConversationsChanged(List<V2TIMConversation> conversations);
}
