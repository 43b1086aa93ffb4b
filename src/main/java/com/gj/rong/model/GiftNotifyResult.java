package com.gj.rong.model;

import com.gj.rong.room.message.RoomGiftInfo;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to a gift sent in a chat room: the sender's coin balance after it and the sender's
 * identity in the room, and the gift as the room shows it.
 */
public class GiftNotifyResult {
    @SerializedName("totalMfCoin")
    public String totalMfCoin;

    @SerializedName("identity")
    public int identity;

    @SerializedName("gift")
    public RoomGiftInfo gift;

    @Override
    public String toString() {
        return "GiftNotifyResult{totalMfCoin=" + totalMfCoin + ", identity=" + identity + "}";
    }
}
