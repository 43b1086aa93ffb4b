/*
 * Parcelable holder for a user's public profile fields, so one instance can be written into a
 * Parcel and rebuilt from it. The fields are public and start at Java defaults.
 */
package com.zenlemex.chatapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CoupleBean implements Parcelable {
    public int age;
    public String uid;
    public String headPic;
    public String nickname;
    public String sex;
    public String familyMedal;
    public String familyFrame;

    public CoupleBean() {
    }

    /**
     * Reads the six strings and then age, in the same order writeToParcel writes them. Any
     * reordering on either side corrupts every later field.
     */
    public CoupleBean(Parcel in) {
        uid = in.readString();
        headPic = in.readString();
        nickname = in.readString();
        sex = in.readString();
        familyMedal = in.readString();
        familyFrame = in.readString();
        age = in.readInt();
    }

    public static final Creator<CoupleBean> CREATOR = new Creator<CoupleBean>() {
        @Override
        public CoupleBean createFromParcel(Parcel in) {
            return new CoupleBean(in);
        }

        @Override
        public CoupleBean[] newArray(int size) {
            return new CoupleBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(headPic);
        dest.writeString(nickname);
        dest.writeString(sex);
        dest.writeString(familyMedal);
        dest.writeString(familyFrame);
        // age goes last here to match the read order in the Parcel constructor.
        dest.writeInt(age);
    }
}
