package com.zenlemex.chatapp.mine.edituser.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseTypedRequest;

public class GetUserTagsRequest extends BaseTypedRequest {
    @SerializedName("type")
    public int type;
}
