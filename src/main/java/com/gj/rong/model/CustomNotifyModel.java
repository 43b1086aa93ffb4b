/*
 * Holds a notification's text and jump key, filled by Gson from the content and jumpKey JSON
 * fields. It is passed between Android components as a Parcelable, and its two strings are written
 * and read in the same order.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomNotifyModel implements Parcelable {
    // 通知内容
    @SerializedName("content")
    public String content;

    @SerializedName("jumpKey")
    public String jumpKey;

    public CustomNotifyModel() {
    }

    /**
     * Reads content and then jumpKey, mirroring writeToParcel; null strings survive the round trip
     * as null.
     */
    protected CustomNotifyModel(Parcel in) {
        content = in.readString();
        jumpKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(jumpKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CustomNotifyModel{" +
                "content='" + content + '\'' +
                ", jumpKey='" + jumpKey + '\'' +
                '}';
    }

    /**
     * Required by Parcelable; it rebuilds instances through the Parcel constructor.
     */
    public static final Creator<CustomNotifyModel> CREATOR = new Creator<CustomNotifyModel>() {
        @Override
        public CustomNotifyModel createFromParcel(Parcel in) {
            return new CustomNotifyModel(in);
        }

        @Override
        public CustomNotifyModel[] newArray(int size) {
            return new CustomNotifyModel[size];
        }
    };
}
