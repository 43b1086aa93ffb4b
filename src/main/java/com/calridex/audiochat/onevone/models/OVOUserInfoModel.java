/*
 * Holds a user's uid, nickname, headPic and attention flag, each bound by Gson to its own JSON
 * name.
 */
package com.calridex.audiochat.onevone.models;

import com.google.gson.annotations.SerializedName;

public class OVOUserInfoModel {
    @SerializedName("uid")
    public String uid;
    @SerializedName("isAttention")
    public boolean isAttention;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
}
