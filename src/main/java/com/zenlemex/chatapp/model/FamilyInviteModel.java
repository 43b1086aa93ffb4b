/*
 * Gson-mapped user entry for family invitations, holding uid, nickname, age, avatar, and numeric
 * sex and systemId.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

public class FamilyInviteModel {

    /**
     * uid : 123456
     * nickname : abc
     * age : 22
     * headPic : xx.jpg
     * sex : 1
     * systemId : 100000
     */
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("age")
    public int age;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("sex")
    public int sex;
    /**
     * As an int, a systemId outside the int range makes Gson parsing fail.
     */
    @SerializedName("systemId")
    public int systemId;
}
