/*
 * Carries the extra data attached to a message: user, gift, reply, payment, jump, intimacy and
 * account fields that Gson fills from the JSON keys named in each SerializedName, and that
 * Android's Parcel mechanism copies between components. The two factory methods build gift
 * messages, isEmpty reports whether any of six content fields is set, and toString dumps the
 * fields for logs. writeToParcel and the Parcel constructor form one contract: they must handle
 * the same fields in the same order with matching types. A field added to one has to go into the
 * other at the same position, or every later read is shifted.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gj.rong.message.MessageJumpInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomExtra implements Parcelable {

    @SerializedName("user")
    public CustomExtraUser extraUser;

    @SerializedName("jumps")
    public List<MessageJumpInfo> jumps;

    @SerializedName("autoGreetContentBean")
    public AutoGreetContentBean autoGreetContentBean;

    @SerializedName("msgInfo")
    public GiftMsgInfo msgInfo;

    @SerializedName("gift")
    public GiftInfo gift;

    @SerializedName("replyMsgInfo")
    public List<ReplyMsgInfo> replyMsgInfo;

    @SerializedName("firstPaid")
    public FirstPaid firstPaid;

    @SerializedName("jumpKey")
    public String jumpKey;

    @SerializedName("url")
    public String url;

    @SerializedName("jumpUid")
    public String jumpUid;

    @SerializedName("notifyCheckout")
    public boolean notifyCheckout;

    @SerializedName("headPic")
    public String headPic;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("mbId")
    public int mbId;

    @SerializedName("vipLevel")
    public int vipLevel;

    @SerializedName("fid")
    public String fid;

    // 被踢下线的通知消息
    @SerializedName("isKick")
    public boolean isKick;

    // 发送消息的id，用于标记被举报
    @SerializedName("id")
    public String mReportId;

    @SerializedName("totalMfCoin")
    public String totalMfCoin;

    @SerializedName("msgCat")
    public String msgCat;

    // 是否能开启视频匹配
    @SerializedName("videoMatch")
    public boolean videoMatch;

    //推送消息类型
    @SerializedName("msgType")
    public String msgType;

    @SerializedName("uid")
    public String uid;

    /**
     * Boxed so that an absent intimacy stays distinct from zero; the parcel code keeps that
     * distinction with a sentinel.
     */
    @SerializedName("intimacy")
    public Integer intimacy;

    @SerializedName("updateIntimacy")
    public boolean updateIntimacy;

    // 亲密度等级信息
    @SerializedName("intimacyLevel")
    public int intimacyLevel;

    // 亲密度等级名称
    @SerializedName("levelName")
    public String levelName;

    // 升级到下一等级需要的亲密度信息
    @SerializedName("nextIntimacy")
    public int nextIntimacy;

    public CustomExtra() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, and loads each nested
     * Parcelable with its own class's loader.
     */
    protected CustomExtra(Parcel in) {
        // A null intimacy was written as Integer.MIN_VALUE, so that number is mapped back to null
        // here.
        int intimacyValue = in.readInt();
        intimacy = intimacyValue == Integer.MIN_VALUE ? null : Integer.valueOf(intimacyValue);
        intimacyLevel = in.readInt();
        nextIntimacy = in.readInt();
        // writeToParcel replaces a null levelName with an empty string, so after a round trip this
        // field is an empty string rather than null.
        levelName = in.readString();
        updateIntimacy = in.readByte() != 0;
        msgInfo = in.readParcelable(GiftMsgInfo.class.getClassLoader());
        gift = in.readParcelable(GiftInfo.class.getClassLoader());
        // A list written as null comes back as null here, not as an empty list.
        replyMsgInfo = in.createTypedArrayList(ReplyMsgInfo.CREATOR);
        firstPaid = in.readParcelable(FirstPaid.class.getClassLoader());
        jumpKey = in.readString();
        url = in.readString();
        jumpUid = in.readString();
        notifyCheckout = in.readByte() != 0;
        nickname = in.readString();
        headPic = in.readString();
        fid = in.readString();
        isKick = in.readByte() != 0;
        jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
        totalMfCoin = in.readString();
        msgCat = in.readString();
        videoMatch = in.readByte() != 0;
        vipLevel = in.readInt();
        mbId = in.readInt();
        autoGreetContentBean = in.readParcelable(AutoGreetContentBean.class.getClassLoader());
        msgType = in.readString();
        mReportId = in.readString();
        uid = in.readString();
        extraUser = in.readParcelable(CustomExtraUser.class.getClassLoader());

    }

    /**
     * Builds a gift message extra with only gift and msgInfo set; every other field keeps its Java
     * default of null, false or 0.
     */
    public static CustomExtra create(GiftInfo giftInfo, GiftMsgInfo giftMsgInfo) {
        CustomExtra customExtra = new CustomExtra();
        customExtra.gift = giftInfo;
        customExtra.msgInfo = giftMsgInfo;
        return customExtra;
    }

    /**
     * Same as create but also attaches the reply list, storing the reference that was passed in.
     */
    public static CustomExtra createWithReplies(GiftInfo giftInfo, GiftMsgInfo giftMsgInfo, List<ReplyMsgInfo> replyMsgInfo) {
        CustomExtra customExtra = new CustomExtra();
        customExtra.gift = giftInfo;
        customExtra.msgInfo = giftMsgInfo;
        customExtra.replyMsgInfo = replyMsgInfo;
        return customExtra;
    }

    public boolean isEmpty() {
        // Looks only at msgInfo, gift, replyMsgInfo, firstPaid, jumpKey and url. For example, an
        // extra with just nickname and intimacy set still counts as empty. A jumpKey of "" counts
        // the same as null, because TextUtils.isEmpty treats both as empty.
        return null == msgInfo && null == gift && null == replyMsgInfo && null == firstPaid && TextUtils.isEmpty(jumpKey) && TextUtils.isEmpty(url);
    }

    @Override
    public String toString() {
        // Lists every field except extraUser; an unset intimacy prints as null.
        return "CustomExtra{" +
                "intimacy=" + intimacy +
                ", updateIntimacy=" + updateIntimacy +
                ", intimacyLevel=" + intimacyLevel +
                ", levelName='" + levelName + '\'' +
                ", nextIntimacy=" + nextIntimacy +
                ", msgInfo=" + msgInfo +
                ", gift=" + gift +
                ", replyMsgInfo=" + replyMsgInfo +
                ", firstPaid=" + firstPaid +
                ", jumpKey='" + jumpKey + '\'' +
                ", url='" + url + '\'' +
                ", jumpUid='" + jumpUid + '\'' +
                ", notifyCheckout=" + notifyCheckout +
                ", nickname='" + nickname + '\'' +
                ", headPic='" + headPic + '\'' +
                ", fid='" + fid + '\'' +
                ", isKick=" + isKick +
                ", jumps=" + jumps +
                ", totalMfCoin='" + totalMfCoin + '\'' +
                ", msgCat='" + msgCat + '\'' +
                ", videoMatch=" + videoMatch +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                ", autoGreetContentBean=" + autoGreetContentBean +
                ", msgType='" + msgType + '\'' +
                ", mReportId='" + mReportId + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Integer.MIN_VALUE marks a null intimacy, so an actual intimacy of exactly that number is
        // also read back as null.
        if (null != intimacy) {
            dest.writeInt(intimacy);
        } else {
            dest.writeInt(Integer.MIN_VALUE);
        }
        dest.writeInt(intimacyLevel);
        dest.writeInt(nextIntimacy);
        dest.writeString(levelName == null ? "" : levelName);
        dest.writeByte(updateIntimacy ? (byte) 1 : (byte) 0);
        // writeParcelable writes the class name before the data, which lets a null nested object
        // be written and read back as null.
        dest.writeParcelable(msgInfo, flags);
        dest.writeParcelable(gift, flags);
        // A typed list is written with its size first; a null list is written as a marker that
        // reads back as null.
        dest.writeTypedList(replyMsgInfo);
        dest.writeParcelable(firstPaid, flags);
        dest.writeString(jumpKey);
        dest.writeString(url);
        dest.writeString(jumpUid);
        dest.writeByte(notifyCheckout ? (byte) 1 : (byte) 0);
        dest.writeString(nickname);
        dest.writeString(headPic);
        dest.writeString(fid);
        dest.writeByte(isKick ? (byte) 1 : (byte) 0);
        dest.writeTypedList(jumps);
        dest.writeString(totalMfCoin);
        dest.writeString(msgCat);
        dest.writeByte(videoMatch ? (byte) 1 : (byte) 0);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
        dest.writeParcelable(autoGreetContentBean, flags);
        dest.writeString(msgType);
        dest.writeString(mReportId);
        dest.writeString(uid);
        // extraUser is last both here and in the Parcel constructor, so new fields belong after it
        // in both places.
        dest.writeParcelable(extraUser, flags);
    }

    /**
     * Android finds this static field by name to rebuild instances; createFromParcel passes the
     * parcel to the protected constructor.
     */
    public static final Creator<CustomExtra> CREATOR = new Creator<CustomExtra>() {
        @Override
        public CustomExtra createFromParcel(Parcel in) {
            return new CustomExtra(in);
        }

        @Override
        public CustomExtra[] newArray(int size) {
            return new CustomExtra[size];
        }
    };
}
