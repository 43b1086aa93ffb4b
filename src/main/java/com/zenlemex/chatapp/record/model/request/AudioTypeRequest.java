/*
 * Gson request body carrying an integer type and an integer audioId, plus whatever BaseRequest
 * contributes.
 */
package com.zenlemex.chatapp.record.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class AudioTypeRequest extends BaseRequest{

    @SerializedName("type")
    public int type;

    @SerializedName("audioId")
    public int audioId;
}
