package com.zenlemex.chatapp.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Socket --- onSetAdmin: who made whom an admin.
 */
public class OnSetAdminBean implements Serializable {
    public String operatorUid;
    @SerializedName("operatorNickname")
    public String operatorNickName;
    public String setAdminUid;
    @SerializedName("setAdminNickname")
    public String setAdminNickName;
}
