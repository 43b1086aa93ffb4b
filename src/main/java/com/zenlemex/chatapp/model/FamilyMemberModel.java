package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * A member of a family, or a user applying to join one. identity is the member's rank: 1 head
 * (族长), 3 member, 4 deputy (副族长), 5 elder (长老). hostIdentity is the viewer's own rank, set
 * on each row after loading. status is the state of an application: 0 waiting, 1 accepted,
 * 2 refused.
 */
public class FamilyMemberModel {
    /** The application's id (apply list rows). */
    @SerializedName("id")
    public String id;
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
    @SerializedName("signature")
    public String signature;
    @SerializedName("reason")
    public String reason;
    @SerializedName("status")
    public int status;
    @SerializedName("identity")
    public int identity;
    @SerializedName("contribute")
    public String contribute;
    @SerializedName("familyMedal")
    public String familyMedal;
    @SerializedName("familyFrame")
    public String familyFrame;
    @SerializedName("showLabel")
    public boolean showLabel;

    public transient int hostIdentity;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setHostIdentity(int hostIdentity) {
        this.hostIdentity = hostIdentity;
    }

    public boolean isShowLabel() {
        return showLabel;
    }
}
