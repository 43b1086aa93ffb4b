/*
 * Room session data parsed with Gson and passed between screens as a Parcelable. It holds socket
 * hosts and port, stream domains and URLs, the moderator, counters, role and feature flags.
 * chooseMsgIp and switchMsgIp share one value persisted in app-private SharedPreferences, so the
 * chosen host is remembered across instances and restarts. switchMsgIp asks chooseMsgIp for the
 * current host before rotating. Only fields handled in writeToParcel survive parcelling, and the
 * constructor must read them in the same order.
 */
package com.zenlemex.chatapp.live.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.ChatApp;

import java.util.List;

public class LiveRoomInfoBean implements Parcelable {
    @SerializedName("slideCacheNum")
    public int slideCacheNum; // 直播间滑动卡片缓存个数

    @SerializedName("showOlU")
    public boolean showOnlineUser; // 是否显示在线用户列表
    /**
     * 直播间id
     */
    public String id;

    /**
     * 是否喜爱
     */
    public boolean loved;


    @SerializedName("private")
    public boolean privateX;

    /**
     * socket的域名
     */
    public String msgIp;

    /**
     * Candidate socket hosts. chooseMsgIp prefers an entry from this list over msgIp, and
     * switchMsgIp does nothing unless it holds at least two entries.
     */
    @SerializedName("msgIps")
    public List<String> msgIps;
    /**
     * socket端口
     */
    public int msgPort;

    public String flowerIp;

    public int flowerPort;

    /**
     * 视频推流域名
     */
    public String videoPublishDomain;

    /**
     * 视频拉流域名
     */
    public String videoPlayDomain;

    public String videoPath;

    public String videoStreamName;

    @SerializedName("videoPlayFlv")
    public String videoPlayUrl;

    /**
     * 累计点红
     */
    public String love;

    /**
     * 累计送花
     */
    public long flowerNumber;
    /**
     * 是否正在播放（true--播放中，false--暂无播放）
     */
    public boolean isPlaying;

    public LiveRoomModeratorBean moderator;

    /**
     * 主播在线人数
     */
    @SerializedName("oln")
    public String onlineNumber;

    /**
     * socket服务的在线人数，每个socket服务的人数相加，就是主播的在线人数；(实时在线的)
     */
    public int onlineNum;

    /**
     * 0--普通用户；1--管理员；2--主播
     */
    public int userType;

    public DanmuBgBean danmuBg;

    @SerializedName("level")
    public int level;

    public String barragePrice;

    public boolean isGuard;

    /**
     * 是否有家族
     */
    public boolean hasFamily;

    /**
     * 是否显示粉丝
     */
    public boolean hasFans;

    /**
     * 调整排行榜显示类型（1：模块现在；其他：不显示）
     */
    public int showCostRank;

    public LiveRoomOnlineInfoBean onlineInfo;

    /***
     * 管理员ID
     */
    public List<String> adminUids;

    /**是否为热门主播*/
    public boolean isHot;

    /**
     * 粉丝礼物套餐Id
     */
    public int fansMedalGiftId;

    /**
     * 粉丝礼物套餐
     */
    public String fansGift;


    /**
     * Static, so one flag is shared by every instance in the process rather than belonging to one
     * room.
     */
    public static boolean NORMAL_FIRST_PING = true;

    @SerializedName("videoUploadNum")
    public int videoUploadNum;

    @SerializedName("videoMaxNum")
    public int videoMaxNum;

    public boolean isPk;

    /**
     * 麦位数量
     */
    public int seats;

    /**
     * pk时长列表
     */
    public int[] pkTimes;

    /**
     * Returns the stored host only if it is non-empty and still present in msgIps. Otherwise it
     * falls back to the first entry of msgIps when that is non-empty, else to msgIp, and stores
     * that choice. Example: with msgIps [a, b] and b stored, it returns b; with c stored, it
     * returns a and stores a.
     */
    public String chooseMsgIp() {
        SharedPreferences prefs = ChatApp.instance.getSharedPreferences("LiveRoomInfoBean", Context.MODE_PRIVATE);
        String lastSuccessIp = prefs.getString("domain", "im.chatserver.example");
        if (!lastSuccessIp.isEmpty() && msgIps != null && msgIps.contains(lastSuccessIp)) {
            return lastSuccessIp;
        }

        String defaultIp = msgIp;
        if (msgIps != null && !msgIps.isEmpty() && !TextUtils.isEmpty(msgIps.get(0))) {
            defaultIp = msgIps.get(0);
        }
        // Persisting the fallback makes a later switchMsgIp rotate away from the host actually
        // returned here rather than from a stale stored value.
        prefs.edit().putString("domain", defaultIp).apply();
        return defaultIp;
    }

