package com.zenlemex.chatapp.dynamic.interfaces;

import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;

import org.jetbrains.annotations.Nullable;

/**
 * Taps on the rows of a moment's comments: reply to a comment, the comment's menu (long press),
 * its more replies, its author.
 */
public interface OnCommentItemClickListener {

    void onCommentItemClick(long commentId, @Nullable String userId, @Nullable String userName);

    /** parentReplyId is the comment a reply answers, null for a comment on the moment. */
    void onCommentItemLongClick(long commentId, @Nullable String userId, @Nullable String userName, @Nullable Long parentReplyId);

    void onMoreCommentClick(@Nullable DynamicCommentBean commentBean);

    void onUserAvatarClick(@Nullable String userId);
}
