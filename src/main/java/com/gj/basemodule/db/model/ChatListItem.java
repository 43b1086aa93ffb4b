package com.gj.basemodule.db.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's completion of one conversation of the list: the partner (uid) with the fields the
 * conversation list shows beside the last message.
 */
public class ChatListItem {
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("intimacy")
    public int intimacy;
    @SerializedName("status")
    public int status;
}
