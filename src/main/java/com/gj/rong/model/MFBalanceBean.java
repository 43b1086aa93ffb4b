package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's own voice-introduction state as the server reports it: review status
 * (1 passed, 2 in review, 3 refused; 0 recorded, not yet sent), its length in seconds and its url.
 */
public class MFBalanceBean {
    @SerializedName("audioStatus")
    public int audioStatus = -1;
    @SerializedName("audioLength")
    public int audioLength;
    @SerializedName("audioUrl")
    public String audioUrl;
}
