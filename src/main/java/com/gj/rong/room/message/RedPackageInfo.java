/*
 * Describes a red packet sent in a room as a Gson bean that can also be passed in a Parcel. Only
 * id, coin, title, identity, vipLevel and mbId go through the Parcel. type, timer and sendTime are
 * never written, so a parcelled copy comes back with their field defaults.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 红包信息
 *
 */
public class RedPackageInfo implements Parcelable {

    @SerializedName("id")
    public String id;
    @SerializedName("coin")
    public long coin;
    @SerializedName("title")
    public String title;
    @SerializedName("identity")
    public int identity;//身份
    @SerializedName("vipLevel")
    public int vipLevel;//VIP等级
    @SerializedName("mbId")
    public int mbId;//守护ID
    /**
     * Field initializers also run in the Parcel constructor, so type is 1 whenever it isn't set
     * from JSON.
     */
    @SerializedName("type")
    public int type = 1;//红包状态 1 可以打开 2 已经打开， 3已经抢完
    /**
     * Defaults to 3 * 60 = 180 when the JSON lacks it or the object is rebuilt from a Parcel.
     */
    @SerializedName("timer")
    public Long timer = 3 * 60L;
    @SerializedName("sendTime")
    public Long sendTime = 0L;

    public RedPackageInfo() {
    }

    @Override
    public String toString() {
        // Leaves out type, timer and sendTime.
        return "RedPackageInfo{" +
                "id=" + id +
                ", coin=" + coin +
                ", title='" + title + '\'' +
                ", identity=" + identity +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                '}';
    }

    /**
     * Read order must match writeToParcel: a string, a long, a string, then three ints.
     */
    protected RedPackageInfo(Parcel in) {
        id = in.readString();
        coin = in.readLong();
        title = in.readString();
        identity = in.readInt();
        vipLevel = in.readInt();
        mbId = in.readInt();
    }

    public static final Creator<RedPackageInfo> CREATOR = new Creator<RedPackageInfo>() {
        @Override
        public RedPackageInfo createFromParcel(Parcel in) {
            return new RedPackageInfo(in);
        }

        @Override
        public RedPackageInfo[] newArray(int size) {
            return new RedPackageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(coin);
        dest.writeString(title);
        dest.writeInt(identity);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
    }
}
