/*
 * Gson model holding a user's uid, nickname and headPic strings, each read from the JSON key of
 * the same name.
 */
package com.zenlemex.chatapp.story.model;

import com.google.gson.annotations.SerializedName;

public class LoverInfo {
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
}
