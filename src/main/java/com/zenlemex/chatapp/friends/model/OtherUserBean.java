/*
 * Gson-mapped profile of another user, with identity, media, pricing, counters, flags and tags
 * read from JSON. Most fields are public and filled straight from the response. Online state alone
 * is kept private and exposed through isOnline. The class has an implicit no-argument constructor,
 * so Gson builds instances through it. Field initializers therefore survive when the JSON omits
 * their key, but an explicit null in the JSON still overwrites them.
 */
package com.zenlemex.chatapp.friends.model;

import com.gj.basemodule.model.IndividualResumeProfile;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.TagNew;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OtherUserBean {
    @SerializedName("profile")
    public IndividualResumeProfile profile;

    @SerializedName("id")
    public String id;

    @SerializedName("baseInfo")
    public ArrayList<BaseInfoModel> baseInfo;

    @SerializedName("headPic")
    public String headPic;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("status")
    public int status;

    @SerializedName("identityVerify")
    public int identityVerify;


    @SerializedName("familyMedal")
    public String familyMedal;

    @SerializedName("medals")
    public List<String> medals;  //勋章

    @SerializedName("fansMedal")
    public String fansMedal;

    @SerializedName("defaultTab")
    public int defaultTab;

    @SerializedName("rid")
    public String rid; // 房间id

    @SerializedName("systemId")
    public int systemId;

    @SerializedName("uid")
    public String uid;

    @SerializedName("type")
    public String type;

    /**
     * The JSON key fuid maps to the Java field beautyId, so the field can be renamed without
     * changing the wire key, and the annotation must change to read a different key.
     */
    @SerializedName("fuid")
    public String beautyId;

    @SerializedName("sex")
    public String sex;

    @SerializedName("birthday")
    public String birthday;

    @SerializedName("city")
    public String city;

    @SerializedName("distance")
    public String distance;

    @SerializedName("signature")
    public String signature;

    @SerializedName("interest")
    public List<Tag> interest;

    @SerializedName("character")
    public List<Tag> character;

    @SerializedName("voiceAuth")
    public String voiceAuth;

    @SerializedName("voicePrice")
    public String voicePrice;

    /**
     * videoBean and voiceBean default to the string 0, so they read as 0 rather than null when the
     * response leaves them out.
     */
    @SerializedName("videoBean")
    public String videoBean = "0";

    @SerializedName("voiceBean")
    public String voiceBean = "0";

    @SerializedName("videoAuth")
    public String videoAuth;

    @SerializedName("videoPrice")
    public String videoPrice;

    @SerializedName("audioUrl")
    public String audioUrl;  //语音介绍URL

    @SerializedName("audioLength")
    public int audioLength;  // 语音长度

    @SerializedName("attentionNum")
    public String attentionNum;

    @SerializedName("fansNum")
    public String fansNum;

    @SerializedName("guardNum")
    public String guardNum;

    @SerializedName("vip")
    public String vip;

    /**
     * toVersion also starts as the string 0 and keeps it when the key is missing.
     */
    @SerializedName("toVersion")
    public String toVersion = "0";

    @SerializedName("verifyInfo")
    public String verifyInfo;

    /**
     * Booleans such as isAttention default to false and ints to 0 when their key is absent, so a
     * missing key reads the same as false or zero.
     */
    @SerializedName("isAttention")
    public boolean isAttention;

    @SerializedName("level")
    public String level;

    @SerializedName("moderatorLevel")
    public String moderatorLevel;

    @SerializedName("gallery")
    public ArrayList<AlbumBean> gallery; // 相册

    @SerializedName("userStatus")
    public int userStatus; // 账户状态

    @SerializedName("isTPAuth")
    public int isTPAuth;

    @SerializedName("isAuthMobile") //是否绑定了手机
    public boolean isAuthMobile;
    @SerializedName("hasMoment")
    public boolean hasMoment; //是否有动态

    @SerializedName("promptCopyType")
    public int promptCopyType;

    @SerializedName("dvUrl")
    public String dvUrl;        //视频认证地址
    @SerializedName("remark")
    public String remark;
    @SerializedName("isManualGreet") //是否能手动搭讪
    public boolean isManualGreet;

    @SerializedName("vipLevel")
    public int vipLevel;

    @SerializedName("hideLocation")
    public int hideLocation;

    @SerializedName("inMyBlackList") //   等于true 说明是黑名单
    public boolean inMyBlackList;

    @SerializedName("novice")  //是否是新手
    public boolean novice;


    @SerializedName("interestNew")
    public TagNew interestNew;

    /**
     * Returns true only when onlineStatus equals 1. Any other value counts as offline, including
     * the 0 left when the key is missing.
     */
    public boolean isOnline() {
        return onlineStatus == 1;
    }

    /**
     * Private with no setter, so Gson fills it by reflection and other code can only read it
     * through isOnline.
     */
    @SerializedName("onlineStatus")  //在线状态    1在线
    private int onlineStatus;

}
