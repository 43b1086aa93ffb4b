/*
 * Request naming one message by both its msgKey and its msgId, on top of BaseRequest.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class MsgKeyRequest extends BaseRequest {
    @SerializedName("msgKey")
    public String msgKey;

    @SerializedName("msgId")
    public String msgId;
}
