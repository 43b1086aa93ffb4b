/*
 * Request for one page of the family square, with a string type and onlyRank sent as an int rather
 * than a boolean.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * des :  家族-广场-请求bean
 */

public class FamilySquareRequest extends BaseRequest {

    @SerializedName("page")
    public int page;
    @SerializedName("type")
    public String type;
    @SerializedName("onlyRank")
    public int onlyRank;
}
