/*
 * Gson-mapped request carrying a replyId and a lastId, both primitive longs that serialize as 0
 * when unset.
 */
package com.zenlemex.chatapp.dynamic.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class CommentPageRequest extends BaseRequest {
    @SerializedName("replyId")
    public long replyId;
    @SerializedName("lastId")
    public long lastId;
}
