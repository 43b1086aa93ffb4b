/*
 * Name and title pair read from JSON by Gson and passed between Android components as a
 * Parcelable.
 */
package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseInfoModel implements Parcelable {
    @SerializedName("name")
    public String name;
    @SerializedName("title")
    public String title;

    public BaseInfoModel(){}

    @Override
    public String toString() {
        return "BaseInfoModel{" +
                "name='" + name + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as name then title, and the Parcel constructor reads them back in
        // that same order, so any new field must go at the same position in both places.
        dest.writeString(name);
        dest.writeString(title);
    }

    protected BaseInfoModel(Parcel in) {
        this.name=in.readString();
        this.title=in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel, and it hands each
     * Parcel to the protected constructor.
     */
    public static final Creator<BaseInfoModel> CREATOR = new Creator<BaseInfoModel>() {
        @Override
        public BaseInfoModel createFromParcel(Parcel source) {
            return new BaseInfoModel(source);
        }

        @Override
        public BaseInfoModel[] newArray(int size) {
            return new BaseInfoModel[size];
        }
    };
}
