package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/**
 * One user of another user's intimacy (familiar) ranking: intimacy value and level, and whether
 * this user is the angel (exclusive guard), then for how many days.
 */
public class FamiliarRankBean {

    @SerializedName("uid")
    private String uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("headPic")
    private String headPic;
    @SerializedName("value")
    private long value;
    @SerializedName("days")
    private int days;
    @SerializedName("userIsAngel")
    private boolean userIsAngel;
    @SerializedName("intimacyLevel")
    public int intimacyLevel;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public long getValue() {
        return value;
    }

    public int getDays() {
        return days;
    }

    public boolean isUserIsAngel() {
        return userIsAngel;
    }
}
