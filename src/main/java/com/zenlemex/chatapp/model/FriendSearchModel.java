/*
 * Gson model for one friend search hit, each field bound to the JSON key of the same name. sex and
 * age stay 0 when their keys are absent.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

public class FriendSearchModel {
    @SerializedName("nickname")
    public String nickname;

    @SerializedName("remark")
    public String remark;

    @SerializedName("uid")
    public String uid;

    @SerializedName("headPic")
    public String headPic;

    @SerializedName("sex")
    public int sex;

    @SerializedName("age")
    public int age;

    @SerializedName("signature")
    public String signature;
}
