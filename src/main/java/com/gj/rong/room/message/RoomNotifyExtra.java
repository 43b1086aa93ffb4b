/*
 * Carries the extra payload of a room notice, which RoomNotifyMessage nests as its extra and Gson
 * fills from JSON keys such as the mic, family and target-user fields. Only seven fields travel
 * through a Parcel: uid, nickname, messageType, content, rpContent, a nested MountData parcelable
 * and a typed list of MessageJumpInfo. After a Parcel round trip the remaining fields hold their
 * defaults, null for strings and 0 for ints, and hold real values only when the object comes from
 * JSON. The Parcel constructor and writeToParcel must keep the same order for the fields they
 * share.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.message.MessageJumpInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomNotifyExtra implements Parcelable {

    @SerializedName("action")
    public String action;
    @SerializedName("age")
    public int age;
    @SerializedName("familyFrame")
    public String familyFrame;
    @SerializedName("familyMedal")
    public String familyMedal;
    @SerializedName("familyRole")
    public int familyRole;
    @SerializedName("fromMsg")
    public String fromMsg;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("logId")
    public int logId;
    @SerializedName("micNum")
    public int micNum;
    @SerializedName("micStatus")
    public int micStatus;
    @SerializedName("msg")
    public String msg;
    @SerializedName("position")
    public int position;
    @SerializedName("sex")
    public int sex;
    @SerializedName("streamFlv")
    public String streamFlv;
    @SerializedName("toMsg")
    public String toMsg;
    @SerializedName("toUid")
    public String toUid;

    /**
     * From uid down, the fields are the only ones the Parcel code reads and writes. The fields
     * above are filled only by JSON.
     */
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("messageType")
    public int messageType;
    @SerializedName("content")
    public String content;
    @SerializedName("rpContent")
    public String rpContent;
    /**
     * A nested Parcelable that may be null, since writeParcelable and readParcelable both accept a
     * null value.
     */
    @SerializedName("mount")
    public MountData mount;
    @SerializedName("jumps")
    public List<MessageJumpInfo> jumps;

    public RoomNotifyExtra() {
    }

    /**
     * Same field order as writeToParcel: uid, nickname, messageType, content, rpContent, mount,
     * jumps.
     */
    protected RoomNotifyExtra(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        messageType = in.readInt();
        content = in.readString();
        rpContent = in.readString();
        // readParcelable uses this class loader to resolve the class name stored in the parcel and
        // find MountData's creator.
        mount = in.readParcelable(MountData.class.getClassLoader());
        jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeInt(messageType);
        dest.writeString(content);
        dest.writeString(rpContent);
        // Writes the class name before the contents, or a null marker, which the readParcelable
        // call in the constructor expects.
        dest.writeParcelable(mount, flags);
        dest.writeTypedList(jumps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomNotifyExtra> CREATOR = new Creator<RoomNotifyExtra>() {
        @Override
        public RoomNotifyExtra createFromParcel(Parcel in) {
            return new RoomNotifyExtra(in);
        }

        @Override
        public RoomNotifyExtra[] newArray(int size) {
            return new RoomNotifyExtra[size];
        }
    };

    /**
     * Lists only the fields that also travel through a Parcel, so the JSON-only fields never
     * appear in log output.
     */
    @Override
    public String toString() {
        return "RoomNotifyExtra{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", messageType=" + messageType +
                ", content='" + content + '\'' +
                ", rpContent='" + rpContent + '\'' +
                ", mount=" + mount +
                ", jumps=" + jumps +
                '}';
    }
}
