/*
 * Gson request body pairing an integer type with a string mid, each under its own JSON key.
 */
package com.zenlemex.chatapp.record.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class MidTypeRequest extends BaseRequest{

    @SerializedName("type")
    public int type;

    @SerializedName("mid")
    public String mid;

}
