/*
 * Holds a nickname, head url, uid and several call-state flags, passed through a Parcel. It has no
 * Gson annotations, and its Parcel constructor reads the nine fields in the exact order
 * writeToParcel writes them.
 */
package com.calridex.audiochat.onevone.models;

import android.os.Parcel;
import android.os.Parcelable;

public class OVOCallingModel implements Parcelable {
    public String nickname;
    public String headUrl;
    public boolean hadAccept;
    public String uid;
    public boolean isAttention;
    public int from;
    public int me;
    /**
     * Starts false for a fresh object; the Parcel constructor overwrites it with the stored value.
     */
    public boolean isFromResume = false;
    public boolean otherIsAnchor;

    @Override
    public String toString() {
        return "OVOCallingModel{" +
                "nickname='" + nickname + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", hadAccept=" + hadAccept +
                ", uid='" + uid + '\'' +
                ", isAttention=" + isAttention +
                ", from=" + from +
                ", me=" + me +
                ", isFromResume=" + isFromResume +
                ", otherIsAnchor=" + otherIsAnchor +
                '}';
    }

    public OVOCallingModel() {
    }

    /**
     * Strings, byte-coded booleans and ints are mixed, so one read out of order shifts every later
     * field.
     */
    protected OVOCallingModel(Parcel in) {
        nickname = in.readString();
        headUrl = in.readString();
        // Booleans travel as single bytes: true is written as 1, and any nonzero byte reads back
        // as true.
        hadAccept = in.readByte() != 0;
        // uid is a String here, unlike the int uid of OVOUidModel.
        uid = in.readString();
        isAttention = in.readByte() != 0;
        from = in.readInt();
        me = in.readInt();
        isFromResume = in.readByte() != 0;
        otherIsAnchor = in.readByte() != 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(headUrl);
        dest.writeByte((byte) (hadAccept ? 1 : 0));
        dest.writeString(uid);
        dest.writeByte((byte) (isAttention ? 1 : 0));
        dest.writeInt(from);
        dest.writeInt(me);
        dest.writeByte((byte) (isFromResume ? 1 : 0));
        dest.writeByte((byte) (otherIsAnchor ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OVOCallingModel> CREATOR = new Creator<OVOCallingModel>() {
        @Override
        public OVOCallingModel createFromParcel(Parcel in) {
            return new OVOCallingModel(in);
        }

        @Override
        public OVOCallingModel[] newArray(int size) {
            return new OVOCallingModel[size];
        }
    };
}
