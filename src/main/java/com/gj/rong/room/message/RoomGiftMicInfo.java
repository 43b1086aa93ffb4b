/*
 * Per-seat gift data: a seat position, the user id in that seat and a charm value, filled by Gson
 * and parcelled as int, string, int in the same order on both sides.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoomGiftMicInfo implements Parcelable {
    @SerializedName("position")
    public int position;
    @SerializedName("uid")
    public String uid;
    @SerializedName("charm")
    public int charm;

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(position);
        parcel.writeString(uid);
        parcel.writeInt(charm);
    }

    public static final Creator<RoomGiftMicInfo> CREATOR = new Creator<RoomGiftMicInfo>() {
        @Override
        public RoomGiftMicInfo createFromParcel(Parcel parcel) {
            return new RoomGiftMicInfo(parcel);
        }

        @Override
        public RoomGiftMicInfo[] newArray(int i) {
            return new RoomGiftMicInfo[i];
        }
    };

    /**
     * This is the only constructor declared, so there is no implicit no-argument constructor for
     * other code to call.
     */
    protected RoomGiftMicInfo(Parcel in) {
        position = in.readInt();
        uid = in.readString();
        charm = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
