/*
 * Describes a user as shown in a room, filled either from JSON by Gson or from the current user's
 * own profile. The two factories read age, avatar, nickname, sex and id from
 * UserInfoConfig.getInstance() rather than from their o argument, and take ownership, identity and
 * level from their callers. createFullInfo also sets mbId and pulls the family frame and medal
 * from RoomMsgManager, while createBasicInfo leaves those three unset. The Parcel code carries
 * twelve fields in one fixed order; familyName is not among them, so it comes back null after a
 * round trip.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.room.RoomMsgManager;
import com.gj.rong.room.model.SimpleRoomData;
import com.google.gson.annotations.SerializedName;

public class SimpleUserInfo implements Parcelable {

    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("sex")
    public int sex;
    @SerializedName("age")
    public int age;
    /**
     * Travels through a Parcel as a byte: 1 for true and 0 for false.
     */
    @SerializedName("isOwner")
    public boolean isOwner;
    @SerializedName("identity")
    public int identity;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;
    /**
     * Set by JSON and by both factories, but neither parceled nor included in toString.
     */
    @SerializedName("familyName")
    public String familyName;
    @SerializedName("familyFrame")
    public String familyFrame;
    @SerializedName("familyMedal")
    public String familyMedal;
    /**
     * Neither factory assigns this field, so it stays 0 unless JSON or a Parcel supplies it.
     */
    @SerializedName("micStatus")
    public int micStatus;

    public SimpleUserInfo() {

    }

    /**
     * Fills only the three identity fields; everything else keeps its default of null, 0 or false.
     */
    public SimpleUserInfo(String uid, String nickname, String headPic) {
        this.uid = uid;
        this.nickname = nickname;
        this.headPic = headPic;
    }

    /**
     * Everything describing the user comes from the UserInfoConfig singleton, so the result always
     * describes the current user, whatever o is passed. micStatus is left at 0.
     */
    public static SimpleUserInfo createFullInfo(UserInfoConfig o, boolean isOwner, int identity, int vipLevel, int mbId, SimpleRoomData roomData) {
        SimpleUserInfo info = new SimpleUserInfo();
        info.age = UserInfoConfig.getInstance().getAge();
        info.headPic = UserInfoConfig.getInstance().headPic;
        info.nickname = UserInfoConfig.getInstance().nickname;
        info.sex = UserInfoConfig.getInstance().sex;
        info.uid = UserInfoConfig.getInstance().id;
        info.isOwner = isOwner;
        info.identity = identity;
        // A null roomData yields an empty family name rather than null.
        info.familyName = roomData == null ? "" : roomData.familyName ;
        info.vipLevel = vipLevel;
        info.mbId = mbId;
        // RoomMsgManager is reached through its Companion accessor. Frame and medal come from that
        // shared instance rather than from roomData.
        info.familyFrame = RoomMsgManager.Companion.getInstance().getFamilyFrame() ;
        info.familyMedal = RoomMsgManager.Companion.getInstance().getFamilyMedal() ;
        return info;
    }

    /**
     * Differs from createFullInfo in that mbId stays 0 and familyFrame and familyMedal stay null.
     */
    public static SimpleUserInfo createBasicInfo(UserInfoConfig o, boolean isOwner, int identity, int vipLevel, SimpleRoomData roomData) {
        SimpleUserInfo info = new SimpleUserInfo();
        info.age = UserInfoConfig.getInstance().getAge();
        info.headPic = UserInfoConfig.getInstance().headPic;
        info.nickname = UserInfoConfig.getInstance().nickname;
        info.sex = UserInfoConfig.getInstance().sex;
        info.uid = UserInfoConfig.getInstance().id;
        info.familyName = roomData == null ? "" : roomData.familyName ;
        info.isOwner = isOwner;
        info.identity = identity;
        info.vipLevel = vipLevel;
        return info;
    }

    @Override
    public String toString() {
        return "SimpleUserInfo{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headPic='" + headPic + '\'' +
                ", sex=" + sex +
                ", age=" + age +
                ", isOwner=" + isOwner +
                ", identity=" + identity +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                ", familyFrame='" + familyFrame + '\'' +
                ", familyMedal='" + familyMedal + '\'' +
                '}';
    }

    /**
     * True when uid or nickname is null or empty. For example, uid "42" with nickname "" counts as
     * incomplete, while headPic and the numeric fields are never checked.
     */
    public boolean isIncomplete() {
        return TextUtils.isEmpty(uid) || TextUtils.isEmpty(nickname);
    }

    /**
     * Reads in exactly the order writeToParcel writes, ending with micStatus.
     */
    protected SimpleUserInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        headPic = in.readString();
        sex = in.readInt();
        age = in.readInt();
        // Any nonzero byte reads back as true, the inverse of the 1/0 written below.
        isOwner = in.readByte() != 0;
        identity = in.readInt();
        vipLevel = in.readInt();
        mbId = in.readInt();
        familyFrame = in.readString();
        familyMedal = in.readString();
        micStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(headPic);
        dest.writeInt(sex);
        dest.writeInt(age);
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeInt(identity);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
        dest.writeString(familyFrame);
        dest.writeString(familyMedal);
        dest.writeInt(micStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework looks up this static field to rebuild SimpleUserInfo objects and arrays from a
     * Parcel.
     */
    public static final Creator<SimpleUserInfo> CREATOR = new Creator<SimpleUserInfo>() {
        @Override
        public SimpleUserInfo createFromParcel(Parcel in) {
            return new SimpleUserInfo(in);
        }

        @Override
        public SimpleUserInfo[] newArray(int size) {
            return new SimpleUserInfo[size];
        }
    };
}
