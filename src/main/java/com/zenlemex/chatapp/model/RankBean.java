/*
 * Bundles all-time, last-week and weekly user lists with two RankPkBean summaries and a moderator
 * flag, carried as a Parcelable. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them, so changing one method means changing the other.
 */
package com.zenlemex.chatapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RankBean  implements Parcelable {

    public ArrayList<RankUserBean> all;
    public ArrayList<RankUserBean> last;//上周榜
    public ArrayList<RankUserBean> week;
    public RankPkBean myWeek;
    public RankPkBean myAll;
    public boolean isModerator;

    public RankBean() {
    }

    protected RankBean(Parcel in) {
        all = in.createTypedArrayList(RankUserBean.CREATOR);
        last = in.createTypedArrayList(RankUserBean.CREATOR);
        week = in.createTypedArrayList(RankUserBean.CREATOR);
        // Uses RankPkBean's class loader to match writeParcelable, which records the object's
        // class together with its data.
        myWeek = in.readParcelable(RankPkBean.class.getClassLoader());
        myAll = in.readParcelable(RankPkBean.class.getClassLoader());
        // Stored as one byte: 1 for true, 0 for false; any nonzero byte reads back as true.
        isModerator = in.readByte() != 0;
    }

    public static final Creator<RankBean> CREATOR = new Creator<RankBean>() {
        @Override
        public RankBean createFromParcel(Parcel in) {
            return new RankBean(in);
        }

        @Override
        public RankBean[] newArray(int size) {
            return new RankBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(all);
        parcel.writeTypedList(last);
        parcel.writeTypedList(week);
        parcel.writeParcelable(myWeek, i);
        parcel.writeParcelable(myAll, i);
        parcel.writeByte((byte) (isModerator ? 1 : 0));
    }

}
