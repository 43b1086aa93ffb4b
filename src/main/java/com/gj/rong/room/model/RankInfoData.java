/*
 * Carries a head picture string and a family frame string, filled by Gson under the keys headPic
 * and familyFrame and passed between Android components as a Parcelable.
 */
package com.gj.rong.room.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RankInfoData implements Parcelable {
    @SerializedName("headPic")
    public String headPic ;
    @SerializedName("familyFrame")
    public String familyFrame;

    public RankInfoData() {
    }

    /**
     * Reads the two strings in the same order writeToParcel writes them; swapping either side
     * would put each value into the other field.
     */
    protected RankInfoData(Parcel in) {
        headPic = in.readString();
        familyFrame = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headPic);
        dest.writeString(familyFrame);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RankInfoData> CREATOR = new Creator<RankInfoData>() {
        @Override
        public RankInfoData createFromParcel(Parcel in) {
            return new RankInfoData(in);
        }

        @Override
        public RankInfoData[] newArray(int size) {
            return new RankInfoData[size];
        }
    };
}
