package com.zenlemex.chatapp.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Socket --- onUnsetAdmin: who took the admin right from whom.
 */
public class AdminBean implements Serializable {
    public String operatorUid;
    @SerializedName("operatorNickname")
    public String operatorNickName;
    public String unsetAdminUid;
    @SerializedName("unsetAdminNickname")
    public String unsetAdminNickName;
}
