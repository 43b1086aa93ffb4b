/*
 * Serializable socket payload holding a system message text and a card count, plus a fixed string
 * type code.
 */
package com.zenlemex.chatapp.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 当前（在线）直播间的用户，如果直播间管理员发布系统消息，会收到该条socket
 */
public class OnBroadcastMessageBean implements Serializable {
    @SerializedName("cardNum")
    public int cardNum;
    /**
     * 系统消息内容
     */
    public String msg;

    public static final String BROADCAST_TYPE_CODE = "50203";
}
