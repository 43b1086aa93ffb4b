/*
 * Carries one statistics entry inside a Pos through a Parcel: two strings, the colour level as an
 * int, then the tip, read back in the same order.
 */
package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** One name/value entry of the third and fourth statistics tabs. */
public class StatisticsEntry implements Parcelable {

    @SerializedName("name")
    public String name;
    @SerializedName("value")
    public String value;
    /** Colours the value: 1 bad, 2 fair, 3 good, other plain. */
    @SerializedName("level")
    public int level;
    /** Explanation shown on tap; none when empty. */
    @SerializedName("tips")
    public String tips;

    public StatisticsEntry() {
    }

    /**
     * level sits between the strings. Reading it anywhere else would misread tips and every later
     * entry of the same list.
     */
    protected StatisticsEntry(Parcel in) {
        name = in.readString();
        value = in.readString();
        level = in.readInt();
        tips = in.readString();
    }

    /**
     * This write order is the contract for the Parcel constructor above. A new field goes at the
     * same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        dest.writeInt(level);
        dest.writeString(tips);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StatisticsEntry> CREATOR = new Creator<StatisticsEntry>() {
        @Override
        public StatisticsEntry createFromParcel(Parcel in) {
            return new StatisticsEntry(in);
        }

        @Override
        public StatisticsEntry[] newArray(int size) {
            return new StatisticsEntry[size];
        }
    };
}
