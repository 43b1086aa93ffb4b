/*
 * Request body pairing a user id string with an int page number, both named for Gson.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetFamiliarRankRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;

    @SerializedName("page")
    public int page;

}
