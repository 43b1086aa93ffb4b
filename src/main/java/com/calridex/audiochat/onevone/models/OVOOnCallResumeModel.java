package com.calridex.audiochat.onevone.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Call state restored on resume, parcelled after the parent's fields.
 */
public class OVOOnCallResumeModel extends OVORequestCallModel {
    @SerializedName("mid")
    public String mid;

    public OVOOnCallResumeModel() {
    }

    /**
     * The parent's constructor reads its own type, logId and other fields first. Then this class
     * reads logId, mid, type and uid, in the order its writeToParcel writes them. logId and type
     * are written twice, so the second read is the one that stays.
     */
    protected OVOOnCallResumeModel(Parcel in) {
        super(in);
        logId = in.readInt();
        mid = in.readString();
        type = in.readInt();
        uid = in.readInt();
    }

    @Override
    public String toString() {
        return "OVOOnCallResumeModel{" +
                "logId=" + logId +
                ", mid='" + mid + '\'' +
                ", type=" + type +
                ", uid='" + uid + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(logId);
        dest.writeString(mid);
        dest.writeInt(type);
        dest.writeInt(uid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OVOOnCallResumeModel> CREATOR = new Creator<OVOOnCallResumeModel>() {
        @Override
        public OVOOnCallResumeModel createFromParcel(Parcel in) {
            return new OVOOnCallResumeModel(in);
        }

        @Override
        public OVOOnCallResumeModel[] newArray(int size) {
            return new OVOOnCallResumeModel[size];
        }
    };
}
