package com.calridex.audiochat.onevone.models;

import com.google.gson.annotations.SerializedName;

/**
 * A call that is still running on the server when the connection comes back: who called whom,
 * its log id, how long it has run in seconds and its kind (type 0 video, 1 audio).
 */
public class OnCallResume {
    @SerializedName("fromUid")
    private int fromUid;
    @SerializedName("toUid")
    private int toUid;
    @SerializedName("logId")
    private int logId;
    @SerializedName("duration")
    private long duration;
    @SerializedName("type")
    private int type;
    @SerializedName("vipLevel")
    private int vipLevel;
    @SerializedName("mbId")
    private int mbId;

    public int getFromUid() {
        return fromUid;
    }

    public int getToUid() {
        return toUid;
    }

    public int getLogId() {
        return logId;
    }

    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getMbId() {
        return mbId;
    }
}
