/*
 * Holds a user's id, name and icon, filled from JSON and passed between Android components as a
 * Parcelable. The Parcel constructor reads the three strings in the order writeToParcel writes
 * them. CREATOR is the entry point Android uses to rebuild the object.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The user a message's extra is about (the one inviting to a call, for example).
 */
public class CustomExtraUser implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("icon")
    public String icon;

    public CustomExtraUser() {
    }

    protected CustomExtraUser(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name; newArray only makes an array of nulls for the
     * framework to fill.
     */
    public static final Creator<CustomExtraUser> CREATOR = new Creator<CustomExtraUser>() {
        @Override
        public CustomExtraUser createFromParcel(Parcel in) {
            return new CustomExtraUser(in);
        }

        @Override
        public CustomExtraUser[] newArray(int size) {
            return new CustomExtraUser[size];
        }
    };
}
