/*
 * Holds the moderator's custom broadcast-start messages, each parsed by Gson from a numeric JSON
 * key ("0" through "1800") into its own field. buildMsgList folds the non-null fields into a map
 * keyed by that same number, so callers can look messages up by key instead of by field. Only the
 * eleven fields are parcelled; the map is rebuilt on demand.
 */
package com.zenlemex.chatapp.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * messages 主播开播自定义消息
 */
public class LiveRoomInfoMessageBean implements Parcelable {

    @SerializedName("0")
    public LiveRoomInfoMsgDataBean _0;
    @SerializedName("1")
    public LiveRoomInfoMsgDataBean _1;
    @SerializedName("2")
    public LiveRoomInfoMsgDataBean _2;
    @SerializedName("3")
    public LiveRoomInfoMsgDataBean _3;
    @SerializedName("60")
    public LiveRoomInfoMsgDataBean _60;
    @SerializedName("120")
    public LiveRoomInfoMsgDataBean _120;
    @SerializedName("240")
    public LiveRoomInfoMsgDataBean _240;
    @SerializedName("300")
    public LiveRoomInfoMsgDataBean _300;
    @SerializedName("600")
    public LiveRoomInfoMsgDataBean _600;
    @SerializedName("900")
    public LiveRoomInfoMsgDataBean _900;
    @SerializedName("1800")
    public LiveRoomInfoMsgDataBean _1800;

    /**
     * Reused across calls: buildMsgList clears and refills this same instance and returns it, so a
     * map obtained earlier changes when buildMsgList runs again. It is not parcelled and starts
     * empty in every new instance.
     */
    private Map<Integer, LiveRoomInfoMsgDataBean> msgList = new HashMap<>();

    public LiveRoomInfoMessageBean() {
    }

    /**
     * Reads the eleven entries in writeToParcel's order, and entries that were null when written
     * come back null.
     */
    protected LiveRoomInfoMessageBean(Parcel in) {
        _0 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _1 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _2 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _3 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _60 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _120 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _240 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _300 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _600 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _900 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
        _1800 = in.readParcelable(LiveRoomInfoMsgDataBean.class.getClassLoader());
    }

    public static final Creator<LiveRoomInfoMessageBean> CREATOR = new Creator<LiveRoomInfoMessageBean>() {
        @Override
        public LiveRoomInfoMessageBean createFromParcel(Parcel in) {
            return new LiveRoomInfoMessageBean(in);
        }

        @Override
        public LiveRoomInfoMessageBean[] newArray(int size) {
            return new LiveRoomInfoMessageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(_0, flags);
        dest.writeParcelable(_1, flags);
        dest.writeParcelable(_2, flags);
        dest.writeParcelable(_3, flags);
        dest.writeParcelable(_60, flags);
        dest.writeParcelable(_120, flags);
        dest.writeParcelable(_240, flags);
        dest.writeParcelable(_300, flags);
        dest.writeParcelable(_600, flags);
        dest.writeParcelable(_900, flags);
        dest.writeParcelable(_1800, flags);
    }
    //重新生成时间点到消息的map
    public Map<Integer, LiveRoomInfoMsgDataBean> buildMsgList() {
        // Clearing first removes keys whose field has since become null, so no stale message
        // remains under an old key. Example: with only _0 and _60 set, the result holds keys 0 and
        // 60. The HashMap does not iterate in key order.
        msgList.clear();
        if (null != _0) {
            msgList.put(0, _0);
        }
        if (null != _1) {
            msgList.put(1, _1);
        }
        if (null != _2) {
            msgList.put(2, _2);
        }
        if (null != _3) {
            msgList.put(3, _3);
        }
        if (null != _60) {
            msgList.put(60, _60);
        }
        if (null != _120) {
            msgList.put(120, _120);
        }
        if (null != _240) {
            msgList.put(240, _240);
        }
        if (null != _300) {
            msgList.put(300, _300);
        }
        if (null != _600) {
            msgList.put(600, _600);
        }
        if (null != _900) {
            msgList.put(900, _900);
        }
        if (null != _1800) {
            msgList.put(1800, _1800);
        }
        return msgList;
    }

}
