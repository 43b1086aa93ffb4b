package com.lormedex.calridex.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * The few columns of the signed-in user's info that a screen asked for: coin balance, level and VIP level.
 */
public class UserInfoLite {
    @SerializedName("coin")
    public int coin;
    @SerializedName("level")
    public int level;
    @SerializedName("vipLevel")
    public int vipLevel;
}
