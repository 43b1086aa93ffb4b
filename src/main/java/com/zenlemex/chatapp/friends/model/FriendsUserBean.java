package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user of the make-friends lists: profile, the tags the rows show (house, car, income, height,
 * job, emotional state), badges, whether the user is live now (and in which room) and the
 * address of the user's intro video.
 */
public class FriendsUserBean {

    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("remark")
    public String remark;
    @SerializedName("headPic")
    public String headPic;
    /** 1 is male. */
    @SerializedName("sex")
    public int sex;
    @SerializedName("age")
    public int age;
    @SerializedName("city")
    public String city;
    /** 0 is offline; other values show the status icon. */
    @SerializedName("status")
    public int status;
    @SerializedName("isPlaying")
    public boolean isPlaying;
    @SerializedName("rid")
    public String rid;
    @SerializedName("signature")
    public String signature;
    @SerializedName("job")
    public String job;
    @SerializedName("annualIncome")
    public String annualIncome;
    @SerializedName("emotionalState")
    public String emotionalState;
    /** In cm; 0 is not set. */
    @SerializedName("height")
    public int height;
    @SerializedName("hasHouse")
    public String hasHouse;
    @SerializedName("hasCar")
    public String hasCar;
    @SerializedName("video")
    public String video;
    /** The user's voice intro. */
    @SerializedName("audioUrl")
    public String audioUrl;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("wealthLevel")
    public int wealthLevel;
    @SerializedName("novice")
    public boolean novice;
    @SerializedName("isTPAuth")
    public boolean isTPAuth;
    @SerializedName("identityVerify")
    public int identityVerify;
}
