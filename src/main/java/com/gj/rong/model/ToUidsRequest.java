/*
 * Request with one toUids string field on top of BaseRequest.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ToUidsRequest extends BaseRequest {
    @SerializedName("toUids")
    public String toUids;
}
