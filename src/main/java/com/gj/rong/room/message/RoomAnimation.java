package com.gj.rong.room.message;

import com.google.gson.annotations.SerializedName;

/**
 * The animation of a room game message (a dice or guessing GIF): the GIF that plays the result.
 */
public class RoomAnimation {
    @SerializedName("url")
    public String url;

    public String url() {
        return url;
    }
}
