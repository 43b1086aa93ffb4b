package com.zenlemex.chatapp.dynamic.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of one user's moments, with that user's profile fields; the moments in the list carry no
 * author fields of their own, so the presenter copies these onto each of them.
 */
public class UserProfileBean {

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
    @SerializedName("constellation")
    public String constellation;
    @SerializedName("isTpAuth")
    public boolean tpAuth;
    @SerializedName("identityVerify")
    public int identityVerify;
    @SerializedName("novice")
    public boolean novice;
    @SerializedName("remark")
    public String remark;
    @SerializedName("list")
    public List<DynamicBean> list;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public boolean isTpAuth() {
        return tpAuth;
    }

    public List<DynamicBean> getList() {
        return list;
    }

    public void setList(List<DynamicBean> list) {
        this.list = list;
    }
}
