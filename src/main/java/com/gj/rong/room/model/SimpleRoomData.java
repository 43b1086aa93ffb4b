/*
 * Room data as the client sees it: name and icon, the caller's role and level, announcement,
 * family decorations, voice chat state, pending applications and a banner flag. Gson fills it from
 * JSON by key, and it is passed between components as a Parcelable. Because of this, the
 * constructor taking a Parcel and writeToParcel must keep the same field order.
 */
package com.gj.rong.room.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房间数据
 */
public class SimpleRoomData implements Parcelable {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("name")
    public String name;
    @SerializedName("icon")
    public String icon;
    @SerializedName("isOwner")
    public boolean isOwner;
    /**
     * Kept as strings, unlike the integer adminUids of RoomFamilyData.FamilyInfo.
     */
    @SerializedName("admin_uids")
    public List<String> admin_uids;
    @SerializedName("isSign")
    public boolean isSign;
    @SerializedName("identity")
    public int identity;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;
    /**
     * 房间公告
     */
    @SerializedName("announcement")
    public String announcement;
    @SerializedName("myFamilyFrame")
    public String myFamilyFrame;
    @SerializedName("richestHeadPic")
    public String richestHeadPic;
    @SerializedName("voiceChating")
    public boolean voiceChating;
    @SerializedName("canVoiceChat")
    public boolean canVoiceChat;
    @SerializedName("voiceNotice")
    public String voiceNotice;
    @SerializedName("pendingApplicationNum")
    public int pendingApplicationNum;
    @SerializedName("showJoinBanner")
    public boolean showJoinBanner;
    /**
     * 房间家族名称
     */
    @SerializedName("familyName")
    public String familyName;

    @SerializedName("myFamilyMedal")
    public String myFamilyMedal;

    public SimpleRoomData() {
    }

    /**
     * Mirrors writeToParcel field by field. myFamilyMedal sits right after myFamilyFrame on both
     * sides, not at its declared place, and moving it on one side only would shift every later
     * value. Booleans come back from single bytes, and any non-zero byte reads as true.
     */
    protected SimpleRoomData(Parcel in) {
        roomId = in.readString();
        name = in.readString();
        icon = in.readString();
        isOwner = in.readByte() != 0;
        // A null list written by writeStringList comes back here as null, not as an empty list.
        admin_uids = in.createStringArrayList();
        isSign = in.readByte() != 0;
        identity = in.readInt();
        vipLevel = in.readInt();
        mbId = in.readInt();
        announcement = in.readString();
        myFamilyFrame = in.readString();
        myFamilyMedal = in.readString();
        richestHeadPic = in.readString();
        voiceChating = in.readByte() != 0;
        canVoiceChat = in.readByte() != 0;
        voiceNotice = in.readString();
        pendingApplicationNum = in.readInt();
        showJoinBanner = in.readByte() != 0;
        familyName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(name);
        dest.writeString(icon);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeStringList(admin_uids);
        dest.writeByte((byte) (isSign ? 1 : 0));
        dest.writeInt(identity);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
        dest.writeString(announcement);
        dest.writeString(myFamilyFrame);
        dest.writeString(myFamilyMedal);
        dest.writeString(richestHeadPic);
        dest.writeByte((byte) (voiceChating ? 1 : 0));
        dest.writeByte((byte) (canVoiceChat ? 1 : 0));
        dest.writeString(voiceNotice);
        dest.writeInt(pendingApplicationNum);
        dest.writeByte((byte) (showJoinBanner ? 1 : 0));
        // familyName is the last value, matching the final read in the Parcel constructor.
        dest.writeString(familyName);
    }

    public static final Creator<SimpleRoomData> CREATOR = new Creator<SimpleRoomData>() {
        @Override
        public SimpleRoomData createFromParcel(Parcel in) {
            return new SimpleRoomData(in);
        }

        @Override
        public SimpleRoomData[] newArray(int size) {
            return new SimpleRoomData[size];
        }
    };
}
