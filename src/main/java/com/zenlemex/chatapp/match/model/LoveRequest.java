/*
 * Like/dislike request body: the flag travels as an int, the target user as toUid.
 */
package com.zenlemex.chatapp.match.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class LoveRequest extends BaseRequest {

    @SerializedName("isLove")
    public int isLove;
    @SerializedName("toUid")
    public String toUid;

}
