/*
 * Callbacks from the comment area: replying to a moment or to a user, a deleted comment, and a
 * failed load with its message.
 */
package com.zenlemex.chatapp.dynamic.contract;

import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;

public interface DynamicCommentCallback {
    public void onReplyComment(long momentId, String username, String content);

    public void onReplyToUser(long momentId, String content, String subtitle, Long subId);

    public void onCommentDeleted(DynamicCommentBean comment);

    public void onLoadFailed(String msg);
}
