/*
 * Holds one call log entry as parsed by Gson, each field bound to the JSON key of the same name.
 * It is a plain data holder with no Parcel support or behaviour; startTime is the only long, and
 * the rest are ints, booleans and strings.
 */
package com.calridex.audiochat.onevone.models;

import com.google.gson.annotations.SerializedName;

public class OVOCallLogModel {
    @SerializedName("commented")
    public boolean commented;
    @SerializedName("cost")
    public int cost;
    @SerializedName("duration")
    public int duration;
    @SerializedName("fromType")
    public int fromType;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("logId")
    public int logId;
    @SerializedName("mid")
    public int mid;
    @SerializedName("mType")
    public int mType;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("startTime")
    public long startTime;
    @SerializedName("type")
    public int type;
    @SerializedName("uid")
    public int uid;
}
