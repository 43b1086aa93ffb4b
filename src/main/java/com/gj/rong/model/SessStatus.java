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
    /** 1 while the user is online. */
    @SerializedName("onlineStatus")
    public int onlineStatus;
    /** The user's account state; 3 marks an account that is gone. */
    @SerializedName("userStatus")
    public int userStatus;
}
