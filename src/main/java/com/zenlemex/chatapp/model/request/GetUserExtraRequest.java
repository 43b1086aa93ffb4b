/*
 * Request for another user's extra info such as gifts or medals, naming the user by targetUid and
 * choosing what to return through field.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 获取用户的其他信息，如礼物，勋章等
 */
public class GetUserExtraRequest extends BaseRequest {

    @SerializedName("targetUid")
    public String targetUid;

    @SerializedName("field")
    public String field;

}
