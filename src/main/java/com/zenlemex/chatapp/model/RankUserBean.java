/*
 * One ranked user, carried between Android components as a Parcelable. The Parcel constructor
 * reads all seventeen fields in exactly the order writeToParcel writes them, so adding, removing
 * or reordering a field must change both methods together. The private uid and mid are read only
 * through getUserId.
 */
package com.zenlemex.chatapp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RankUserBean implements Parcelable {

    public String headPic;
    public int moderatorLevel;
    public int level;
    public int hot_count = 0;
    public String nickname;
    private String mid;
    private String uid;
    public boolean verified;
    public String verifyInfo;
    public String winCount;
    public int rid;
    public boolean isRealPerson;
    public int age;
    public boolean giftHide;
    public int sex;
    public String signature;
    public int isRankHide;

    public RankUserBean() {
    }

    /**
     * Booleans travel as one byte each, written as 1 or 0 and read back as true for any nonzero
     * byte.
     */
    protected RankUserBean(Parcel in) {
        headPic = in.readString();
        moderatorLevel = in.readInt();
        level = in.readInt();
        hot_count = in.readInt();
        nickname = in.readString();
        mid = in.readString();
        uid = in.readString();
        verified = in.readByte() != 0;
        verifyInfo = in.readString();
        winCount = in.readString();
        rid = in.readInt();
        isRealPerson = in.readByte() != 0;
        age = in.readInt();
        giftHide = in.readByte() != 0;
        sex = in.readInt();
        signature = in.readString();
        isRankHide = in.readInt();
    }

    public static final Creator<RankUserBean> CREATOR = new Creator<RankUserBean>() {
        @Override
        public RankUserBean createFromParcel(Parcel in) {
            return new RankUserBean(in);
        }

        @Override
        public RankUserBean[] newArray(int size) {
            return new RankUserBean[size];
        }
    };

    /**
     * Prefers uid and falls back to mid when uid is null or empty. For example, uid "" with mid
     * "42" yields "42", and if both are empty, mid is returned as it is.
     */
    public String getUserId() {
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        return mid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(headPic);
        parcel.writeInt(moderatorLevel);
        parcel.writeInt(level);
        parcel.writeInt(hot_count);
        parcel.writeString(nickname);
        parcel.writeString(mid);
        parcel.writeString(uid);
        parcel.writeByte((byte) (verified ? 1 : 0));
        parcel.writeString(verifyInfo);
        parcel.writeString(winCount);
        parcel.writeInt(rid);
        parcel.writeByte((byte) (isRealPerson ? 1 : 0));
        parcel.writeInt(age);
        parcel.writeByte((byte) (giftHide ? 1 : 0));
        parcel.writeInt(sex);
        parcel.writeString(signature);
        parcel.writeInt(isRankHide);
    }
}
