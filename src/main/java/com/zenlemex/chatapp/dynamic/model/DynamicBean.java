/*
 * Holds one moment as Gson builds it from JSON through the SerializedName keys, and as screens
 * pass it to each other inside a Parcel. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them. The two must change together: a field added to only one of them would
 * shift every value read after it. Booleans travel as one byte, 1 or 0; the pictures go through
 * DynamicImageBean's CREATOR, and the nested VideoInfo and LiveInfo through their own CREATORs.
 * The getters and setters wrap public fields that other code also reads and writes directly.
 */
package com.zenlemex.chatapp.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A moment of the feed: its author (uid, name, avatar, age, sex, badges), its text, pictures or
 * video, its counts, and the state of the signed-in user towards it (liked, greeted, following).
 * Passed between screens as a Parcelable.
 */
public class DynamicBean implements Parcelable {

    /**
     * Moment id; the list screen matches like answers and deletions against it. It has a getter
     * but no setter.
     */
    @SerializedName("id")
    public long id;
    /**
     * Author's user id, a string, unlike the numeric moment id.
     */
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("remark")
    public String remark;
    /** 1 is male. */
    @SerializedName("sex")
    public int sex;
    @SerializedName("age")
    public int age;
    @SerializedName("constellation")
    public String constellation;
    @SerializedName("content")
    public String content;
    /**
     * Starts empty, so a bean made by the no-argument constructor has a list even when the JSON
     * has no pics key; a JSON null still sets it to null.
     */
    @SerializedName("pics")
    public List<DynamicImageBean> pics = new ArrayList<>();
    /**
     * Written with writeParcelable, so a null video or live entry comes back null on the other
     * side.
     */
    @SerializedName("videoInfo")
    public VideoInfo videoInfo;
    @SerializedName("live")
    public LiveInfo live;
    /**
     * Whether the signed-in user likes the moment; the list screen rewrites this flag and likeNum
     * together when a like answer arrives.
     */
    @SerializedName("isLike")
    public boolean like;
    /**
     * Number of likes; the list screen keeps it in step with the like flag, not this class.
     */
    @SerializedName("likeNum")
    public int likeNum;
    @SerializedName("replyNum")
    public int replyNum;
    @SerializedName("viewNum")
    public int viewNum;
    @SerializedName("isAttention")
    public boolean attention;
    @SerializedName("isTpAuth")
    public boolean tpAuth;
    /** 1 when the author's real name is verified. */
    @SerializedName("identityVerify")
    public int identityVerify;
    @SerializedName("novice")
    public boolean novice;
    /** 1 and 4 monthly, 2 seasonal, 3 yearly; others none. */
    @SerializedName("vipLevel")
    public int vipLevel;
    /** 0 while the moment is being checked. */
    @SerializedName("status")
    public int status;
    /**
     * Kept as the string the server sends; it is not parsed here.
     */
    @SerializedName("addTime")
    public String addTime;
    @SerializedName("city")
    public String city;
    @SerializedName("distance")
    public String distance;
    /**
     * Read and written through isManualGreet and setManualGreet.
     */
    @SerializedName("isManualGreet")
    public boolean manualGreet;
    @SerializedName("isPickUp")
    public boolean isPickUp;

    public DynamicBean() {
    }

