/*
 * Holds one gift's display and sending data as public mutable fields, and lets it travel between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor move the fields in
 * one shared order, so CREATOR can rebuild a copy with the same values; booleans travel as single
 * bytes. ifCanSendMultiple derives a sending rule from showType, and the static constants give
 * names to gift type values.
 */
package com.lormedex.calridex.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 礼物分类
 * [gifts 普通礼物
 * packGifts 背包礼物
 * vipGifts vip礼物]
 */
public class LiveGift implements Parcelable {

    /**
     * 礼物背包id
     */

    public String pkgItemsetId;

    /**
     * {@see LiveRoomGifts.packGifts}
     */
    public String pid;
    /**
     * 如果是背包礼物，表示背包礼物可以赠送的数量.
     */
    public int num;

    /**
     * 礼物id
     */
    public String id;

    /**
     * 礼物名称
     */
    public String name;

    /**
     * 礼物价格
     */
    public String price;

    /**
     * 礼物图片
     */
    public String img;
    public String imgPreview;

    public String imgEffect;

    /**
     * 1 普通礼物；2 幸运礼物；3-vip礼物；4-超级礼物; 5--皇家礼遇礼物
     */

    public int type;
    /**
     * 1送1个-连击模式；2送任意个-计数模式；3-一个数字位的送任意个；4-幸运礼物送任意个;5-皇家礼遇礼物
     */

    public int showType;

    /**
     * 是否升爵礼物
     */

    public int isVipGift = 0;

    public boolean isBonus;
    public String cornerMark;  //右上角标图片地址

    /**
     * 礼物简单描述
     */
    public String description;
    public boolean isSelected;
    public int selectCount;

    /**
     * 排序规则: 0 打赏; 1 限时; 2 五一;3 中秋礼物
     */
    public int scene;

    /**
     * 判断等值钻礼物是否为年钻皇家礼遇
     */
    public boolean isYear;

    /**
     * 盲盒礼物类型：0普通，1计次，2连抽
     */
     public int boxType;

    /**
     * 皇家礼遇礼物
     */
    public static final int GIFT_TYPE_KING_SUITE = 5;

    public static final int GIFT_TYPE_SUPER = 4;

    public static final int TYPE_BOX = 5;

    public static final int GIFT_TYPE_NORMAL = 1;
    public static final int GIFT_TYPE_LUCKY_BOX = 2;

    public LiveGift() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel carries no field names,
     * so a reordering, or a field added on only one side, would shift every later value into the
     * wrong member.
     */
    protected LiveGift(Parcel in) {
        pkgItemsetId = in.readString();
        pid = in.readString();
        num = in.readInt();
        id = in.readString();
        name = in.readString();
        price = in.readString();
        img = in.readString();
        imgPreview = in.readString();
        imgEffect = in.readString();
        type = in.readInt();
        showType = in.readInt();
        // Any nonzero byte means true, matching the 1/0 byte written for each boolean.
        isBonus = in.readByte() != 0;
        cornerMark = in.readString();
        description = in.readString();
        isSelected = in.readByte() != 0;
        selectCount = in.readInt();
        scene = in.readInt();
        isYear = in.readByte()!=0;
        boxType = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to unparcel a LiveGift; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<LiveGift> CREATOR = new Creator<LiveGift>() {
        @Override
        public LiveGift createFromParcel(Parcel in) {
            return new LiveGift(in);
        }

        @Override
        public LiveGift[] newArray(int size) {
            return new LiveGift[size];
        }
    };

    /**
     * Prints only a subset of the fields, enough to identify a gift in logs.
     */
    @Override
    public String toString() {
        return "LiveGift{" +
                "num=" + num +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", type='" + type + '\'' +
                ", showType='" + showType + '\'' +
                ", isVipGift=" + isVipGift +
                '}';
    }

    /**
     * True for every showType except 2; for example showType 1 or 3 returns true, while 2 returns
     * false.
     */
    public boolean ifCanSendMultiple() {
        return showType != 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write in the same order the Parcel constructor reads; a new parceled field has to be
     * added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgItemsetId);
        dest.writeString(pid);
        dest.writeInt(num);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(img);
        dest.writeString(imgPreview);
        dest.writeString(imgEffect);
        dest.writeInt(type);
        dest.writeInt(showType);
        dest.writeByte((byte) (isBonus ? 1 : 0));
        dest.writeString(cornerMark);
        dest.writeString(description);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(selectCount);
        dest.writeInt(scene);
        dest.writeByte((byte) (isYear?1:0));
        dest.writeInt(boxType);
    }

}
