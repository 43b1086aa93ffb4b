package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /mf/chatRoom/sendMsg: the sender's identity in the room and, after a paid top
 * message, the coins left.
 */
public class SendMessageResult {
    @SerializedName("identity")
    public int identity;
    @SerializedName("balance")
    public long balance;

    public int getIdentity() {
        return identity;
    }

    public long getBalance() {
        return balance;
    }
}
