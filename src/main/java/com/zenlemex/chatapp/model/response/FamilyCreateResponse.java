/*
 * Models one family as the server returns it; the same model is reused by the detail and square
 * responses. Gson fills the fields, and Parcelable lets the object be written to an Android
 * Parcel. The Parcel constructor and writeToParcel must keep one shared field order. equals and
 * hashCode work over the same sixteen fields through the null-safe helpers at the end.
 */
package com.zenlemex.chatapp.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.FamilyLevelInfo;
import com.zenlemex.chatapp.model.FamilyTopMemberModel;

import java.util.Arrays;
import java.util.List;

/**
 * des :  家族-创建-返回bean
 */

public class FamilyCreateResponse implements Parcelable {
    @SerializedName("fid")
    public String fid;
    @SerializedName("name")
    public String name;
    @SerializedName("logo")
    public String logo;
    @SerializedName("announcement")
    public String announcement;
    @SerializedName("totalRank")
    public String totalRank;
    @SerializedName("weekRank")
    public String weekRank;
    @SerializedName("familyLevel")
    public int familyLevel;
    @SerializedName("familyBadge")
    public String familyBadge;
    //    家族总人数
    @SerializedName("pNum")
    public int pNum;
    //    家族长uid
    @SerializedName("ownerId")
    public String ownerId;
    //    家族长昵称
    @SerializedName("ownerNick")
    public String ownerNick;
    //    家族是否达上限
    @SerializedName("isFull")
    public boolean isFull;
    //    我是否家族成员
    @SerializedName("inFamily")
    public boolean inFamily;
    //    当前用户在家族中的身份
    @SerializedName("identity")
    public int identity;
    //    我是否已经加入家族（不论是否我的家族）
    @SerializedName("hasFamily")
    public boolean hasFamily;
    @SerializedName("isSign")
    public boolean isSign;
    @SerializedName("contribute")
    public String contribute;
    @SerializedName("familyFrame")
    public String familyFrame;
    @SerializedName("familyMedal")
    public String familyMedal;
    @SerializedName("voiceChating")
    public boolean voiceChating;
    /**
     * Filled only by Gson. Neither levelInfo nor topMembers is written to or read from the Parcel,
     * so both are null after unparceling.
     */
    @SerializedName("levelInfo")
    public FamilyLevelInfo levelInfo;
    @SerializedName("topMembers")
    public List<FamilyTopMemberModel> topMembers;
    @SerializedName("guestAccess")
    public String guestAccess;
    @SerializedName("pendingApplicationNum")
    public int pendingApplicationNum;

    /**
     * Declared explicitly because adding the Parcel constructor removes the implicit no-arg one.
     */
    public FamilyCreateResponse() {
    }

