/*
 * Wraps a single int uid that is parcelled nested inside LiveRoomInfoBean. The Parcel constructor
 * is its only constructor, so instances come from CREATOR or from a deserializer.
 */
package com.zenlemex.chatapp.live.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveRoomOnlineInfoBean implements Parcelable {
    public int uid;

    protected LiveRoomOnlineInfoBean(Parcel in) {
        uid = in.readInt();
    }

    public static final Creator<LiveRoomOnlineInfoBean> CREATOR = new Creator<LiveRoomOnlineInfoBean>() {
        @Override
        public LiveRoomOnlineInfoBean createFromParcel(Parcel in) {
            return new LiveRoomOnlineInfoBean(in);
        }

        @Override
        public LiveRoomOnlineInfoBean[] newArray(int size) {
            return new LiveRoomOnlineInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
    }
}
