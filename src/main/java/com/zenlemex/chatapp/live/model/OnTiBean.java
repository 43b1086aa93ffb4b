package com.zenlemex.chatapp.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Socket --- onTi: who kicked whom out of the room.
 */
public class OnTiBean implements Serializable {
    public String operatorUid;
    @SerializedName("operatorNickname")
    public String operatorNickName;
    public String tiUid;
    @SerializedName("tiNickname")
    public String tiNickName;
}
