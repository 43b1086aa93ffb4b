/*
 * Gift description carried in room gift messages, filled by Gson from each field's JSON name and
 * copied across processes as a Parcelable. It holds display data (name, preview image, effect
 * resources), counts and price as ints, an optional list of effect entries, and a nested
 * RoomFloatingScreen banner in bullet. writeToParcel and the Parcel constructor handle all
 * thirteen fields in the same order, so adding a field means updating both in step.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomGiftInfo implements Parcelable {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("imgPreview")
    public String imgPreview;
    @SerializedName("giftNum")
    public int giftNum;
    @SerializedName("androidEffect")
    public String androidEffect;
    @SerializedName("androidVapEffect")
    public String androidVapEffect;
    @SerializedName("comboNum")
    public int comboNum;
    @SerializedName("price")
    public int price;
    @SerializedName("sendNum")
    public int sendNum;
    @SerializedName("showType")
    public int showType;
    @SerializedName("androidEmperorEffect")
    public List<String> androidEmperorEffect;
    @SerializedName("bullet")
    public RoomFloatingScreen bullet;
    @SerializedName("index")
    public int index;

    public RoomGiftInfo() {

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(imgPreview);
        parcel.writeInt(giftNum);
        parcel.writeString(androidEffect);
        parcel.writeString(androidVapEffect);
        parcel.writeInt(comboNum);
        parcel.writeInt(price);
        parcel.writeInt(sendNum);
        parcel.writeInt(showType);
        parcel.writeStringList(androidEmperorEffect);
        // bullet is written with its class name so the reader can rebuild a RoomFloatingScreen, or
        // null when none was set; it sits between the list and index, matching the read side.
        parcel.writeParcelable(bullet,i);
        parcel.writeInt(index);
    }

    public static final Creator<RoomGiftInfo> CREATOR = new Creator<RoomGiftInfo>() {
        @Override
        public RoomGiftInfo createFromParcel(Parcel parcel) {
            return new RoomGiftInfo(parcel);
        }

        @Override
        public RoomGiftInfo[] newArray(int i) {
            return new RoomGiftInfo[i];
        }
    };

    protected RoomGiftInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        imgPreview = in.readString();
        giftNum = in.readInt();
        androidEffect = in.readString();
        androidVapEffect = in.readString();
        comboNum = in.readInt();
        price = in.readInt();
        sendNum = in.readInt();
        showType = in.readInt();
        androidEmperorEffect = in.createStringArrayList();
        // The RoomFloatingScreen class loader lets readParcelable find the nested type's CREATOR.
        bullet = in.readParcelable(RoomFloatingScreen.class.getClassLoader());
        index = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "RoomGiftInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", imgPreview='" + imgPreview + '\'' +
                ", giftNum=" + giftNum +
                ", androidEffect='" + androidEffect + '\'' +
                ", comboNum=" + comboNum +
                ", price=" + price +
                ", sendNum=" + sendNum +
                ", showType=" + showType +
                ", androidEmperorEffect=" + androidEmperorEffect +
                ", bullet=" + bullet +
                '}';
    }
}
