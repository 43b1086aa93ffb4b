/*
 * Response with the auto-pickup settings: an auth status and three int flags for whether audio,
 * image and text replies are set.
 */
package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;

public class AutoPickupSettingResponse {
    @SerializedName("audioIsSet")
    public int audioIsSet;
    @SerializedName("authStatus")
    public int authStatus;
    @SerializedName("imageIsSet")
    public int imageIsSet;
    @SerializedName("textIsSet")
    public int textIsSet;
}
