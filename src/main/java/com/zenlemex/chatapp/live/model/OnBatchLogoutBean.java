/*
 * Gson-mapped socket payload for a user logging out, carrying identity, avatar, role type, ban
 * flag and an oln count.
 */
package com.zenlemex.chatapp.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Socket --- OnBatchLogout
 */
public class OnBatchLogoutBean implements Serializable {
    /**
     * 用户ID
     */
    @SerializedName("uid")
    public String uId;
    /**
     * 用户昵称
     */
    @SerializedName("nickname")
    public String nickName;

    public String cid;
    /**
     * 用户头像
     */
    public String headPic;
    /**
     * 登录用户类型（0--普通用户；1--管理员；2--主播）
     */
    public int type;
    /**
     * 是否允许发公共消息（1：允许，0：禁止（默认））
     */
    public String ban;

    /**
     * Parsed from oln as an int, while LiveRoomInfoBean maps the same key to a String.
     */
    @SerializedName("oln")
    public int onlineNumber;

}
