package com.zenlemex.chatapp.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Socket --- OnBan
 */
public class OnBanBean implements Serializable {
    /**
     * 操作者用户ID
     */
    public String operatorUid;
    /**
     * 操作者用户昵称
     */
    @SerializedName("operatorNickname")
    public String operatorNickName;
    /**
     * 被禁言用户ID
     */
    public String banUid;
    /**
     * 被禁言用户昵称
     */
    @SerializedName("banNickname")
    public String banNickName;
    /**
     * 禁言时长（秒，0：解除禁言）
     */
    public String expires;
}
