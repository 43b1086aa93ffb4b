package com.zenlemex.chatapp.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Socket --- onUnBan: who lifted whose ban.
 */
public class OnUnBanBean implements Serializable {
    public String operatorUid;
    @SerializedName("operatorNickname")
    public String operatorNickName;
    public String unBanUid;
    @SerializedName("unBanNickname")
    public String unBanNickName;
}
