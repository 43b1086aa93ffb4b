/*
 * Gson-mapped profile of the other chat party: ids, age, nickname and photos, message and call
 * prices, verification and status flags, height, weight, location, remark and relationship hints.
 * Prices, height, weight and distance arrive as strings, so callers parse them themselves before
 * doing any arithmetic.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatUserDetail {
    @SerializedName("toUid")
    public String toUid;

    @SerializedName("uid")
    public String uid;

    @SerializedName("age")
    public int age;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("headPic")
    public String headPic;

    /**
     * picture and gallery are two separate image lists. Each is null, not empty, when its key is
     * absent from the JSON.
     */
    @SerializedName("picture")
    public List<String> picture;

    @SerializedName("gallery")
    public List<String> gallery;

    @SerializedName("messagePrice")
    public String messagePrice;

    @SerializedName("voicePrice")
    public String voicePrice;

    @SerializedName("voiceAuth")
    public String voiceAuth;//发起语音类型
    /**
     * Stays "0" when the key is missing, because Gson builds this class through its implicit
     * no-argument constructor and so keeps field initializers. An explicit JSON null still
     * overwrites it with null.
     */
    @SerializedName("voiceBean")
    public String voiceBean = "0";//发起语音接通价格

    @SerializedName("videoPrice")
    public String videoPrice;

    @SerializedName("videoAuth")
    public String videoAuth;//发起视频类型
    /**
     * Same default rule as voiceBean: "0" when the key is absent, null when it is sent as null.
     */
    @SerializedName("videoBean")
    public String videoBean = "0";//发起视频接通价格

    /**
     * Only the four codes 0 to 3 are listed. Other values are not interpreted by this class.
     */
    @SerializedName("status")
    public int status; // 0未上传头像 1未审批 2已完善 3审预失败

    @SerializedName("identityVerify")
    public int identityVerify;

    @SerializedName("visible")
    public boolean visible;

    @SerializedName("isAuthMobile")
    public boolean isAuthMobile;

    @SerializedName("userStatus")
    public int userStatus;

    @SerializedName("job")
    public String job;

    @SerializedName("height")
    public String height; //厘米

    @SerializedName("weight")
    public String weight; //千克

    @SerializedName("location")
    public String location;

    @SerializedName("sex")
    public String sex;

    @SerializedName("remark")
    public String remark;

    @SerializedName("rt")
    public long rt;

    @SerializedName("version")
    public String version;

    @SerializedName("distance")
    public String distance;

    @SerializedName("signature")
    public String signature;

    @SerializedName("loveState")
    public String loveState;

   @SerializedName("attention")
   public boolean attention;

   @SerializedName("tpAuth")
   public boolean tpAuth;

   @SerializedName("hideLocation")
   public int hideLocation;//隐藏距离 1开启 0不开启

    @SerializedName("novice")
    public boolean novice;

    /** Whether the chat shows this user's profile card once the history is fully loaded. */
    @SerializedName("showUserCard")
    public boolean showUserCard;

}
