/*
 * Holds the viewer's own rank and a list of ranked entries, and carries both between components as
 * a Parcelable.
 */
package com.zenlemex.chatapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LoveRankBean  implements Parcelable {

    public int myRank;
    public ArrayList<LoveRankListBean> list;

    /**
     * Reads myRank, then the list, in the order writeToParcel writes them. The list is rebuilt
     * through LoveRankListBean.CREATOR.
     */
    protected LoveRankBean(Parcel in) {
        myRank = in.readInt();
        list = in.createTypedArrayList(LoveRankListBean.CREATOR);
    }

    public static final Creator<LoveRankBean> CREATOR = new Creator<LoveRankBean>() {
        @Override
        public LoveRankBean createFromParcel(Parcel in) {
            return new LoveRankBean(in);
        }

        @Override
        public LoveRankBean[] newArray(int size) {
            return new LoveRankBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(myRank);
        parcel.writeTypedList(list);
    }
}
