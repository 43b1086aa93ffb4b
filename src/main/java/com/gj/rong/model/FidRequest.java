/*
 * Request carrying one fid string on top of whatever BaseRequest supplies.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FidRequest extends BaseRequest {

    @SerializedName("fid")
    public String fid;
}
