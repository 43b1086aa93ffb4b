/*
 * One chat message record, parsed by Gson and passed between Android components as a Parcelable.
 * Factory methods build outgoing messages with the signed-in user as sender, copying uid, nickname
 * and headPic from the UserInfoConfig singleton, then set messageType and content for text, audio,
 * notice or default kinds. Predicates classify a record as voice, text or image by which image and
 * audio fields are non-empty. writeToParcel and the Parcel constructor must keep the same field
 * order, since a Parcel stores values without names.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.message.MessageJumpInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftMsgInfo implements Parcelable {

    public static final int TYPE_SAME_CITY = 1;//同城

    /**
     * -1 is the no-record sentinel. needsAccentColor tests exactly this value, so any other value,
     * including 0, counts as a call record.
     */
    @SerializedName("logType")
    public int logType = -1;

    @SerializedName("msgId")
    public String msgId;

    @SerializedName("content")
    public String content;

    @SerializedName("imageUri")
    public String imageUri;

    @SerializedName("mfCoinStatus")
    public int mfCoinStatus;

    @SerializedName("mfCoin")
    public String mfCoin;

    @SerializedName("mfBean")
    public String mfBean;

    @SerializedName("messageType")
    public int messageType;

    @SerializedName("toUid")
    public String toUid;

    @SerializedName("uid")
    public String uid;

    @SerializedName("addTime")
    public long addTime;

    @SerializedName("imageData")
    public String imageData;

    @SerializedName("match")
    public int match;

    @SerializedName("matchTitle")
    public String matchTitle;

    @SerializedName("matchContent")
    public String matchContent;

    @SerializedName("maleHeadPic")
    public String maleHeadPic;

    @SerializedName("femaleHeadPic")
    public String femaleHeadPic;

    @SerializedName("vipLevel")
    public int vipLevel;

    @SerializedName("mbId")
    public int mbId;

    @SerializedName("audioUri")
    public String audioUri;

    @SerializedName("audioData")
    public String audioData;

    /**
     * Duration kept as text. createAudioMsg fills it by string concatenation of a Long.
     */
    @SerializedName("audioLength")
    public String audioLength;

    /**
     * 自定义字段
     */
    @SerializedName("nickname")
    public String nickname;// 本地填充

    /**
     * 自定义字段
     */
    @SerializedName("headPic")
    public String headPic;// 本地填充

    /**
     * Parcelled with writeParcelable and read back with the IMVoiceMsgCompanion class loader, so
     * the nested object is rebuilt as its own type.
     */
    @SerializedName("voiceMsgCmp")
    public IMVoiceMsgCompanion voiceMsgCmp;

    /**
     * Written with writeTypedList and rebuilt through MessageJumpInfo.CREATOR. A null list is
     * restored as null, not as an empty list.
     */
    @SerializedName("jumps")
    public List<MessageJumpInfo> jumps;

    @SerializedName("msgKey")
    public String msgKey;


    /**
     * With true, snapshots id, nickname and headPic of the signed-in user at construction time, so
     * later changes to UserInfoConfig do not reach this object. With false, every field keeps its
     * default and logType stays -1.
     */
    public GiftMsgInfo(boolean initWithOwner) {
        if (initWithOwner) {
            uid = UserInfoConfig.getInstance().id;
            nickname = UserInfoConfig.getInstance().nickname;
            headPic = UserInfoConfig.getInstance().headPic;
        }
    }

    /**
     * A message info of the signed-in user, as the sender.
     */
    public static GiftMsgInfo obtain() {
        return new GiftMsgInfo(true);
    }

    /**
     * A call record (logType set) is summarized in the accent colour.
     */
    public boolean needsAccentColor() {
        // Example: a record with logType 2 returns true. One built by any factory here keeps -1
        // and returns false.
        return logType != -1;
    }

    /**
     * A voice message: it carries an audio address or audio data.
     */
    public boolean isVoice() {
        // Either source is enough. An empty audioUri with non-empty audioData still counts as
        // voice, because TextUtils.isEmpty treats null and "" alike.
        return !TextUtils.isEmpty(audioUri) || !TextUtils.isEmpty(audioData);
    }

    /**
     * A plain text message: neither image nor audio.
     */
    public boolean isText() {
        // Example: no image fields but audioUri set makes isVoice true, so this returns false.
        // Only when all four image and audio fields are null or empty does it return true.
        return TextUtils.isEmpty(imageUri) && TextUtils.isEmpty(imageData) && !isVoice();
    }

    /**
     * Text and voice are shown in a bubble; an image stands without one.
     */
    public boolean needsBubble() {
        // Only the two image fields decide, so a voice record also passes.
        return TextUtils.isEmpty(imageUri) && TextUtils.isEmpty(imageData);
    }

    //发送语音消息
    public static GiftMsgInfo createAudioMsg(String filePath, Long audioDuration, String fileUrl) {
        // content holds the local file path and audioUri the uploaded address. audioLength is
        // built by concatenation, so 12L gives "12" and a null Long gives "null".
        GiftMsgInfo msgInfo = new GiftMsgInfo(true);
        // Among these factories, the codes are 1 for text, 6 for audio, 11 for notice and 0 for
        // default.
        msgInfo.messageType = 6;
        msgInfo.content = filePath;
        msgInfo.audioUri = fileUrl;
        msgInfo.audioLength = "" + audioDuration;
        return msgInfo;
    }


    /**
     * 通知消息类型
     */
    public static GiftMsgInfo createNoticeMsg() {
        // Sets only the sender fields and messageType 11. content stays null.
        GiftMsgInfo msgInfo = new GiftMsgInfo(true);
        msgInfo.messageType = 11;
        return msgInfo;
    }

    //发送文字消息
    public static GiftMsgInfo createTextMsg(String text) {
        GiftMsgInfo msgInfo = new GiftMsgInfo(true);
        msgInfo.messageType = 1;
        msgInfo.content = text;
        return msgInfo;
    }

    //发送未知类型的消息
    public static GiftMsgInfo createDefaultMsg(String text) {
        GiftMsgInfo msgInfo = new GiftMsgInfo(true);
        // An explicit 0 equals the int default, so messageType alone cannot tell this result apart
        // from a createVipMsg result.
        msgInfo.messageType = 0;
        msgInfo.content = text;
        return msgInfo;
    }

    /**
     * 返回vip消息信息给消息列表界面
     */
    public static GiftMsgInfo createVipMsg(String content) {
        // messageType is never set here and stays 0. vipLevel and mbId are snapshotted from the
        // signed-in user's config at call time.
        GiftMsgInfo giftMsgInfo = new GiftMsgInfo(true);
        giftMsgInfo.content = content;
        giftMsgInfo.vipLevel = UserInfoConfig.getInstance().vipLevel;
        giftMsgInfo.mbId = UserInfoConfig.getInstance().mbId;
        return giftMsgInfo;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field needs its read and
     * write inserted at matching positions, or every later field is read into the wrong slot or
     * with the wrong type.
     */
    protected GiftMsgInfo(Parcel in) {
        this.msgId = in.readString();
        this.content = in.readString();
        this.imageUri = in.readString();
        this.mfCoinStatus = in.readInt();
        this.mfCoin = in.readString();
        this.mfBean = in.readString();
        this.messageType = in.readInt();
        this.toUid = in.readString();
        this.uid = in.readString();
        this.addTime = in.readLong();
        this.imageData = in.readString();
        this.match = in.readInt();
        this.matchTitle = in.readString();
        this.matchContent = in.readString();
        this.maleHeadPic = in.readString();
        this.femaleHeadPic = in.readString();
        this.vipLevel = in.readInt();
        this.mbId = in.readInt();
        this.audioUri = in.readString();
        this.audioData = in.readString();
        this.audioLength = in.readString();
        this.nickname = in.readString();
        this.headPic = in.readString();
        this.voiceMsgCmp = in.readParcelable(IMVoiceMsgCompanion.class.getClassLoader());
        this.jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
        this.msgKey = in.readString();
    }

    @Override
    public String toString() {
        return "GiftMsgInfo{" +
                "msgId='" + msgId + '\'' +
                ", content='" + content + '\'' +
                ", imageUri='" + imageUri + '\'' +
                ", mfCoinStatus=" + mfCoinStatus +
                ", mfCoin='" + mfCoin + '\'' +
                ", mfBean='" + mfBean + '\'' +
                ", messageType=" + messageType +
                ", toUid='" + toUid + '\'' +
                ", uid='" + uid + '\'' +
                ", addTime=" + addTime +
                ", imageData='" + imageData + '\'' +
                ", match=" + match +
                ", matchTitle='" + matchTitle + '\'' +
                ", matchContent='" + matchContent + '\'' +
                ", maleHeadPic='" + maleHeadPic + '\'' +
                ", femaleHeadPic='" + femaleHeadPic + '\'' +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                ", jumps=" + jumps +
                ", audioLength=" + audioLength +
                ", nickname=" + nickname +
                ", headPic=" + headPic +
                ", audioUri=" + audioUri +
                ", audioData=" + audioData +
                '}';
    }

    /**
     * 是否没有发送图片
     */
    public boolean isEmptyImage() {
        // Same test as needsBubble: true when neither imageUri nor imageData holds text.
        return TextUtils.isEmpty(imageUri) && TextUtils.isEmpty(imageData);
    }

    /**
     * 是否有语音信息
     */
    public boolean hasAudio() {
        // Same test as isVoice.
        return !TextUtils.isEmpty(audioUri) || !TextUtils.isEmpty(audioData);
    }

    public boolean isMatch() {
        // True only for the value 1. Zero and every other code count as no match.
        return 1 == match;
    }

    /**
     * This write order is the format the Parcel constructor reads back. flags is passed on to the
     * nested voiceMsgCmp.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msgId);
        dest.writeString(this.content);
        dest.writeString(this.imageUri);
        dest.writeInt(this.mfCoinStatus);
        dest.writeString(this.mfCoin);
        dest.writeString(this.mfBean);
        dest.writeInt(this.messageType);
        dest.writeString(this.toUid);
        dest.writeString(this.uid);
        dest.writeLong(this.addTime);
        dest.writeString(this.imageData);
        dest.writeInt(this.match);
        dest.writeString(this.matchTitle);
        dest.writeString(this.matchContent);
        dest.writeString(this.maleHeadPic);
        dest.writeString(this.femaleHeadPic);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.mbId);
        dest.writeString(this.audioUri);
        dest.writeString(this.audioData);
        dest.writeString(this.audioLength);
        dest.writeString(this.nickname);
        dest.writeString(this.headPic);
        dest.writeParcelable(this.voiceMsgCmp, flags);
        dest.writeTypedList(this.jumps);
        dest.writeString(this.msgKey);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel. newArray
     * supplies typed arrays of the requested size.
     */
    public static final Creator<GiftMsgInfo> CREATOR = new Creator<GiftMsgInfo>() {
        @Override
        public GiftMsgInfo createFromParcel(Parcel source) {
            return new GiftMsgInfo(source);
        }

        @Override
        public GiftMsgInfo[] newArray(int size) {
            return new GiftMsgInfo[size];
        }
    };
}
