/*
 * Holds the four statistics positions and carries them, with their nested entries, through a
 * Parcel. Statistics writes each Pos as a nested Parcelable. Each Pos writes its four strings and
 * then its entries as a typed list, which StatisticsEntry.CREATOR rebuilds, so the read side of
 * each class must follow its write side field by field.
 */
package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The video-dating statistics of a female user in four positions: the first two are a figure
 * (name, value, explaining tips), the last two a tab (title) over a list of entries.
 */
public class Statistics implements Parcelable {

    @SerializedName("pos1")
    public Pos pos1;
    @SerializedName("pos2")
    public Pos pos2;
    @SerializedName("pos3")
    public Pos pos3;
    @SerializedName("pos4")
    public Pos pos4;

    public Statistics() {
    }

    protected Statistics(Parcel in) {
        // Each position is read with the Pos class loader. A position written as null reads back
        // as null, so a position the server left out stays absent after the round trip.
        pos1 = in.readParcelable(Pos.class.getClassLoader());
        pos2 = in.readParcelable(Pos.class.getClassLoader());
        pos3 = in.readParcelable(Pos.class.getClassLoader());
        pos4 = in.readParcelable(Pos.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order pos1 to pos4 here is the order the Parcel constructor reads them in. Swapping
        // two lines would hand each position the other's data.
        dest.writeParcelable(pos1, flags);
        dest.writeParcelable(pos2, flags);
        dest.writeParcelable(pos3, flags);
        dest.writeParcelable(pos4, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Statistics> CREATOR = new Creator<Statistics>() {
        @Override
        public Statistics createFromParcel(Parcel in) {
            return new Statistics(in);
        }

        @Override
        public Statistics[] newArray(int size) {
            return new Statistics[size];
        }
    };

    /** One position of the statistics. */
    public static class Pos implements Parcelable {

        @SerializedName("name")
        public String name;
        @SerializedName("value")
        public String value;
        @SerializedName("tips")
        public String tips;
        @SerializedName("title")
        public String title;
        @SerializedName("list")
        public List<StatisticsEntry> list;

        public Pos() {
        }

        /**
         * All five fields travel for every position, whether it shows a figure or a tab. The
         * entries list is read last because writeToParcel writes it last.
         */
        protected Pos(Parcel in) {
            name = in.readString();
            value = in.readString();
            tips = in.readString();
            title = in.readString();
            list = in.createTypedArrayList(StatisticsEntry.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(value);
            dest.writeString(tips);
            dest.writeString(title);
            dest.writeTypedList(list);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Pos> CREATOR = new Creator<Pos>() {
            @Override
            public Pos createFromParcel(Parcel in) {
                return new Pos(in);
            }

            @Override
            public Pos[] newArray(int size) {
                return new Pos[size];
            }
        };
    }
}
