/*
 * Gson-mapped body for adding comment content to a moment; replyId is a boxed Long and may be
 * null, unlike momentId.
 */
package com.zenlemex.chatapp.dynamic.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class AddCommentRequest extends BaseRequest {
    @SerializedName("momentId")
    public long momentId;
    @SerializedName("replyId")
    public Long replyId;
    @SerializedName("content")
    public String content;
}
