package com.gj.rong.message;

import com.google.gson.annotations.SerializedName;

/**
 * The older shape of a message's local extra: only status, tag and data.
 */
public class LegacyMessageExtra {
    @SerializedName("status")
    public int status;
    @SerializedName("tag")
    public String tag;
    @SerializedName("data")
    public String data;
}
