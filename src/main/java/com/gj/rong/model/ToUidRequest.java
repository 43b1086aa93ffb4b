/*
 * Request with a single toUid field. MomentMsgRequest extends it.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ToUidRequest extends BaseRequest {
    @SerializedName("toUid")
    public String toUid;

}
