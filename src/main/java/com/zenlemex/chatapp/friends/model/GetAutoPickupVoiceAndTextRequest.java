/*
 * Request body holding one int type value, named type for Gson.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetAutoPickupVoiceAndTextRequest extends BaseRequest {
    @SerializedName("type")
    public int type;
}
