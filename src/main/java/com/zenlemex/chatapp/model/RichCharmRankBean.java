/*
 * Holds the viewer's rank and a list of RichCharmRankListBean rows, parcelled as an int followed
 * by a typed list.
 */
package com.zenlemex.chatapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RichCharmRankBean implements Parcelable {

    public int myRank;
    public ArrayList<RichCharmRankListBean> list;

    /**
     * The read order must match writeToParcel; rows come back through
     * RichCharmRankListBean.CREATOR.
     */
    protected RichCharmRankBean(Parcel in) {
        myRank = in.readInt();
        list = in.createTypedArrayList(RichCharmRankListBean.CREATOR);
    }

    public static final Creator<RichCharmRankBean> CREATOR = new Creator<RichCharmRankBean>() {
        @Override
        public RichCharmRankBean createFromParcel(Parcel in) {
            return new RichCharmRankBean(in);
        }

        @Override
        public RichCharmRankBean[] newArray(int size) {
            return new RichCharmRankBean[size];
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
