/*
 * Holds one game entry read from JSON, with Gson mapping auDomain into referer. It can travel
 * between Android components as a Parcelable.
 */
package com.zenlemex.chatapp.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveGame implements Parcelable {

    @SerializedName("icon")
    public String icon;

    @SerializedName("url")
    public String url;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    @SerializedName("widthHeight")
    public float widthHeight;

    @SerializedName("direction")
    public int direction;

    @SerializedName("auDomain")
    public String referer;

    @SerializedName("isThird")
    public boolean isThird;

    @SerializedName("isRedPoint")
    public boolean isRedPoint;

    public boolean isUnread;

    /**
     * 屏幕方向
     */
    public static final int PORTRAIT = 2;

    /**
     * No-argument constructor, used by Gson and for direct creation. The Parcel constructor below
     * is only for CREATOR.
     */
    public LiveGame() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: four strings, a float, an
     * int, a string and two bytes. Changing one side without the other shifts every later value.
     * Booleans are stored as bytes, 1 for true and 0 for false.
     */
    protected LiveGame(Parcel in) {
        this.icon = in.readString();
        this.url = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.widthHeight = in.readFloat();
        this.direction = in.readInt();
        this.referer = in.readString();
        this.isThird = in.readByte() != 0;
        this.isRedPoint = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeFloat(this.widthHeight);
        dest.writeInt(this.direction);
        dest.writeString(this.referer);
        dest.writeByte(this.isThird ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRedPoint ? (byte) 1 : (byte) 0);
    }

    /**
     * Android looks up CREATOR to rebuild a LiveGame, or an array of them, from a Parcel.
     */
    public static final Parcelable.Creator<LiveGame> CREATOR = new Parcelable.Creator<LiveGame>() {
        @Override
        public LiveGame createFromParcel(Parcel source) {
            return new LiveGame(source);
        }

        @Override
        public LiveGame[] newArray(int size) {
            return new LiveGame[size];
        }
    };
}
