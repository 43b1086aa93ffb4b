/*
 * Pairs one message text with its jump URL and parcels both as strings. The Parcel constructor is
 * the only constructor, so instances come from CREATOR or from a deserializer.
 */
package com.zenlemex.chatapp.live.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveRoomInfoMsgDataBean implements Parcelable {
    /**
     * 开播欢迎消息
     */
    public String msg;
    /**
     * 开播跳转链接
     */
    public String url;

    protected LiveRoomInfoMsgDataBean(Parcel in) {
        msg = in.readString();
        url = in.readString();
    }

    public static final Creator<LiveRoomInfoMsgDataBean> CREATOR = new Creator<LiveRoomInfoMsgDataBean>() {
        @Override
        public LiveRoomInfoMsgDataBean createFromParcel(Parcel in) {
            return new LiveRoomInfoMsgDataBean(in);
        }

        @Override
        public LiveRoomInfoMsgDataBean[] newArray(int size) {
            return new LiveRoomInfoMsgDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the constructor: msg first, then url.
        dest.writeString(msg);
        dest.writeString(url);
    }

}
