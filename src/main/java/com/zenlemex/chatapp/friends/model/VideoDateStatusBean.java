package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/** Whether the current user's video dating is switched on at the server. */
public class VideoDateStatusBean {

    @SerializedName("status")
    public boolean status;
}
