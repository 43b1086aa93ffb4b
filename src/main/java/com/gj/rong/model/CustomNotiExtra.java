/*
 * Describes the extra data of a notification-style message, chiefly a jumpKey string that selects
 * what the message leads to. The static of… factories each set jumpKey to one of the private key
 * constants, and ofRechargeTask also stores a link in imageUri. The is… methods compare jumpKey
 * against the same constants, so a key produced by a factory is recognized by the matching check.
 * Gson fills the fields from JSON, and writeToParcel and the Parcel constructor handle the same
 * seven fields in the same order.
 */
package com.gj.rong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomNotiExtra implements Parcelable {

    public CustomNotiExtra() {
    }

    // 跳转key -> 校验认证事件
    private final static String JUMP_VERIFY = "verify";

    // 跳转key -> 真人认证
    private final static String JUMP_REAL_VERIFY = "truePersonAuth";

    private final static String JUMP_RECHARGE_TASK = "JUMP_RECHARGE_TASK";

    private final static String JUMP_BILK_TIPS = "JUMP_BILK_TIPS";

    private final static String JUMP_BILK_TIPS_2 = "JUMP_BILK_TIPS_2";

    // 跳转key -> 视频请求
    private final static String JUMP_VIDEO_CALL = "JUMP_VIDEO_CALL";

    // 跳转key -> 语音请求
    private final static String JUMP_AUDIO_CALL = "JUMP_AUDIO_CALL";

    // 跳转key -> 亲密度等级提示语
    private final static String JUMP_INTIMACY = "callIntimacy";

    // 跳转key -> 暂无事件
    private final static String JUMP_NONE = "none";

    // 跳转key -> url
    private final static String JUMP_URL = "url";

    @SerializedName("jumpKey")
    public String jumpKey;

    @SerializedName("intimacy")
    public Integer intimacy;

    @SerializedName("updateIntimacy")
    public boolean updateIntimacy;

    @SerializedName("formatType")
    public String formatType;

    @SerializedName("replyMsgInfo")
    public List<ReplyMsgInfo> replyMsgInfo;

    @SerializedName("imageUri")
    public String imageUri;

    @SerializedName("messageType")
    public int messageType;

    /**
     * Mirrors writeToParcel's order, in which intimacy comes after messageType rather than in
     * declaration order.
     */
    protected CustomNotiExtra(Parcel in) {
        jumpKey = in.readString();
        formatType = in.readString();
        replyMsgInfo = in.createTypedArrayList(ReplyMsgInfo.CREATOR);
        imageUri = in.readString();
        messageType = in.readInt();
        // Integer.MIN_VALUE stands for a null intimacy and is read back as null.
        int rawIntimacy = in.readInt();
        intimacy = rawIntimacy == Integer.MIN_VALUE ? null : rawIntimacy;
        updateIntimacy = in.readByte() != 0;
    }

    /**
     * No is… method tests for the none key, so every one of them returns false for this extra.
     */
    public static CustomNotiExtra ofNone() {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = JUMP_NONE;
        return extra;
    }

    /**
     * Takes any key unchecked. It is the only factory that can produce truePersonAuth or
     * callIntimacy, which have no dedicated factory; a null key makes every check return false.
     */
    public static CustomNotiExtra ofKey(String key) {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = key;
        return extra;
    }

    public static CustomNotiExtra ofVerify() {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = JUMP_VERIFY;
        return extra;
    }

    /**
     * The link is kept in imageUri, so code handling isRechargeTask must read it from there.
     */
    public static CustomNotiExtra ofRechargeTask(String url) {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = JUMP_RECHARGE_TASK;
        extra.imageUri = url;
        return extra;
    }

    public static CustomNotiExtra ofBilkTips() {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = JUMP_BILK_TIPS;
        return extra;
    }

    public static CustomNotiExtra ofBilkTips2() {
        CustomNotiExtra extra = new CustomNotiExtra();
        extra.jumpKey = JUMP_BILK_TIPS_2;
        return extra;
    }

    /**
     * For example, ofCall(0) sets the video key, while ofCall(1) or ofCall(-1) sets the audio key;
     * isCall is true for both.
     */
    public static CustomNotiExtra ofCall(int videoOrAudio) {
        CustomNotiExtra extra = new CustomNotiExtra();
        // 0: 视频, 其他: 语音
        extra.jumpKey = videoOrAudio == 0 ? JUMP_VIDEO_CALL : JUMP_AUDIO_CALL;
        return extra;
    }

    /**
     * Every check calls equals on the constant, so a null jumpKey yields false instead of
     * throwing.
     */
    public boolean isVerify() {
        return JUMP_VERIFY.equals(jumpKey);
    }

    public boolean isRealVerify() {
        return JUMP_REAL_VERIFY.equals(jumpKey);
    }

    public boolean isRechargeTask() {
        return JUMP_RECHARGE_TASK.equals(jumpKey);
    }

    public boolean isBilkTips() {
        return JUMP_BILK_TIPS.equals(jumpKey);
    }

    public boolean isBilkTips2() {
        return JUMP_BILK_TIPS_2.equals(jumpKey);
    }

    public boolean isCall() {
        return isVideoCall() || isAudioCall();
    }

    public boolean isVideoCall() {
        return JUMP_VIDEO_CALL.equals(jumpKey);
    }

    public boolean isAudioCall() {
        return JUMP_AUDIO_CALL.equals(jumpKey);
    }

    /**
     * The callIntimacy key is not one of the call keys, so isCall stays false for it.
     */
    public boolean isIntimacyCall() {
        return JUMP_INTIMACY.equals(jumpKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jumpKey);
        dest.writeString(formatType);
        dest.writeTypedList(replyMsgInfo);
        dest.writeString(imageUri);
        dest.writeInt(messageType);
        // Writing the sentinel avoids unboxing a null; an actual intimacy equal to
        // Integer.MIN_VALUE cannot be told apart and comes back as null.
        dest.writeInt(null == intimacy ? Integer.MIN_VALUE : intimacy);
        dest.writeByte(updateIntimacy ? (byte) 1 : (byte) 0);
    }

    public static final Creator<CustomNotiExtra> CREATOR = new Creator<CustomNotiExtra>() {
        @Override
        public CustomNotiExtra createFromParcel(Parcel in) {
            return new CustomNotiExtra(in);
        }

        @Override
        public CustomNotiExtra[] newArray(int size) {
            return new CustomNotiExtra[size];
        }
    };

    @Override
    public String toString() {
        // Prints intimacy as the text null when it is unset; the other fields appear as stored.
        return "CustomNotiExtra{" +
                "jumpKey='" + jumpKey + '\'' +
                ", intimacy=" + (null == intimacy ? "null" : intimacy) +
                ", updateIntimacy=" + updateIntimacy +
                ", formatType='" + formatType + '\'' +
                ", replyMsgInfo=" + replyMsgInfo +
                ", imageUri='" + imageUri + '\'' +
                ", messageType=" + messageType +
                '}';
    }
}
