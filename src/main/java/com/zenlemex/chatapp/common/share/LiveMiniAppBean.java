/*
 * Share settings, filled from JSON through Gson names and passed between Android components as a
 * Parcelable.
 */
package com.zenlemex.chatapp.common.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveMiniAppBean implements Parcelable {

    public LiveMiniAppBean() {
    }

    // 是否用小程序通道分享
    @SerializedName("use")
    public boolean use;
    // 微信小程序用户名
    @SerializedName("mpId")
    public String mpId;
    // 分享路径
    @SerializedName("path")
    public String path;

    /**
     * Must read fields in the same order writeToParcel writes them: boolean byte, mpId, then path.
     * A swap would put path into mpId.
     */
    protected LiveMiniAppBean(Parcel in) {
        use = in.readByte() != 0;
        mpId = in.readString();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte: true is written as 1 and read back as true because it
        // is non-zero.
        dest.writeByte((byte) (use ? 1 : 0));
        dest.writeString(mpId);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveMiniAppBean> CREATOR = new Creator<LiveMiniAppBean>() {
        @Override
        public LiveMiniAppBean createFromParcel(Parcel in) {
            return new LiveMiniAppBean(in);
        }

        @Override
        public LiveMiniAppBean[] newArray(int size) {
            return new LiveMiniAppBean[size];
        }
    };
}
