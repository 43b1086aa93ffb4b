package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** One name/value entry of the third and fourth statistics tabs. */
public class X implements Parcelable {

    @SerializedName("name")
    public String name;
    @SerializedName("value")
    public String value;

    public X() {
    }

    protected X(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<X> CREATOR = new Creator<X>() {
        @Override
        public X createFromParcel(Parcel in) {
            return new X(in);
        }

        @Override
        public X[] newArray(int size) {
            return new X[size];
        }
    };
}