    /**
     * Reads in writeToParcel's order; any field added there needs its read at the same position
     * here.
     */
    protected DynamicBean(Parcel in) {
        id = in.readLong();
        uid = in.readString();
        nickname = in.readString();
        headPic = in.readString();
        remark = in.readString();
        sex = in.readInt();
        age = in.readInt();
        constellation = in.readString();
        content = in.readString();
        // A list written as null by writeTypedList comes back null here, not empty.
        pics = in.createTypedArrayList(DynamicImageBean.CREATOR);
        // Each nested type's own class loader is passed so that readParcelable can find its
        // CREATOR.
        videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
        live = in.readParcelable(LiveInfo.class.getClassLoader());
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        like = in.readByte() != 0;
        likeNum = in.readInt();
        replyNum = in.readInt();
        viewNum = in.readInt();
        attention = in.readByte() != 0;
        tpAuth = in.readByte() != 0;
        identityVerify = in.readInt();
        novice = in.readByte() != 0;
        vipLevel = in.readInt();
        status = in.readInt();
        addTime = in.readString();
        city = in.readString();
        distance = in.readString();
        manualGreet = in.readByte() != 0;
        isPickUp = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(headPic);
        dest.writeString(remark);
        dest.writeInt(sex);
        dest.writeInt(age);
        dest.writeString(constellation);
        dest.writeString(content);
        // The pictures are written as a typed list without class names, so the reading side needs
        // DynamicImageBean.CREATOR.
        dest.writeTypedList(pics);
        // flags are passed on unchanged to the nested parcelables.
        dest.writeParcelable(videoInfo, flags);
        dest.writeParcelable(live, flags);
        dest.writeByte((byte) (like ? 1 : 0));
        dest.writeInt(likeNum);
        dest.writeInt(replyNum);
        dest.writeInt(viewNum);
        dest.writeByte((byte) (attention ? 1 : 0));
        dest.writeByte((byte) (tpAuth ? 1 : 0));
        dest.writeInt(identityVerify);
        dest.writeByte((byte) (novice ? 1 : 0));
        dest.writeInt(vipLevel);
        dest.writeInt(status);
        dest.writeString(addTime);
        dest.writeString(city);
        dest.writeString(distance);
        dest.writeByte((byte) (manualGreet ? 1 : 0));
        dest.writeByte((byte) (isPickUp ? 1 : 0));
    }

    public long getId() {
        return id;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getContent() {
        return content;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isAttention() {
        return attention;
    }

    public boolean isTpAuth() {
        return tpAuth;
    }

    public void setTpAuth(boolean tpAuth) {
        this.tpAuth = tpAuth;
    }

    public void setIdentityVerify(int identityVerify) {
        this.identityVerify = identityVerify;
    }

    public void setNovice(boolean novice) {
        this.novice = novice;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public boolean isManualGreet() {
        return manualGreet;
    }

    public void setManualGreet(boolean manualGreet) {
        this.manualGreet = manualGreet;
    }

    /**
     * 0: the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel and by Intent extras to rebuild beans and arrays of beans.
     */
    public static final Creator<DynamicBean> CREATOR = new Creator<DynamicBean>() {
        @Override
        public DynamicBean createFromParcel(Parcel in) {
            return new DynamicBean(in);
        }

        @Override
        public DynamicBean[] newArray(int size) {
            return new DynamicBean[size];
        }
    };

    /**
     * The video of a video moment: its address and cover picture.
     */
    public static class VideoInfo implements Parcelable {
        /**
         * Video address; it and the cover address are the only two values written to the parcel.
         */
        @SerializedName("videoUrl")
        public String videoUrl;
        @SerializedName("coverUrl")
        public String coverUrl;

        public VideoInfo() {
        }

        /**
         * Reads videoUrl then coverUrl, the order writeToParcel uses.
         */
        protected VideoInfo(Parcel in) {
            videoUrl = in.readString();
            coverUrl = in.readString();
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(videoUrl);
            dest.writeString(coverUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds a VideoInfo when DynamicBean's reading side calls readParcelable.
         */
        public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
            @Override
            public VideoInfo createFromParcel(Parcel in) {
                return new VideoInfo(in);
            }

            @Override
            public VideoInfo[] newArray(int size) {
                return new VideoInfo[size];
            }
        };
    }

    /**
     * The live room the author is in, if any.
     */
    public static class LiveInfo implements Parcelable {
        /**
         * The one field of a live entry, and the only value it writes to a parcel.
         */
        @SerializedName("roomId")
        public String roomId;

        public LiveInfo() {
        }

        protected LiveInfo(Parcel in) {
            roomId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(roomId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LiveInfo> CREATOR = new Creator<LiveInfo>() {
            @Override
            public LiveInfo createFromParcel(Parcel in) {
                return new LiveInfo(in);
            }

            @Override
            public LiveInfo[] newArray(int size) {
                return new LiveInfo[size];
            }
        };
    }
}
