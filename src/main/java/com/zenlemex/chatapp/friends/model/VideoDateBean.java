/*
 * Holds one user of the video-dating list and moves it through a Parcel. writeToParcel and the
 * Parcel constructor share one field order: five strings, three ints, two booleans stored as 1 or
 * 0, then rid behind a presence flag.
 */
package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A user of the video-dating list: profile, intro video, busy and live state (rid is the live
 * room while playing). Passed to the detail and speed-dating screens as a Parcelable.
 */
public class VideoDateBean implements Parcelable {

    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("remark")
    public String remark;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("video")
    public String video;
    @SerializedName("age")
    public int age;
    @SerializedName("sex")
    public int sex;
    @SerializedName("coin")
    public int coin;
    @SerializedName("isBusy")
    public boolean isBusy;
    @SerializedName("isPlaying")
    public boolean isPlaying;
    @SerializedName("rid")
    public Integer rid;

    public VideoDateBean() {
    }

    protected VideoDateBean(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        remark = in.readString();
        headPic = in.readString();
        video = in.readString();
        age = in.readInt();
        sex = in.readInt();
        coin = in.readInt();
        // Booleans are stored as ints. Any non-zero value reads back as true, which matches the 1
        // written for true.
        isBusy = in.readInt() != 0;
        isPlaying = in.readInt() != 0;
        // The first readInt is the presence flag. If it is 0, rid was null and nothing more is
        // read. Otherwise the second readInt is the room id, so a written 1 then 1234 reads back
        // as 1234.
        rid = in.readInt() == 0 ? null : in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(remark);
        dest.writeString(headPic);
        dest.writeString(video);
        dest.writeInt(age);
        dest.writeInt(sex);
        dest.writeInt(coin);
        dest.writeInt(isBusy ? 1 : 0);
        dest.writeInt(isPlaying ? 1 : 0);
        // The flag lets a null rid be told apart from a real id. A null rid writes the single int
        // 0; a set rid writes two ints.
        if (rid == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(rid);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoDateBean> CREATOR = new Creator<VideoDateBean>() {
        @Override
        public VideoDateBean createFromParcel(Parcel in) {
            return new VideoDateBean(in);
        }

        @Override
        public VideoDateBean[] newArray(int size) {
            return new VideoDateBean[size];
        }
    };
}
