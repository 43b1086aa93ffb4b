/*
 * Request body carrying the toUids string plus an int type, both named for Gson.
 */
package com.gj.rong.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ToUidsTypeRequest extends BaseRequest {
    @SerializedName("toUids")
    public String toUids;
    @SerializedName("type")
    public int type;
}
