/*
 * Holds one string that Gson reads from the JSON key default, which cannot be a Java field name.
 * It travels between Android components as a Parcelable through CREATOR.
 */
package com.zenlemex.chatapp.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 聊天室背景
 */

public class DanmuBgBean implements Parcelable {
    public static final Creator<DanmuBgBean> CREATOR = new Creator<DanmuBgBean>() {
        @Override
        public DanmuBgBean createFromParcel(Parcel source) {
            return new DanmuBgBean(source);
        }

        @Override
        public DanmuBgBean[] newArray(int size) {
            return new DanmuBgBean[size];
        }
    };

    /**
     * default
     * 默认
     */
    @SerializedName("default")
    public String defaultX;

    /**
     * Reads back exactly the one string that writeToParcel writes. If fields are added, both
     * methods must keep the same order.
     */
    protected DanmuBgBean(Parcel in) {
        this.defaultX = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.defaultX);
    }
}
