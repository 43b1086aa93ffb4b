package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * A family member found by the member search. identity is the member's rank: 1 head, 3 member,
 * 4 deputy, 5 elder.
 */
public class SearchMemberResponse {
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("sex")
    public int sex;
    @SerializedName("age")
    public int age;
    @SerializedName("identity")
    public int identity;
    @SerializedName("contribute")
    public String contribute;
    @SerializedName("familyMedal")
    public String familyMedal;
    @SerializedName("familyFrame")
    public String familyFrame = "";
}
