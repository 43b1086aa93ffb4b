package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the call history: who called whom, how (callType 1/2 voice out/in, 3/4 video,
 * 5/6 speed dating, 7/8 video date), when and for how long (seconds).
 */
public class CallLogBean {
    @SerializedName("userId")
    public String userId;
    @SerializedName("remoteUserId")
    public String remoteUserId;
    @SerializedName("callType")
    public int callType;
    @SerializedName("callTime")
    public String callTime;
    @SerializedName("duration")
    public int duration;
    @SerializedName("callerId")
    public String callerId;
    @SerializedName("callerName")
    public String callerName;
    @SerializedName("callerAvatar")
    public String callerAvatar;
    @SerializedName("callerLevel")
    public int callerLevel;
    @SerializedName("calleeId")
    public String calleeId;
    @SerializedName("calleeName")
    public String calleeName;
    @SerializedName("calleeAvatar")
    public String calleeAvatar;
    @SerializedName("calleeLevel")
    public int calleeLevel;
}
