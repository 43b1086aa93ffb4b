/*
 * Socket payload for a user in a batch login, mapped by Gson with the keys uid and nickname
 * renamed to uId and nickName.
 */
package com.zenlemex.chatapp.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Socket --- OnBatchLogin
 */
public class OnBatchLoginBean implements Serializable{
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
    /**
     * 连接ID
     */
    public String cid;
    /**
     * 用户头像
     */
    public String headPic;
    /**
     * 0--普通用户；1--管理员；2--主播；3--游客
     */
    public int type;
    /**
     * 是否允许发公屏消息（1：允许，0：禁止（默认））
     */
    public String ban;

    /**
     * An int here, whereas LiveRoomModeratorBean holds moderatorLevel as a String.
     */
    public int moderatorLevel;

    public int level;

}
