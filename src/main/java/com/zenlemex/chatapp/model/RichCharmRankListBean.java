/*
 * One ranking row with a user id, avatar, nickname, family medal and frame, age, rank and score,
 * carried as a Parcelable.
 */
package com.zenlemex.chatapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RichCharmRankListBean implements Parcelable {


    public String uid;

    public String headPic;
    public String nickname;
    /**
     * sex is a String here, so it parcels with writeString and readString, unlike the int sex
     * fields in FriendSearchModel and RankUserBean.
     */
    public String sex;
    public String familyMedal;
    public String familyFrame;
    public int age;
    public int rank;
    public int score;

    public RichCharmRankListBean() {}

    /**
     * Reads the six strings first, then age, rank and score, in the exact order writeToParcel
     * writes them. Changing one side without the other shifts every later field.
     */
    protected RichCharmRankListBean(Parcel in) {
        uid = in.readString();
        headPic = in.readString();
        nickname = in.readString();
        sex = in.readString();
        familyMedal = in.readString();
        familyFrame = in.readString();
        age = in.readInt();
        rank = in.readInt();
        score = in.readInt();
    }

    public static final Creator<RichCharmRankListBean> CREATOR = new Creator<RichCharmRankListBean>() {
        @Override
        public RichCharmRankListBean createFromParcel(Parcel in) {
            return new RichCharmRankListBean(in);
        }

        @Override
        public RichCharmRankListBean[] newArray(int size) {
            return new RichCharmRankListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(uid);
        parcel.writeString(headPic);
        parcel.writeString(nickname);
        parcel.writeString(sex);
        parcel.writeString(familyMedal);
        parcel.writeString(familyFrame);
        parcel.writeInt(age);
        parcel.writeInt(rank);
        parcel.writeInt(score);
    }

}
