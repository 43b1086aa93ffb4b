package com.calridex.audiochat.onevone.models;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to the caller's requestCall: the call's log id, its kind (type 0 video, 1 audio), the
 * engine type, the price and the peer's vip level and badge. The source is "auto" for an automatic
 * match.
 */
public class OnRequestCallData {
    @SerializedName("logId")
    private int logId;
    @SerializedName("source")
    private String source;
    @SerializedName("type")
    private int type;
    @SerializedName("rtc")
    private int rtcType;
    @SerializedName("vipLevel")
    private int vipLevel;
    @SerializedName("mbId")
    private int mbId;
    @SerializedName("fee")
    private long fee;

    public int getLogId() {
        return logId;
    }

    public String getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public int getRtcType() {
        return rtcType;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getMbId() {
        return mbId;
    }

    public long getFee() {
        return fee;
    }
}
