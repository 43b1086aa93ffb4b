/*
 * Gson-mapped summary of a message user: icon, name, id, remark, city, vip level and mbId. It can
 * also be passed between Android components as a Parcelable, with the Parcel constructor and
 * writeToParcel kept in matching order.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MsgUserInfo implements Parcelable {
    @SerializedName("icon")
    public String icon;
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;
    @SerializedName("remark")
    public String remark;
    @SerializedName("locationCity")
    public String locationCity;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;

    /**
     * Explicit no-argument constructor, used by Gson and for building an instance by hand.
     */
    public MsgUserInfo() {
    }

    /**
     * Reads icon, name, id, locationCity, vipLevel and mbId in that order. This must match
     * writeToParcel exactly, or values land in the wrong fields.
     */
    protected MsgUserInfo(Parcel in) {
        this.icon = in.readString();
        this.name = in.readString();
        this.id = in.readString();
        this.locationCity = in.readString();
        this.vipLevel = in.readInt();
        this.mbId = in.readInt();
    }

    @Override
    public String toString() {
        // Log text of the parcelled fields, with strings quoted and ints bare.
        return "MsgUserInfo{" +
                "icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", locationCity='" + locationCity + '\'' +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Write order icon, name, id, locationCity, vipLevel, mbId is the format read back by the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.locationCity);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.mbId);
    }

    /**
     * Android finds this static CREATOR by name to rebuild parcelled instances. newArray gives
     * typed arrays of the requested size.
     */
    public static final Creator<MsgUserInfo> CREATOR = new Creator<MsgUserInfo>() {
        @Override
        public MsgUserInfo createFromParcel(Parcel source) {
            return new MsgUserInfo(source);
        }

        @Override
        public MsgUserInfo[] newArray(int size) {
            return new MsgUserInfo[size];
        }
    };
}
