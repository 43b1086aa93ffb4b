package com.zenlemex.chatapp.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Socket --- OnHoldScreen(抢占屏幕)
 */

public class OnHoldScreen implements Serializable{

    /**
     * 被抢屏者的ID
     */
    @SerializedName("rid")
    public String rid;
    /**
     * 执行抢屏操作者的ID
     */
    @SerializedName("mid")
    public long mid;
    /**
     * 被抢屏者的头像
     */
    @SerializedName("userHeadPic")
    public String userHeadPic;
    /**
     * 执行抢屏操作者的头像
     */
    @SerializedName("modHeadPic")
    public String modHeadPic;
    /**
     * 抢屏结束时间
     */
    @SerializedName("endTime")
    public int endTime;
    /**
     * 抢屏文案（第三方提供、允许空）
     */
    @SerializedName("msg")
    public String msg;
}
