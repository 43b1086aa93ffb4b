/*
 * Holds call result data parsed by Gson: ids, duration, intimacy figures, a message and membership
 * values, each bound to the JSON key of its own name. It has no Parcel support, and toString
 * prints all fourteen fields.
 */
package com.calridex.audiochat.onevone.models;

import com.google.gson.annotations.SerializedName;

public class OVOStopCallModel {
    @SerializedName("logId")
    public int logId;
    @SerializedName("type")
    public int type;
    /**
     * duration is a long, while every other number here is an int.
     */
    @SerializedName("duration")
    public long duration;
    /**
     * fromUid is a String, unlike the int uid in OVOUidModel.
     */
    @SerializedName("fromUid")
    public String fromUid;
    /**
     * This class does not extend OVOUidModel, so extra is declared here itself.
     */
    @SerializedName("extra")
    public String extra;
    @SerializedName("intimacy")
    public int intimacy;
    @SerializedName("intimacyLevel")
    public int intimacyLevel;
    @SerializedName("nextIntimacy")
    public int nextIntimacy;
    @SerializedName("useReward")
    public int useReward;
    @SerializedName("source")
    public String source;
    @SerializedName("msgType")
    public int msgType;
    @SerializedName("msg")
    public String msg;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;

    @Override
    public String toString() {
        return "OVOStopCallModel{" +
                "logId=" + logId +
                ", type=" + type +
                ", duration=" + duration +
                ", fromUid='" + fromUid + '\'' +
                ", extra='" + extra + '\'' +
                ", intimacy=" + intimacy +
                ", intimacyLevel=" + intimacyLevel +
                ", nextIntimacy=" + nextIntimacy +
                ", useReward=" + useReward +
                ", source='" + source + '\'' +
                ", msgType=" + msgType +
                ", msg='" + msg + '\'' +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                '}';
    }
}
