/*
 * Request for a user search, sending the single id string to look up.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * @des 搜索用户请求
 */

public class FriendSearchRequest extends BaseRequest {
    @SerializedName("id")
    public String id;
}
