/*
 * Gson-mapped reply to a room gift send, holding the room message, the animation data and a
 * totalMfCoin string.
 */
package com.gj.rong.model;

import com.gj.rong.room.message.RoomAnimation;
import com.gj.rong.room.message.RoomMessageInfo;
import com.google.gson.annotations.SerializedName;

public class RoomGiftResponse {
    @SerializedName("msgInfo")
    public RoomMessageInfo msgInfo;

    @SerializedName("animation")
    public RoomAnimation animation;

    @SerializedName("totalMfCoin")
    public String totalMfCoin;
}
