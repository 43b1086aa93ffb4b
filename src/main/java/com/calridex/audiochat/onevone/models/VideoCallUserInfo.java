/*
 * Carries a call participant's uid, room id and stream id as a Parcelable.
 */
package com.calridex.audiochat.onevone.models;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoCallUserInfo implements Parcelable {
    public String uid;
    public String roomId;
    public String streamId;

    public VideoCallUserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.roomId);
        dest.writeString(this.streamId);
    }

    protected VideoCallUserInfo(Parcel in) {
        this.uid = in.readString();
        this.roomId = in.readString();
        this.streamId = in.readString();
    }

    public static final Parcelable.Creator<VideoCallUserInfo> CREATOR = new Parcelable.Creator<VideoCallUserInfo>() {
        @Override
        public VideoCallUserInfo createFromParcel(Parcel source) {
            return new VideoCallUserInfo(source);
        }

        @Override
        public VideoCallUserInfo[] newArray(int size) {
            return new VideoCallUserInfo[size];
        }
    };
}
