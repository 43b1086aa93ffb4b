/*
 * Gson-mapped state of a one-to-one chat relation: blacklist and mutual-follow flags, button text,
 * intimacy level progress, noble rank, live room data and the other user's profile as a nested
 * ChatUserDetail. CustomDynamicExtra carries the moment attached to the chat. Two public constants
 * give time conversion factors.
 */
package com.gj.rong.model;

import com.gj.rong.message.CustomDynamicExtra;
import com.google.gson.annotations.SerializedName;

public class ChatRelationInfo {

    /**
     * Conversion factors, for example 90 seconds times MILLIS_PER_SECOND gives 90000 ms, and 120
     * seconds divided by SECONDS_PER_MINUTE gives 2 minutes.
     */
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int MILLIS_PER_SECOND  = 1000;

    @SerializedName("inMyBlackList")
    public boolean inMyBlackList;//我是否拉黑对方
    @SerializedName("isMfUser")
    public boolean isMfUser;
    @SerializedName("isAttentionTogether")
    public boolean isAttentionTogether;
    @SerializedName("txt")
    public String txt; //button 文案
    @SerializedName("toMomentInfo")
    public CustomDynamicExtra toMomentInfo;//动态信息
    @SerializedName("rechargeUrl")
    public String rechargeUrl;//余额不足时，扫码支付

    /**
     * intimacy, intimacyLevel, levelName and nextIntimacy arrive together as one level-progress
     * snapshot and are read as a group.
     */
    @SerializedName("intimacy")
    public int intimacy;//亲密度
    @SerializedName("intimacyLevel")
    public int intimacyLevel;
    @SerializedName("levelName")
    public String levelName;
    @SerializedName("nextIntimacy")
    public int nextIntimacy;

    @SerializedName("vipLevel")
    public int vipLevel;//贵族等级
    @SerializedName("mbId")
    public int mbId;//贵族ID

    @SerializedName("systemId")
    public int systemId;

    @SerializedName("cardIntimacy")
    public int cardIntimacy;
    /** The intimacy needed before gifts and more can be sent in this chat. */
    @SerializedName("intimacyLimit")
    public int intimacyLimit = 1000;

    @SerializedName("isPlaying")
    public boolean isPlaying;
    @SerializedName("liveInfo")
    public LiveInfo liveInfo;

    @SerializedName("avoidCheatUrl")
    public String avoidCheatUrl;//防骗H5跳转链接

    @SerializedName("toUserInfo")
    public ChatUserDetail toUserInfo;//用户信息

    @SerializedName("identityVerify")
    public int identityVerify;

    /**
     * Maps the nested liveInfo object to two ints. As a non-static inner class, each instance is
     * tied to an enclosing ChatRelationInfo.
     */
    public class LiveInfo {
        @SerializedName("roomId")
        public int roomId;

        @SerializedName("pid")
        public int pid;
    }
}
