/*
 * Data holder for a floating screen banner, filled by Gson from the JSON names on each field and
 * passed between Android components as a Parcelable. It keeps separate background and star images
 * for Android and iOS, along with a jump key, a payload string, the sender's nickname and head
 * picture, and a room id.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 飞屏信息
 */
public class RoomFloatingScreen implements Parcelable{
    @SerializedName("payload")
    public String payload;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("backgroundImgAndroid")
    public String backgroundImgAndroid;
    @SerializedName("starImgAndroid")
    public String starImgAndroid;
    @SerializedName("backgroundImgIos")
    public String backgroundImgIos;
    @SerializedName("starImgIos")
    public String starImgIos;
    @SerializedName("jumpKey")
    public String jumpKey;
    /**
     * This is an int, so a JSON body without roomId leaves it at 0.
     */
    @SerializedName("roomId")
    public int roomId;

    public RoomFloatingScreen(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Eight strings and then roomId are written in declared field order. The Parcel
        // constructor reads them in exactly this order, and a mismatch would shift every later
        // value.
        parcel.writeString(payload);
        parcel.writeString(nickname);
        parcel.writeString(headPic);
        parcel.writeString(backgroundImgAndroid);
        parcel.writeString(starImgAndroid);
        parcel.writeString(backgroundImgIos);
        parcel.writeString(starImgIos);
        parcel.writeString(jumpKey);
        parcel.writeInt(roomId);
    }

    /**
     * Reads in the same order as writeToParcel; roomId is last because it is the only int.
     */
    protected RoomFloatingScreen(Parcel in) {
        payload = in.readString();
        nickname = in.readString();
        headPic = in.readString();
        backgroundImgAndroid = in.readString();
        starImgAndroid = in.readString();
        backgroundImgIos = in.readString();
        starImgIos = in.readString();
        jumpKey = in.readString();
        roomId = in.readInt();
    }

    public static final Creator<RoomFloatingScreen> CREATOR = new Creator<RoomFloatingScreen>() {
        @Override
        public RoomFloatingScreen createFromParcel(Parcel parcel) {
            return new RoomFloatingScreen(parcel);
        }

        @Override
        public RoomFloatingScreen[] newArray(int i) {
            return new RoomFloatingScreen[i];
        }
    };

}
