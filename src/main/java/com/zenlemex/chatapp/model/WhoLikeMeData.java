/*
 * Gson-mapped record for one entry of the who-likes-me list: profile details as strings, read and
 * real-person flags as booleans, and the manual-greet state as an int.
 */
package com.zenlemex.chatapp.model;

import com.google.gson.annotations.SerializedName;

public class WhoLikeMeData {
    @SerializedName("isRead")
    public boolean isRead;
    @SerializedName("id")
    public String id;
    @SerializedName("sex")
    public String sex;
    @SerializedName("age")
    public String age;
    @SerializedName("job")
    public String job;
    @SerializedName("date")
    public String date;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("uid")
    public String uid;
    @SerializedName("time")
    public String time;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("realPerson")
    public boolean realPerson;

    @SerializedName("isManualGreet")
    public int isManualGreet;

    /**
     * Has no SerializedName, so Gson maps it by its field name if present; otherwise it starts
     * false for each new instance.
     */
    public boolean isShowLabel=false;
}
