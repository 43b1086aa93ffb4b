package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * A gift on a user's gift wall (UserExtraInfo.receivedGifts): the live profile card shows its
 * picture.
 */
public class ReceiveGift {
    @SerializedName("img")
    public String img;
}
