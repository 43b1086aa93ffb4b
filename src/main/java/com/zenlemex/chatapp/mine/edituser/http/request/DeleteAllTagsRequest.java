/*
 * Request carrying one string, tagType, serialized by Gson under that same key.
 */
package com.zenlemex.chatapp.mine.edituser.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class DeleteAllTagsRequest extends BaseRequest {
    @SerializedName("tagType")
    public String tagType;
}
