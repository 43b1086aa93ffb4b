/*
 * Holds an auto-greeting text and its server id, filled from JSON and passed along as a
 * Parcelable. The Parcel constructor reads id and then text, the order in which writeToParcel
 * writes them.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The text of an auto greeting and its id on the server.
 */
public class Txt implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("text")
    private String text;

    public Txt() {
    }

    protected Txt(Parcel in) {
        id = in.readString();
        text = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the same text as getText, under the name other readers use.
     */
    public String getContent() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a Txt from a Parcel.
     */
    public static final Creator<Txt> CREATOR = new Creator<Txt>() {
        @Override
        public Txt createFromParcel(Parcel in) {
            return new Txt(in);
        }

        @Override
        public Txt[] newArray(int size) {
            return new Txt[size];
        }
    };
}
