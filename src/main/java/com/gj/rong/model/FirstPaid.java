/*
 * Holds a first-payment notice, made of a prompt text and a first-time flag, that Gson parses and
 * Android passes as a Parcelable; content is written before the flag and read back in that order.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FirstPaid implements Parcelable {

    // 收费提示语
    @SerializedName("content")
    public String content;

    // 是否是第一次支付
    @SerializedName("isFirst")
    public boolean isFirst;

    protected FirstPaid(Parcel in) {
        content = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isFirst = in.readByte() != 0;
    }

    @Override
    public String toString() {
        return "FirstPaid{" +
                "content='" + content + '\'' +
                ", isFirst=" + isFirst +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeByte(isFirst ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FirstPaid> CREATOR = new Creator<FirstPaid>() {
        @Override
        public FirstPaid createFromParcel(Parcel in) {
            return new FirstPaid(in);
        }

        @Override
        public FirstPaid[] newArray(int size) {
            return new FirstPaid[size];
        }
    };

    public FirstPaid() {
    }

}
