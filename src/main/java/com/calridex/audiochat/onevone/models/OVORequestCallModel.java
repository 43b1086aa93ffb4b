/*
 * Holds the details of a requested call, parsed by Gson and passed through a Parcel. Four
 * constants give call-type codes, and every field except rtcType uses its own name as its JSON
 * key. writeToParcel writes fifteen of the class's own fields in a fixed order that the Parcel
 * constructor reads back. The inherited uid and extra are not among them, so after a round trip
 * uid is 0 and extra is null unless a subclass writes them, as OVOOnCallResumeModel writes uid.
 */
package com.calridex.audiochat.onevone.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OVORequestCallModel extends OVOUidModel implements Parcelable {
    // 视频
    public static final int VIDEO_CALL = 0;
    // 语音
    public static final int AUDIO_CALL = 1;
    // 视频线下约会
    public static final int VIDEO_DATE = 2;
    // 速配
    public static final int SPEED_DATE = 3;
    /**
     * Nothing checks this against the constants above; any int from JSON is kept as is.
     */
    @SerializedName("type")
    public int type;

    /**
     * Bound to the JSON key rtc, not rtcType.
     */
    @SerializedName("rtc")
    public int rtcType;

    /**
     * fee is the only long, so the parcel code uses writeLong and readLong for it.
     */
    @SerializedName("fee")
    public long fee;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;
    @SerializedName("callType")
    public int callType;
    @SerializedName("callTime")
    public String callTime;
    @SerializedName("status")
    public int status;
    @SerializedName("source")
    public String source;
    @SerializedName("logId")
    public int logId;
    @SerializedName("lastCallId")
    public int lastCallId;
    @SerializedName("lastFromUid")
    public int lastFromUid;
    @SerializedName("lastType")
    public int lastType;
    @SerializedName("autoId")
    public int autoId;

    public OVORequestCallModel() {
    }

    /**
     * Must read in the same order and with the same types as writeToParcel; OVOOnCallResumeModel
     * calls this first and then reads its own values after it.
     */
    protected OVORequestCallModel(Parcel in) {
        type = in.readInt();
        rtcType = in.readInt();
        fee = in.readLong();
        nickname = in.readString();
        vipLevel = in.readInt();
        mbId = in.readInt();
        callType = in.readInt();
        callTime = in.readString();
        status = in.readInt();
        source = in.readString();
        logId = in.readInt();
        lastCallId = in.readInt();
        lastFromUid = in.readInt();
        lastType = in.readInt();
        autoId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(rtcType);
        dest.writeLong(fee);
        dest.writeString(nickname);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
        dest.writeInt(callType);
        dest.writeString(callTime);
        dest.writeInt(status);
        dest.writeString(source);
        dest.writeInt(logId);
        dest.writeInt(lastCallId);
        dest.writeInt(lastFromUid);
        dest.writeInt(lastType);
        dest.writeInt(autoId);
    }

    /**
     * Lists uid and extra from the parent but leaves out fee and autoId.
     */
    @Override
    public String toString() {
        return "OVORequestCallModel{" +
                "type=" + type +
                ", rtcType=" + rtcType +
                ", nickname='" + nickname + '\'' +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                ", callType=" + callType +
                ", callTime='" + callTime + '\'' +
                ", status=" + status +
                ", source='" + source + '\'' +
                ", logId=" + logId +
                ", lastCallId=" + lastCallId +
                ", lastFromUid=" + lastFromUid +
                ", lastType=" + lastType +
                ", uid=" + uid +
                ", extra='" + extra + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OVORequestCallModel> CREATOR = new Creator<OVORequestCallModel>() {
        @Override
        public OVORequestCallModel createFromParcel(Parcel in) {
            return new OVORequestCallModel(in);
        }

        @Override
        public OVORequestCallModel[] newArray(int size) {
            return new OVORequestCallModel[size];
        }
    };
}
