/*
 * Describes a gift: its identity, price, count, preview image and effect resources. The values are
 * either parsed by Gson from the JSON keys shown or built in code through createFull. Parceling
 * writes the eight strings, then the string list, then showType, and the Parcel constructor reads
 * them in that same order, so the two methods must change together.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftInfo implements Parcelable {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public String price;

    // 显示方式
    @SerializedName("showType")
    public int showType = 1;

    @SerializedName("num")
    public String num;

    @SerializedName("imgPreview")
    public String imgPreview;

    @SerializedName("comboNum")
    public String comboNum;

    @SerializedName("androidEffect")
    public String androidEffect;

    @SerializedName("androidVapEffect")
    public String androidVapEffect;

    @SerializedName("androidEmperorEffect")
    public List<String> androidEmperorEffect;

    protected GiftInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        price = in.readString();
        num = in.readString();
        imgPreview = in.readString();
        comboNum = in.readString();
        androidEffect = in.readString();
        androidVapEffect = in.readString();
        // Returns null when a null list was written, so androidEmperorEffect keeps null across a
        // parcel round trip.
        androidEmperorEffect = in.createStringArrayList();
        showType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(num);
        dest.writeString(imgPreview);
        dest.writeString(comboNum);
        dest.writeString(androidEffect);
        dest.writeString(androidVapEffect);
        dest.writeStringList(androidEmperorEffect);
        dest.writeInt(showType);
    }

    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel in) {
            return new GiftInfo(in);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };

    public static GiftInfo create() {
        return new GiftInfo();
    }

    /**
     * comboNum is never set here and stays null; type becomes showType and replaces the default of
     * 1.
     */
    public static GiftInfo createFull(
            String id,
            String num,
            String imgPreview,
            String name,
            String price,
            String androidEffect,
            String androidVapEffect,
            List<String> androidEmperorEffect, int type) {
        GiftInfo i = new GiftInfo();
        i.id = id;
        i.num = num;
        i.imgPreview = imgPreview;
        i.name = name;
        i.price = price;
        // 如果没有这个参数,就用androidVapEffect.
        if (androidEffect == null || androidEffect.isEmpty()) {
            // For example, androidEffect "" with androidVapEffect "v" leaves both fields as "v",
            // while androidEffect "e" keeps "e" and "v" separately.
            i.androidEffect = androidVapEffect;
        } else {
            i.androidEffect = androidEffect;
        }
        i.androidVapEffect = androidVapEffect;
        i.androidEmperorEffect = androidEmperorEffect;
        i.showType = type;
        return i;
    }

    public GiftInfo() {
    }

    @Override
    public String toString() {
        // Labels showType as type and leaves out androidVapEffect.
        return "GiftInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", type='" + showType + '\'' +
                ", num='" + num + '\'' +
                ", imgPreview='" + imgPreview + '\'' +
                ", comboNum='" + comboNum + '\'' +
                ", androidEffect='" + androidEffect + '\'' +
                ", androidEmperorEffect='" + androidEmperorEffect + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
