/*
 * Gson mapping of two string fields, loveUids and dislikeUids, built on BaseRequest.
 */
package com.zenlemex.chatapp.match.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class LoveUidsResult extends BaseRequest {
    @SerializedName("loveUids")
    public String loveUids;
    @SerializedName("dislikeUids")
    public String dislikeUids;
}
