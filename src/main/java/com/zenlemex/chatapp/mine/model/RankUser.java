/*
 * Gson model of one ranked user, filled from the JSON keys uid, headPic, nickname, value and days,
 * which match the field names. The private fields are read and changed only through the plain
 * getters and setters.
 */
package com.zenlemex.chatapp.mine.model;

import com.google.gson.annotations.SerializedName;

public class RankUser {

    @SerializedName("uid")
    private String uid;

    @SerializedName("headPic")
    private String headPic;

    @SerializedName("nickname")
    private String nickname;

    /**
     * An int field whose JSON key is absent stays at 0, so a missing value or days cannot be told
     * apart from a real zero.
     */
    @SerializedName("value")
    private int value;
    @SerializedName("days")
    private int days;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

}
