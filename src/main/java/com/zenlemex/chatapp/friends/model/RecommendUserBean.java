package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user recommended for a one-tap greeting; isSelect is the local tick in the recommend list.
 */
public class RecommendUserBean {

    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;

    public boolean isSelect;
}
