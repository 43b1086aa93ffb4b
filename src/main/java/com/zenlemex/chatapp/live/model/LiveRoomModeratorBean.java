/*
 * Profile of the room's moderator: body stats, names, level and earnings, avatar and frame, and
 * verification. It is parsed with Gson and parcelled inside LiveRoomInfoBean. Values come from
 * JSON, from the three-argument constructor that fills only id, nickName and headPic, or from a
 * Parcel read in writeToParcel's order.
 */
package com.zenlemex.chatapp.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveRoomModeratorBean implements Parcelable {
    /**
     * 主播体重
     */
    public int weight;

    /**
     * 主播身高
     */
    public int height;

    /**
     * 主播年龄
     */
    public int age;

    /**
     * 主播真实姓名
     */
    @SerializedName("true_name")
    public String trueName;

    /**
     * 主播昵称
     */
    @SerializedName("nickname")
    public String nickName;

    /**
     * 用户id
     */
    public String id;

    /**
     * 主播用户等级
     */
    public String moderatorLevel;

    /**
     * 下一等级所需经验
     */
    public int nextLevelNeed;

    /**
     * 该等级所获得魅币（总收益）
     */
    public int levelEarnCoin;

    /**
     * 用户头像
     */
    public String headPic;

    /**
     * 用户认证信息
     * <p>
     * 1-已经认证 0-未认证
     */
    public String verified;

    /**
     * 用户认证信息
     */
    public String verifyInfo;

    /**
     * Held as a long, unlike levelEarnCoin, and parcelled with writeLong and readLong so the full
     * range is kept.
     */
    public long earnCoin;

    public String headPicFrame;

    public int level;

    /**
     * 正常情况不显示，主播选项会显示
     */
    @SerializedName("fuid")
    public String beautyId;

    /**
     * Builds a minimal bean, so numeric fields stay 0 and the other strings stay null; code
     * reading level or earnings from it must handle those defaults.
     */
    public LiveRoomModeratorBean(String uId, String nickname, String headPic) {
        this.id = uId;
        this.nickName = nickname;
        this.headPic = headPic;
    }

    public LiveRoomModeratorBean() {
    }

    /**
     * The sixteen fields are read in the same sequence writeToParcel writes them. Reordering only
     * one side shifts every later value into the wrong field.
     */
    protected LiveRoomModeratorBean(Parcel in) {
        weight = in.readInt();
        height = in.readInt();
        age = in.readInt();
        trueName = in.readString();
        nickName = in.readString();
        id = in.readString();
        moderatorLevel = in.readString();
        nextLevelNeed = in.readInt();
        levelEarnCoin = in.readInt();
        headPic = in.readString();
        verified = in.readString();
        verifyInfo = in.readString();
        earnCoin = in.readLong();
        headPicFrame = in.readString();
        level = in.readInt();
        beautyId = in.readString();
    }

    public static final Creator<LiveRoomModeratorBean> CREATOR = new Creator<LiveRoomModeratorBean>() {
        @Override
        public LiveRoomModeratorBean createFromParcel(Parcel in) {
            return new LiveRoomModeratorBean(in);
        }

        @Override
        public LiveRoomModeratorBean[] newArray(int size) {
            return new LiveRoomModeratorBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(weight);
        dest.writeInt(height);
        dest.writeInt(age);
        dest.writeString(trueName);
        dest.writeString(nickName);
        dest.writeString(id);
        dest.writeString(moderatorLevel);
        dest.writeInt(nextLevelNeed);
        dest.writeInt(levelEarnCoin);
        dest.writeString(headPic);
        dest.writeString(verified);
        dest.writeString(verifyInfo);
        dest.writeLong(earnCoin);
        dest.writeString(headPicFrame);
        dest.writeInt(level);
        dest.writeString(beautyId);
    }
}
