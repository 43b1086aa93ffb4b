/*
 * Request body holding a single toUid string, serialized by Gson under that name.
 */
package com.gj.rong.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ToUidRequest extends BaseRequest {
    @SerializedName("toUid")
    public String toUid;

}
