/*
 * Gson-mapped verification and media state of a user: vip level, video auth state, privacy switch,
 * recorded audio status, address and length, an auth picture and two coin balances.
 */
package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

public class UserAuthInfo {

    @SerializedName("vipLevel")
    public int vipLevel;

    /**
     * 个人视频认证状态
     */
    @SerializedName("isTPAuth")
    public int isTPAuth;

    /**
     * 表示隐私开关状态
     */
    @SerializedName("pRemind")
    public boolean pRemind;

    /**
     * 当前音频状态
     * 0 没录制
     * 1 录制未审核
     * 2 录制审核成功
     */
    @SerializedName("audioStatus")
    public int audioStatus;

    /**
     * 音频url
     */
    @SerializedName("audioUrl")
    public String audioUrl;

    /**
     * 音频时长 单位：秒
     */
    @SerializedName("audioLength")
    public int audioLength;

    @SerializedName("authPic")
    public String authPic;

    /**
     * The Java names differ from the JSON keys: coin is filled from the mfCoin key, and coinAmount
     * from the coin key.
     */
    @SerializedName("mfCoin")
    public String coin;

    @SerializedName("coin")
    public String coinAmount;
}
