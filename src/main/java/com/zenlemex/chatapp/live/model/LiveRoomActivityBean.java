/*
 * Describes one live-room activity (logo, jump target, progress-bar colours, target count and
 * paired entries) and carries it between Android components as a Parcelable. Identity rests only
 * on activityId through equals and hashCode, so sets and list lookups treat beans with the same id
 * as duplicates whatever their other fields hold. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, or every later value lands in the wrong field.
 */
package com.zenlemex.chatapp.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomActivityBean implements Parcelable {

    public static final int TYPE_NEW_BLOW = 4;
    public static final int TYPE_OLD_BLOW = 2;
    public static final int SAME_TARGET = -1;

    public String activityId;
    public String logo;
    public int activityType;
    public String boxOpenUrl;
    //首页标志的跳转key
    public String logoJumpKey;
    //首页标志的跳转url
    public String logoJumpUrl;
    public int targetNum;
    public String progressBarColor;
    public String progressFontColor;
    public String progressBgColor;
    public int activityPropertyCount;
    public String pIColorL;
    public String pIColorR;

    /**
     * Parcelled with writeList and restored with readList using the PairInfo class loader, so each
     * element must be a type a Parcel can write.
     */
    public List<PairInfo> pairInfos;
    public PKInfoBean pkInfo;




    public LiveRoomActivityBean() {
    }

    protected LiveRoomActivityBean(Parcel in) {
        activityId = in.readString();
        logo = in.readString();
        activityType = in.readInt();
        boxOpenUrl = in.readString();
        logoJumpKey = in.readString();
        logoJumpUrl = in.readString();
        targetNum = in.readInt();
        progressBarColor = in.readString();
        progressFontColor = in.readString();
        progressBgColor = in.readString();
        activityPropertyCount = in.readInt();
        // A fresh list is created first because readList fills an existing list rather than
        // returning one, so after unparcelling this field is never null.
        pairInfos = new ArrayList<>();
        in.readList(pairInfos, PairInfo.class.getClassLoader());
        pIColorL = in.readString();
        pIColorR = in.readString();
    }

    public static final Creator<LiveRoomActivityBean> CREATOR = new Creator<LiveRoomActivityBean>() {
        @Override
        public LiveRoomActivityBean createFromParcel(Parcel in) {
            return new LiveRoomActivityBean(in);
        }

        @Override
        public LiveRoomActivityBean[] newArray(int size) {
            return new LiveRoomActivityBean[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LiveRoomActivityBean that = (LiveRoomActivityBean) obj;
        // Two distinct instances whose activityId is null are never equal. A non-null id matches
        // any bean of the exact same class with an equal id.
        return activityId != null && activityId.equals(that.activityId);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, which stays consistent with equals because null-id beans only
        // equal themselves.
        return activityId == null ? 0 : activityId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityId);
        dest.writeString(logo);
        dest.writeInt(activityType);
        dest.writeString(boxOpenUrl);
        dest.writeString(logoJumpKey);
        dest.writeString(logoJumpUrl);
        dest.writeInt(targetNum);
        dest.writeString(progressBarColor);
        dest.writeString(progressFontColor);
        dest.writeString(progressBgColor);
        dest.writeInt(activityPropertyCount);
        dest.writeList(pairInfos);
        dest.writeString(pIColorL);
        dest.writeString(pIColorR);
    }
}
