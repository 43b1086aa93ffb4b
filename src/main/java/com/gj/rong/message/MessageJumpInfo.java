/*
 * Holds where a message leads: a jump key, user and inviter ids, a report id and a nickname, read
 * from JSON under the SerializedName keys. Passed between components as a Parcelable, the Parcel
 * constructor reads the six strings in exactly the order writeToParcel writes them, so a new field
 * must be added at the same position in both.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessageJumpInfo implements Parcelable {
    @SerializedName("jumpKey")
    public String jumpKey;
    @SerializedName("uid")
    public String uid;
    @SerializedName("fid")
    public String fid;
    @SerializedName("inviteId")
    public String inviteId;
    /**
     * The JSON key is "id" though the field is named mReportId.
     */
    @SerializedName("id")
    public String mReportId;
    @SerializedName("nickname")
    public String nickname;

    public MessageJumpInfo() {
    }

    /**
     * Arguments come uid first, then jumpKey, the reverse of the field order.
     */
    public MessageJumpInfo(String uid, String jumpKey) {
        this.jumpKey = jumpKey;
        this.uid = uid;
    }


    /**
     * Same six-field order as writeToParcel.
     */
    protected MessageJumpInfo(Parcel in) {
        jumpKey = in.readString();
        uid = in.readString();
        fid = in.readString();
        inviteId = in.readString();
        mReportId = in.readString();
        nickname = in.readString();
    }

    public static final Creator<MessageJumpInfo> CREATOR = new Creator<MessageJumpInfo>() {
        @Override
        public MessageJumpInfo createFromParcel(Parcel in) {
            return new MessageJumpInfo(in);
        }

        @Override
        public MessageJumpInfo[] newArray(int size) {
            return new MessageJumpInfo[size];
        }
    };

    @Override
    public String toString() {
        return "MessageJumpInfo{" +
                "jumpKey='" + jumpKey + '\'' +
                ", uid='" + uid + '\'' +
                ", fid='" + fid + '\'' +
                ", inviteId='" + inviteId + '\'' +
                ", mReportId='" + mReportId + '\'' +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jumpKey);
        dest.writeString(uid);
        dest.writeString(fid);
        dest.writeString(inviteId);
        dest.writeString(mReportId);
        dest.writeString(nickname);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
