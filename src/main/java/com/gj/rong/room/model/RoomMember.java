/*
 * Describes one member of a room: uid, nickname, avatar, profile values and family decorations,
 * read from JSON and passed between components as a Parcelable. It also serves as an AtUser,
 * answering display name, user id and identifier from nickname and uid. Equality and hashing use
 * uid alone, so collections treat two objects with the same uid as one member.
 */
package com.gj.rong.room.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.room.at.AtUser;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

/**
 * 房间成员
 */
public class RoomMember extends AtUser implements Parcelable {
    @SerializedName("uid")
    private String uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("headPic")
    private String headPic;
    @SerializedName("isOwner")
    private int isOwner;
    @SerializedName("age")
    private int age;
    @SerializedName("sex")
    private int sex;
    @SerializedName("signature")
    private String signature;
    @SerializedName("familyFrame")
    public String familyFrame;
    @SerializedName("familyMedal")
    public String familyMedal;
    @SerializedName("identity")
    public int identity;

    /**
     * Has no SerializedName and is set only through setIsAll; it is not written to a Parcel.
     */
    private boolean isAll;

    public RoomMember() {
    }

    /**
     * Leaves the numeric fields at 0 and the remaining strings null.
     */
    public RoomMember(String uid, String nickname, String headPic) {
        this.uid = uid;
        this.nickname = nickname;
        this.headPic = headPic;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Only eight fields travel, so
     * isAll, familyFrame and familyMedal come back as false, null and null after unparcelling.
     */
    protected RoomMember(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        headPic = in.readString();
        isOwner = in.readInt();
        age = in.readInt();
        sex = in.readInt();
        signature = in.readString();
        identity = in.readInt();
    }

    public boolean getIsAll() {
        return isAll;
    }

    public void setIsAll(boolean isAll) {
        this.isAll = isAll;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return nickname;
    }

    @NotNull
    @Override
    public String getUserId() {
        return uid;
    }

    /**
     * Identifier and user id are the same uid, so both match the key that equals uses.
     */
    @NotNull
    @Override
    public String getIdentifier() {
        return uid;
    }

    /**
     * Compares only uid and exact class, so two members with the same uid but different nicknames
     * are equal, while a subclass instance never equals a RoomMember. uid must be non-null here,
     * as uid.equals is called on it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RoomMember member = (RoomMember) o;
        return uid.equals(member.uid);
    }

    /**
     * Hashes uid alone, which keeps it consistent with equals; a null uid throws here too.
     */
    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(headPic);
        dest.writeInt(isOwner);
        dest.writeInt(age);
        dest.writeInt(sex);
        dest.writeString(signature);
        dest.writeInt(identity);
    }

    public static final Creator<RoomMember> CREATOR = new Creator<RoomMember>() {
        @Override
        public RoomMember createFromParcel(Parcel in) {
            return new RoomMember(in);
        }

        @Override
        public RoomMember[] newArray(int size) {
            return new RoomMember[size];
        }
    };
}
