/*
 * One love-rank row with a rank, a score and couple entries, carried as a Parcelable.
 */
package com.zenlemex.chatapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LoveRankListBean implements Parcelable {

    public int rank;

    public int score;
    public List<CoupleBean> couple;

    /**
     * Leaves couple null and both numbers 0.
     */
    public LoveRankListBean() {}

    /**
     * The field order rank, score, couple must match writeToParcel. Couple entries come back
     * through CoupleBean.CREATOR.
     */
    protected LoveRankListBean(Parcel in) {
        rank = in.readInt();
        score = in.readInt();
        couple = in.createTypedArrayList(CoupleBean.CREATOR);
    }

    public static final Creator<LoveRankListBean> CREATOR = new Creator<LoveRankListBean>() {
        @Override
        public LoveRankListBean createFromParcel(Parcel in) {
            return new LoveRankListBean(in);
        }

        @Override
        public LoveRankListBean[] newArray(int size) {
            return new LoveRankListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(rank);
        parcel.writeInt(score);
        parcel.writeTypedList(couple);
    }
}
