package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/**
 * Whether a private chat with a user is open (1) or not yet (0), as the server tells.
 */
public class SessStatus {
    @SerializedName("uid")
    public String uid;
    @SerializedName("status")
    public int status;
}
