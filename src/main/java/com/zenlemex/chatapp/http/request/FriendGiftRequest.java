/*
 * Request body with a user id string and an isOther integer flag, serialized by Gson under exactly
 * those keys.
 */
package com.zenlemex.chatapp.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FriendGiftRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
    @SerializedName("isOther")
    public int isOther;
}
