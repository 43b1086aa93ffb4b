/*
 * Holds a winner, a loser and a win rate, parcelled as two strings followed by a float.
 */
package com.zenlemex.chatapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RankPkBean implements Parcelable {
    public String winner;
    public String loser;
    public float winRate;

    public RankPkBean() {
    }

    /**
     * Reads winner, loser, winRate in writeToParcel's order, so a change to either method must be
     * mirrored in the other.
     */
    protected RankPkBean(Parcel in) {
        winner = in.readString();
        loser = in.readString();
        winRate = in.readFloat();
    }

    public static final Creator<RankPkBean> CREATOR = new Creator<RankPkBean>() {
        @Override
        public RankPkBean createFromParcel(Parcel in) {
            return new RankPkBean(in);
        }

        @Override
        public RankPkBean[] newArray(int size) {
            return new RankPkBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(winner);
        parcel.writeString(loser);
        parcel.writeFloat(winRate);
    }

}
