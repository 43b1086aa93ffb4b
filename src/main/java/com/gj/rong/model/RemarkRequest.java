/*
 * Request pairing a uid with a remark string, on top of BaseRequest.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RemarkRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
    @SerializedName("remark")
    public String remark;


}
