/*
 * Holds one gift or red-envelope broadcast as parsed by Gson, each field bound by @SerializedName
 * to the JSON key of the same name. broadType and showType together select the text layout in
 * FriendGiftConvertor. ifNeedToShowGiftValue decides the value segment there, and
 * isLockTypeBroadcast checks lockTime against a threshold.
 */
package com.zenlemex.chatapp.model;

import androidx.annotation.IntDef;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FriendGiftModel {
    /**
     * A single shared instance with every field at its Java default; its fields are public and not
     * final.
     */
    public static final FriendGiftModel DEFAULT = new FriendGiftModel();

    public static final int BROADCAST_TYPE_SOCIAL_GIFT = 1;
    public static final int BROADCAST_TYPE_LIVE_GIFT = 2;
    public static final int BROADCAST_TYPE_BOX_GIFT = 3;
    public static final int BROADCAST_TYPE_FAMILY_ENVELOPE = 4;
    /**
     * Source-retention IntDef: it only lets lint check values assigned to bgType and leaves
     * nothing at runtime.
     */
    @IntDef({BACKGROUND_EFFECT_TYPE_NONE, BACKGROUND_EFFECT_TYPE_NORMAL,
            BACKGROUND_EFFECT_TYPE_DYNAMIC, BACKGROUND_EFFECT_TYPE_STATIC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BackgroundEffectType {
    }

    public static final int BACKGROUND_EFFECT_TYPE_NONE = 1; // No background
    public static final int BACKGROUND_EFFECT_TYPE_NORMAL = 2; // Normal
    public static final int BACKGROUND_EFFECT_TYPE_DYNAMIC = 3; // Dynamic effect
    public static final int BACKGROUND_EFFECT_TYPE_STATIC = 4; // Static effect

    /**
     * ifNeedToShowGiftValue needs totalCoin strictly above 1, so 1 coin hides the value and 2
     * shows it.
     */
    private static final long BROADCAST_SHOW_GIFT_VALUE_THRESHOLD = 1;
    /**
     * isLockTypeBroadcast accepts lockTime of 10 or more: 9 gives false, 10 gives true.
     */
    private static final long BROADCAST_COUNT_DOWN_LOCK_THRESHOLD = 10;

    @SerializedName("uid")
    public String uid; // Userid of sender

    @SerializedName("uNickname")
    public String uNickname;

    @SerializedName("toUid")
    public String toUid;
    @SerializedName("tNickname")
    public String tNickname;

    @SerializedName("giftName")
    public String giftName;

    /**
     * Kept as a String and concatenated into the message text as received.
     */
    @SerializedName("num")
    public String num;  // Gift count

    @SerializedName("img")
    public String img;

    @SerializedName("vipLevel")
    public int vipLevel;

    /**
     * Boxed, so a missing or null roomId stays null; FriendGiftConvertor treats null and 0 alike
     * as no room.
     */
    @SerializedName("roomId")
    public Long roomId;

    @SerializedName("roomName")
    public String roomName;

    @SerializedName("totalCoin")
    public long totalCoin;

    /**
     * 广播类型，取值见 BROADCAST_TYPE_* 常量
     */
    @SerializedName("broadType")
    public int broadType;

    /**
     * 广播效果展示类型
     */
    @SerializedName("showType")
    public int showType;

    @SerializedName("toRid")
    public String toRid;

    @BackgroundEffectType
    @SerializedName("bgType")
    public int bgType;

    @SerializedName("bgUrl")
    public String bgUrl; // 背景地址

    @SerializedName("lockTime")
    public int lockTime; // 锁屏倒计时

    @SerializedName("version")
    public String version;

    @SerializedName("platform")
    public int platform;

    public boolean ifNeedToShowGiftValue() {
        return totalCoin > BROADCAST_SHOW_GIFT_VALUE_THRESHOLD;
    }

    public boolean isLockTypeBroadcast() {
        return lockTime >= BROADCAST_COUNT_DOWN_LOCK_THRESHOLD;
    }


    /**
     * Lists every instance field. Null strings print quoted, e.g. uid='null'.
     */
    @Override
    public String toString() {
        return "FriendGiftModel{" +
                "uid='" + uid + '\'' +
                ", uNickname='" + uNickname + '\'' +
                ", toUid='" + toUid + '\'' +
                ", tNickname='" + tNickname + '\'' +
                ", giftName='" + giftName + '\'' +
                ", num='" + num + '\'' +
                ", img='" + img + '\'' +
                ", vipLevel=" + vipLevel +
                ", roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", totalCoin=" + totalCoin +
                ", broadType=" + broadType +
                ", showType=" + showType +
                ", toRid='" + toRid + '\'' +
                ", bgType=" + bgType +
                ", bgUrl='" + bgUrl + '\'' +
                ", lockTime=" + lockTime +
                ", version='" + version + '\'' +
                ", platform=" + platform +
                '}';
    }
}
