/*
 * Holds a user's profile with video and audio prices and media links, parsed by Gson from JSON and
 * passed through a Parcel. Each of its eighteen fields is bound to the JSON key of the same name.
 * The Parcel constructor reads them in exactly the order writeToParcel writes them, so the two
 * lists must change together.
 */
package com.calridex.audiochat.onevone.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OVOHomeModel implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("sex")
    public int sex;
    @SerializedName("sign")
    public String sign;
    @SerializedName("age")
    public int age;
    @SerializedName("status")
    public int status;
    @SerializedName("type")
    public int type;
    @SerializedName("city")
    public String city;
    @SerializedName("score")
    public float score;
    @SerializedName("videoUrl")
    public String videoUrl;
    @SerializedName("videoCover")
    public String videoCover;
    @SerializedName("videoPrice")
    public int videoPrice;
    @SerializedName("audioPic")
    public String audioPic;
    @SerializedName("audioPrice")
    public int audioPrice;
    @SerializedName("isAttention")
    public boolean isAttention;
    @SerializedName("level")
    public int level;


    public OVOHomeModel() {
    }

    /**
     * Values sit back to back with no tags, so each read must match the type of the write at that
     * spot, or later fields are misread.
     */
    protected OVOHomeModel(Parcel in) {
        id = in.readString();
        uid = in.readString();
        nickname = in.readString();
        headPic = in.readString();
        sex = in.readInt();
        sign = in.readString();
        age = in.readInt();
        status = in.readInt();
        type = in.readInt();
        city = in.readString();
        // score is the only float, read and written with the float methods.
        score = in.readFloat();
        videoUrl = in.readString();
        videoCover = in.readString();
        videoPrice = in.readInt();
        audioPic = in.readString();
        audioPrice = in.readInt();
        // isAttention travels as one byte, 1 for true; any nonzero byte reads as true.
        isAttention = in.readByte() != 0;
        level = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(headPic);
        dest.writeInt(sex);
        dest.writeString(sign);
        dest.writeInt(age);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeString(city);
        dest.writeFloat(score);
        dest.writeString(videoUrl);
        dest.writeString(videoCover);
        dest.writeInt(videoPrice);
        dest.writeString(audioPic);
        dest.writeInt(audioPrice);
        dest.writeByte((byte) (isAttention ? 1 : 0));
        // level comes last, after the byte for isAttention, matching the final read in the
        // constructor.
        dest.writeInt(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OVOHomeModel> CREATOR = new Creator<OVOHomeModel>() {
        @Override
        public OVOHomeModel createFromParcel(Parcel in) {
            return new OVOHomeModel(in);
        }

        @Override
        public OVOHomeModel[] newArray(int size) {
            return new OVOHomeModel[size];
        }
    };
}
