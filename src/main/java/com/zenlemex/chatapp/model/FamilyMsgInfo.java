/*
 * Gson model for a forwarded family red-packet message. contentType is a String while messageType
 * is an int, so compare each against codes of its own type.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 转发信息（家族红包类型）
 */
public class FamilyMsgInfo {

    @SerializedName("messageType")
    public int messageType; //消息类型 1：文字消息
    @SerializedName("content")
    public String content; //文本内容
    @SerializedName("contentType")
    public String contentType; //内容类型 1：内容是视频  2：内容是图片
    @SerializedName("imageUri")
    public String imageUri; //图片Uri
    @SerializedName("msgId")
    public String msgId; //消息id
    @SerializedName("mfCoin")
    public int mfCoin; //消息中包含的MF币数量
}
