package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/**
 * The angel (exclusive guard) of a user. A uid of "0" means the place is free; the viewer's own
 * intimacy and the intimacy needed to take the place come with it.
 */
public class Angel {

    @SerializedName("uid")
    private String uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("headPic")
    private String headPic;
    @SerializedName("intimacyLevel")
    private int intimacyLevel;
    @SerializedName("levelName")
    private String levelName;
    @SerializedName("minIntimacy")
    private long minIntimacy;
    @SerializedName("myIntimacy")
    private long myIntimacy;

    /** True when the server sent no angel data at all (no uid, not even "0"). */
    public boolean isNull() {
        return uid == null || uid.isEmpty();
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public int getIntimacyLevel() {
        return intimacyLevel;
    }

    public String getLevelName() {
        return levelName;
    }

    public long getMinIntimacy() {
        return minIntimacy;
    }

    public long getMyIntimacy() {
        return myIntimacy;
    }
}
