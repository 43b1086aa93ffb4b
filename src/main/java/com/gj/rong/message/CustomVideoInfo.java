/*
 * Parcelable and JSON holder for one nullable thumbnail URL, carried inside CustomDynamicExtra as
 * its videoInfo.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class CustomVideoInfo implements Parcelable {
    @Nullable
    @SerializedName("thumbUrl")
    public String thumbUrl;

    public CustomVideoInfo() {
    }

    protected CustomVideoInfo(Parcel in) {
        thumbUrl = in.readString();
    }

    @Override
    public String toString() {
        return "CustomVideoInfo{" +
                "thumbUrl='" + thumbUrl + '\'' +
                '}';
    }

    public static final Creator<CustomVideoInfo> CREATOR = new Creator<CustomVideoInfo>() {
        @Override
        public CustomVideoInfo createFromParcel(Parcel in) {
            return new CustomVideoInfo(in);
        }

        @Override
        public CustomVideoInfo[] newArray(int size) {
            return new CustomVideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbUrl);
    }
}
