/*
 * Request body carrying the fromUids string for Gson; needSessStatus is sent as 1 unless a caller
 * changes it.
 */
package com.gj.rong.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class UidsStatusRequest extends BaseRequest {
    @SerializedName("fromUids")
    public String fromUids;
    @SerializedName("needSessStatus")
    public int needSessStatus=1;
}
