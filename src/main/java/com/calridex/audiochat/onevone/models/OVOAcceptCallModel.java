/*
 * Holds the data of an accepted call, filled by Gson from JSON and carried through a Parcel. It
 * adds logId, type, tips and rtcType to the uid and extra it inherits from OVOUidModel. Its Parcel
 * code also writes and reads those inherited fields, since the parent has no Parcel code of its
 * own.
 */
package com.calridex.audiochat.onevone.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OVOAcceptCallModel extends OVOUidModel implements Parcelable {
    @SerializedName("logId")
    public int logId;

    @SerializedName("type")
    public int type;

    @SerializedName("tips")
    public String tips;

    /**
     * No SerializedName here, so Gson matches this field under its own name, rtcType.
     */
    public int rtcType;

    public OVOAcceptCallModel() {
    }

    @Override
    public String toString() {
        return "OVOAcceptCallModel{" +
                "logId=" + logId +
                ", type=" + type +
                ", uid='" + uid + '\'' +
                ", rtcType='" + rtcType + '\'' +
                '}';
    }

    /**
     * Reads the fields in the order writeToParcel writes them, the inherited uid and extra last.
     */
    protected OVOAcceptCallModel(Parcel in) {
        logId = in.readInt();
        type = in.readInt();
        tips = in.readString();
        rtcType = in.readInt();
        uid = in.readInt();
        extra = in.readString();
    }

    /**
     * Six values, ints and strings, go out in a fixed order that the Parcel constructor mirrors; a
     * new field must be added at the same spot on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(logId);
        dest.writeInt(type);
        dest.writeString(tips);
        dest.writeInt(rtcType);
        dest.writeInt(uid);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OVOAcceptCallModel> CREATOR = new Creator<OVOAcceptCallModel>() {
        @Override
        public OVOAcceptCallModel createFromParcel(Parcel in) {
            return new OVOAcceptCallModel(in);
        }

        @Override
        public OVOAcceptCallModel[] newArray(int size) {
            return new OVOAcceptCallModel[size];
        }
    };
}