    /**
     * Stores the first entry of msgIps that differs from the current host, so the next chooseMsgIp
     * call returns it. Example: with [a, b] and a current, b is stored; calling again stores a. If
     * every entry equals the current host, an empty value is stored, which chooseMsgIp's isEmpty
     * check ignores, so it falls back to the first entry.
     */
    public void switchMsgIp() {
        if (msgIps == null || msgIps.size() < 2) {
            return;
        }
        // chooseMsgIp may itself write a fallback here before the loop's result overwrites it.
        String currentIp = chooseMsgIp();
        String nextIp = "";
        for (String msgIp : msgIps) {
            if (!TextUtils.equals(currentIp, msgIp)) {
                nextIp = msgIp;
                break;
            }
        }
        ChatApp.instance.getSharedPreferences("LiveRoomInfoBean", Context.MODE_PRIVATE).edit().putString("domain", nextIp).apply();
    }

    public LiveRoomInfoBean() {
    }

    /**
     * Booleans travel as single bytes (1 or 0), and nested beans use readParcelable with their own
     * class loaders. Fields not read here, such as slideCacheNum or pkTimes, come back at their
     * Java defaults.
     */
    protected LiveRoomInfoBean(Parcel in) {
        id = in.readString();
        loved = in.readByte() != 0;
        msgIp = in.readString();
        msgIps = in.createStringArrayList();
        msgPort = in.readInt();
        flowerIp = in.readString();
        flowerPort = in.readInt();
        videoPlayDomain = in.readString();
        videoPublishDomain = in.readString();
        videoPath = in.readString();
        videoStreamName = in.readString();
        videoPlayUrl = in.readString();
        love = in.readString();
        flowerNumber = in.readLong();
        isPlaying = in.readByte() != 0;
        moderator = in.readParcelable(LiveRoomModeratorBean.class.getClassLoader());
        onlineNum = in.readInt();
        userType = in.readInt();
        danmuBg = in.readParcelable(DanmuBgBean.class.getClassLoader());
        barragePrice = in.readString();
        isGuard = in.readByte() != 0;
        hasFamily = in.readByte() != 0;
        hasFans = in.readByte() != 0;
        privateX = in.readByte() != 0;
        onlineInfo = in.readParcelable(LiveRoomOnlineInfoBean.class.getClassLoader());
        adminUids = in.createStringArrayList();
        isHot = in.readByte() != 0;
        fansMedalGiftId = in.readInt();
        fansGift = in.readString();
        isPk = in.readByte() != 0;
        seats = in.readInt();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must stay identical to the Parcel constructor's read order, so a new field
     * goes at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (loved ? 1 : 0));
        dest.writeString(msgIp);
        dest.writeStringList(msgIps);
        dest.writeInt(msgPort);
        dest.writeString(flowerIp);
        dest.writeInt(flowerPort);
        dest.writeString(videoPlayDomain);
        dest.writeString(videoPublishDomain);
        dest.writeString(videoPath);
        dest.writeString(videoStreamName);
        dest.writeString(videoPlayUrl);
        dest.writeString(love);
        dest.writeLong(flowerNumber);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeParcelable(moderator, flags);
        dest.writeInt(onlineNum);
        dest.writeInt(userType);
        dest.writeParcelable(danmuBg, flags);
        dest.writeString(barragePrice);
        dest.writeByte((byte) (isGuard ? 1 : 0));
        dest.writeByte((byte) (hasFamily ? 1 : 0));
        dest.writeByte((byte) (hasFans ? 1 : 0));
        dest.writeByte((byte) (privateX ? 1 : 0));
        dest.writeParcelable(onlineInfo, flags);
        dest.writeStringList(adminUids);
        dest.writeByte((byte) (isHot ? 1 : 0));
        dest.writeInt(fansMedalGiftId);
        dest.writeString(fansGift);
        dest.writeByte((byte) (isPk ? 1 : 0));
        dest.writeInt(seats);
    }

    public static final Creator<LiveRoomInfoBean> CREATOR = new Creator<LiveRoomInfoBean>() {
        @Override
        public LiveRoomInfoBean createFromParcel(Parcel in) {
            return new LiveRoomInfoBean(in);
        }

        @Override
        public LiveRoomInfoBean[] newArray(int size) {
            return new LiveRoomInfoBean[size];
        }
    };
}
