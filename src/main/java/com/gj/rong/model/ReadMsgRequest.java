package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Request body marking messages read: their ids joined by commas.
 */
public class ReadMsgRequest extends BaseRequest {
    @SerializedName("msgIds")
    public String msgIds;
}
