/*
 * Plain data holder for the extra payload of a CustomDynamicMessage. @SerializedName fixes the
 * JSON keys, and the Parcelable methods copy all six fields, with CustomVideoInfo nested as its
 * own parcelable.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomDynamicExtra implements Parcelable {

    @SerializedName("addTime")
    public long addTime;
    @SerializedName("content")
    public String content;
    @SerializedName("momentId")
    public int momentId;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("momentType")
    public int momentType;
    @SerializedName("videoInfo")
    public CustomVideoInfo videoInfo;

    public CustomDynamicExtra() {
    }

    /**
     * The read order here (momentId, thumbnail, content, addTime, momentType, videoInfo) differs
     * from declaration order but must match writeToParcel exactly; reordering one side alone
     * shifts every later read.
     */
    protected CustomDynamicExtra(Parcel in) {
        momentId = in.readInt();
        thumbnail = in.readString();
        content = in.readString();
        addTime = in.readLong();
        momentType = in.readInt();
        // Passing CustomVideoInfo's class loader lets the nested object be rebuilt, and a null
        // videoInfo written by writeParcelable reads back as null.
        videoInfo = in.readParcelable(CustomVideoInfo.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "CustomDynamicExtra{" +
                "momentId=" + momentId +
                ", thumbnail='" + thumbnail + '\'' +
                ", content='" + content + '\'' +
                ", addTime=" + addTime +
                ", momentType=" + momentType +
                ", videoInfo=" + videoInfo +
                '}';
    }

    public static final Creator<CustomDynamicExtra> CREATOR = new Creator<CustomDynamicExtra>() {
        @Override
        public CustomDynamicExtra createFromParcel(Parcel in) {
            return new CustomDynamicExtra(in);
        }

        @Override
        public CustomDynamicExtra[] newArray(int size) {
            return new CustomDynamicExtra[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(momentId);
        dest.writeString(thumbnail);
        dest.writeString(content);
        dest.writeLong(addTime);
        dest.writeInt(momentType);
        dest.writeParcelable(videoInfo, flags);
    }
}
