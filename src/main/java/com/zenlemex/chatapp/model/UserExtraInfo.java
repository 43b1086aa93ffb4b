/*
 * Gson-mapped holder for a user's extra data: an int system id plus medal and received-gift lists,
 * either of which may be null.
 */
package com.zenlemex.chatapp.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserExtraInfo {
    @SerializedName("systemId")
    public int systemId;

    @SerializedName("medals")
    @Nullable
    public List<String> medals;

    @SerializedName("receivedGifts")
    @Nullable
    public List<ReceiveGift> receivedGifts;

}