    /**
     * A Parcel stores no field names, so these reads must follow writeToParcel's order exactly.
     * Moving or adding one without the matching write shifts every later value. Each boolean comes
     * back from one byte, and any nonzero byte reads as true.
     */
    protected FamilyCreateResponse(Parcel in) {
        fid = in.readString();
        name = in.readString();
        logo = in.readString();
        announcement = in.readString();
        totalRank = in.readString();
        weekRank = in.readString();
        familyLevel = in.readInt();
        familyBadge = in.readString();
        pNum = in.readInt();
        ownerId = in.readString();
        ownerNick = in.readString();
        isFull = in.readByte() != 0;
        inFamily = in.readByte() != 0;
        identity = in.readInt();
        hasFamily = in.readByte() != 0;
        isSign = in.readByte() != 0;
        contribute = in.readString();
        familyFrame = in.readString();
        familyMedal = in.readString();
        voiceChating = in.readByte() != 0;
        guestAccess = in.readString();
        pendingApplicationNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fid);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(announcement);
        dest.writeString(totalRank);
        dest.writeString(weekRank);
        dest.writeInt(familyLevel);
        dest.writeString(familyBadge);
        dest.writeInt(pNum);
        dest.writeString(ownerId);
        dest.writeString(ownerNick);
        dest.writeByte((byte) (isFull ? 1 : 0));
        dest.writeByte((byte) (inFamily ? 1 : 0));
        dest.writeInt(identity);
        dest.writeByte((byte) (hasFamily ? 1 : 0));
        dest.writeByte((byte) (isSign ? 1 : 0));
        dest.writeString(contribute);
        dest.writeString(familyFrame);
        dest.writeString(familyMedal);
        dest.writeByte((byte) (voiceChating ? 1 : 0));
        dest.writeString(guestAccess);
        dest.writeInt(pendingApplicationNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR. It rebuilds instances through the Parcel constructor
     * and allocates typed arrays of the given size.
     */
    public static final Creator<FamilyCreateResponse> CREATOR = new Creator<FamilyCreateResponse>() {
        @Override
        public FamilyCreateResponse createFromParcel(Parcel in) {
            return new FamilyCreateResponse(in);
        }

        @Override
        public FamilyCreateResponse[] newArray(int size) {
            return new FamilyCreateResponse[size];
        }
    };

    /**
     * Debug text over the same sixteen fields that equals uses; familyLevel is quoted even though
     * it is an int, e.g. familyLevel='3'.
     */
    @Override
    public String toString() {
        return "FamilyCreateResponse{" +
                "fid='" + fid + '\'' +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", announcement='" + announcement + '\'' +
                ", totalRank='" + totalRank + '\'' +
                ", weekRank='" + weekRank + '\'' +
                ", familyLevel='" + familyLevel + '\'' +
                ", pNum=" + pNum +
                ", ownerId='" + ownerId + '\'' +
                ", ownerNick='" + ownerNick + '\'' +
                ", isFull=" + isFull +
                ", inFamily=" + inFamily +
                ", identity=" + identity +
                ", hasFamily=" + hasFamily +
                ", isSign=" + isSign +
                ", contribute=" + contribute +
                '}';
    }

    /**
     * Badge, frame, medal, voiceChating, levelInfo, topMembers, guestAccess and
     * pendingApplicationNum are not compared. Two instances that differ only in those fields are
     * equal. The getClass check means a subclass instance never equals a plain one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FamilyCreateResponse that = (FamilyCreateResponse) o;

        if (pNum != that.pNum) return false;
        if (isFull != that.isFull) return false;
        if (inFamily != that.inFamily) return false;
        if (identity != that.identity) return false;
        if (hasFamily != that.hasFamily) return false;
        if (isSign != that.isSign) return false;
        if (!equalsCompat(contribute, that.contribute)) return false;
        if (!equalsCompat(fid, that.fid)) return false;
        if (!equalsCompat(name, that.name)) return false;
        if (!equalsCompat(logo, that.logo)) return false;
        if (!equalsCompat(announcement, that.announcement)) return false;
        if (!equalsCompat(totalRank, that.totalRank)) return false;
        if (!equalsCompat(weekRank, that.weekRank)) return false;
        // familyLevel is autoboxed to Integer here, so levels 3 and 3 compare equal by value.
        if (!equalsCompat(familyLevel, that.familyLevel)) return false;
        if (!equalsCompat(ownerId, that.ownerId)) return false;
        return equalsCompat(ownerNick, that.ownerNick);
    }

    /**
     * Two nulls match through ==, and a null against a non-null gives false. Otherwise the first
     * argument's equals decides.
     */
    public boolean equalsCompat(Object objA, Object objB) {
        return objA == objB || objA != null && objA.equals(objB);
    }

    /**
     * Hashes exactly the fields equals compares, so equal instances get equal hashes. Changing one
     * set without the other breaks hash-based lookups.
     */
    @Override
    public int hashCode() {
        return hashCompat(fid, name, logo, announcement, totalRank, weekRank, familyLevel, pNum, ownerId, ownerNick, isFull, inFamily, identity, hasFamily, isSign, contribute);
    }

    /**
     * Primitives arrive autoboxed in the varargs array. Arrays.hashCode combines the element
     * hashes in order, so argument order changes the result and null elements count as 0.
     */
    public int hashCompat(Object... objA) {
        return Arrays.hashCode(objA);
    }
}
