/*
 * Chat message payload tagged "GJ:TxtCustom" that holds a top-level content string, an optional
 * CustomExtra and optional sender info. Static factories fill these fields for each kind of
 * message. encode expands [/u...] codes in content and writes the object as UTF-8 JSON, and the
 * byte[] constructor reads such JSON back. As a Parcelable, the message carries only extra,
 * content and user, in that order, through writeToParcel, the Parcel constructor and CREATOR.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTag;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.JsonUtils;

/**
 * 自定义消息
 */
@MessageTag(value = "GJ:TxtCustom", flag = 3)
public class CustomerMessage extends MessageContent {
    /**
     * Values the factories below assign to type; a message built without one of them keeps Java's
     * default of 0.
     */
    public static final int CUSTOM_TYPE_TEXT = -1;
    public static final int CUSTOM_TYPE_IMAGE = -2;
    public static final int CUSTOM_TYPE_LIVE = -3;
    public int type;
    /**
     * Structured payload (msgInfo, gift, intimacy and match fields); stays null after the default
     * or String constructor until a factory or setExtra fills it.
     */
    @Nullable
    private CustomExtra extra;
    /**
     * Top-level text; most factories put their priority or wording argument here, while the real
     * message text goes into extra.msgInfo.
     */
    private String content;
    /**
     * Sender info; no factory sets it, so it comes only from setUser, decoding or a parcel.
     */
    @Nullable
    private MsgUserInfo user;

    public CustomerMessage() {
    }

    public CustomerMessage(String content) {
        this.content = content;
    }

    protected CustomerMessage(Parcel in) {
        // The read order must match writeToParcel exactly (extra, content, user), or fields come
        // back swapped or the parcel read fails.
        extra = in.readParcelable(CustomExtra.class.getClassLoader());
        content = in.readString();
        user = in.readParcelable(MsgUserInfo.class.getClassLoader());
    }

    /**
     * Decodes by parsing into a temporary message and copying its content, extra and user; type is
     * not copied.
     */
    public CustomerMessage(byte[] data) {

        // Any exception here, such as null data or bad JSON, is logged and leaves the three fields
        // null instead of failing construction.
        try {
            // UTF-8 matches the charset encode writes with.
            String jsonStr = new String(data, "UTF-8");
            CustomerMessage model = JsonUtils.getInstance().fromJson(jsonStr, CustomerMessage.class);
            this.content = model.content;
            this.extra = model.extra;
            this.user = model.user;
        } catch (Exception e) {
            Logger.e(e, e.getMessage() == null ? "解析失败" : e.getMessage());
        }
    }

    public static CustomerMessage obtain(String content) {
        return new CustomerMessage(content);
    }

    public static CustomerMessage obtainTextOrImgMessage(boolean isText, String content, String priority) {
        // The priority argument becomes the top-level content, while content is wrapped as a VIP
        // message inside extra.msgInfo.
        CustomerMessage customerMessage = new CustomerMessage(priority);
        customerMessage.type = isText ? CUSTOM_TYPE_TEXT : CUSTOM_TYPE_IMAGE;
        customerMessage.extra = CustomExtra.createWithReplies(null, GiftMsgInfo.createVipMsg(content), null);
        return customerMessage;
    }

    public static CustomerMessage obtainGifMessage(String content, String priority) {
        // Same as obtainTextOrImgMessage with isText false: type is always CUSTOM_TYPE_IMAGE.
        CustomerMessage customerMessage = new CustomerMessage(priority);
        customerMessage.type = CUSTOM_TYPE_IMAGE;
        customerMessage.extra = CustomExtra.createWithReplies(null, GiftMsgInfo.createVipMsg(content), null);
        return customerMessage;
    }

    public static CustomerMessage obtainLiveMessage(String priority, int level, int mbId, String mReportId, String uid) {
        CustomerMessage customerMessage = new CustomerMessage(priority);
        customerMessage.type = CUSTOM_TYPE_LIVE;
        // Builds the extra by hand rather than through a CustomExtra factory, so only msgInfo,
        // mReportId and uid are set on it.
        CustomExtra extra = new CustomExtra();
        GiftMsgInfo msgInfo = new GiftMsgInfo(false);
        msgInfo.vipLevel = level;
        msgInfo.mbId = mbId;
        extra.msgInfo = msgInfo;
        extra.mReportId = mReportId;
        extra.uid = uid;
        customerMessage.extra = extra;
        return customerMessage;
    }

    public static CustomerMessage obtainVoice(String priority, Long audioDuration, String uri, int level, int mbId) {
        // type is not set here, so a voice message keeps type 0.
        CustomerMessage customerMessage = new CustomerMessage();
        customerMessage.content = priority;
        // The audio duration and uri live in msgInfo; priority is stored both here and as the
        // top-level content.
        GiftMsgInfo msgInfo = GiftMsgInfo.createAudioMsg(priority, audioDuration, uri);

        msgInfo.vipLevel = level;
        msgInfo.mbId = mbId;

        customerMessage.extra = CustomExtra.createWithReplies(null, msgInfo, null);

        return customerMessage;
    }

    public static CustomerMessage obtainAudio(String wording, int intimacy, boolean updateIntimacy, int intimacyLevel, int nextIntimate, int level, int mbId) {
        CustomerMessage customerMessage = new CustomerMessage();
        customerMessage.content = wording;
        GiftMsgInfo msgInfo = GiftMsgInfo.createTextMsg(wording);

        // createWithReplies with no gift and no replies; the intimacy fields are then filled on
        // the new extra.
        customerMessage.extra = CustomExtra.createWithReplies(null, msgInfo, null);
        customerMessage.extra.intimacy = intimacy;
        customerMessage.extra.updateIntimacy = updateIntimacy;
        customerMessage.extra.intimacyLevel = intimacyLevel;
        customerMessage.extra.nextIntimacy = nextIntimate;

        // msgInfo is the same object extra now holds, so setting it after attaching still reaches
        // the message.
        msgInfo.vipLevel = level;
        msgInfo.mbId = mbId;

        return customerMessage;
    }

    public static CustomerMessage obtainVideo(String wording, int intimacy, boolean updateIntimacy, int intimacyLevel, int nextIntimate, int level, int mbId) {
        CustomerMessage customerMessage = new CustomerMessage();
        customerMessage.content = wording;
        // Unlike obtainAudio, the wording is wrapped with createDefaultMsg rather than
        // createTextMsg; the extra is filled the same way.
        GiftMsgInfo msgInfo = GiftMsgInfo.createDefaultMsg(wording);

        customerMessage.extra = CustomExtra.createWithReplies(null, msgInfo, null);
        customerMessage.extra.intimacy = intimacy;
        customerMessage.extra.updateIntimacy = updateIntimacy;
        customerMessage.extra.intimacyLevel = intimacyLevel;
        customerMessage.extra.nextIntimacy = nextIntimate;

        msgInfo.vipLevel = level;
        msgInfo.mbId = mbId;

        return customerMessage;
    }

    public static CustomerMessage obtainVideoMsg(String wording, boolean isMatch, int level, int mbId) {
        CustomerMessage customerMessage = new CustomerMessage();
        customerMessage.content = wording;
        GiftMsgInfo msgInfo = GiftMsgInfo.createDefaultMsg(wording);

        customerMessage.extra = CustomExtra.createWithReplies(null, msgInfo, null);
        // isVideoCallMsg reads this flag.
        customerMessage.extra.videoMatch = isMatch;

        msgInfo.vipLevel = level;
        msgInfo.mbId = mbId;

        return customerMessage;
    }

    public static CustomerMessage obtainWithExtra(GiftInfo giftInfo, GiftMsgInfo msgInfo,
                                                  @Nullable List<ReplyMsgInfo> actionList) {
        CustomerMessage customerMessage = new CustomerMessage();
        // Content is empty because the message is carried by its gift and msgInfo.
        customerMessage.content = "";
        // With a null actionList the extra is built without replies; any list, even an empty one,
        // goes through createWithReplies.
        if (actionList != null) {
            customerMessage.extra = CustomExtra.createWithReplies(giftInfo, msgInfo, actionList);
        } else {
            customerMessage.extra = CustomExtra.create(giftInfo, msgInfo);
        }
        return customerMessage;
    }

    /**
     * Rebuilds messages through the Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<CustomerMessage> CREATOR = new Parcelable.Creator<CustomerMessage>() {

        @Override
        public CustomerMessage createFromParcel(Parcel source) {
            return new CustomerMessage(source);
        }

        @Override
        public CustomerMessage[] newArray(int size) {
            return new CustomerMessage[size];
        }
    };

    @Nullable
    public CustomExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomExtra extra) {
        this.extra = extra;
    }

    @Nullable
    public MsgUserInfo getUser() {
        return user;
    }

    public void setUser(MsgUserInfo user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public byte[] encode() {
        // Rewrites content in place, so after encoding this object also holds the expanded
        // characters; for example "hi[/u1F600]" becomes "hi" followed by that one code point.
        this.content = getEmotion(this.content);
        String json = JsonUtils.getInstance().toJson(this);
        try {
            // Every Java platform must support UTF-8, so the null return below is not reached in
            // practice.
            return json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay in step with the Parcel constructor.
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.content);
        dest.writeParcelable(this.user, flags);

    }

    /**
     * 将 [/uXXXX] 形式的表情码替换为对应字符
     */
    private String getEmotion(String str) {
        // Example: "[/u1F600]" becomes the single code point U+1F600, made of two UTF-16 chars.
        Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)]");
        Matcher matcher = pattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // The replacement is a plain character, quoted so that '$' or '\' is not read by
            // appendReplacement as a group reference or an escape. An invalid code is kept as written.
            String replacement;
            try {
                // A hex string too long for an int makes parseInt throw NumberFormatException, and
                // a value past U+10FFFF makes toChars throw IllegalArgumentException; both are
                // caught, so "[/u110000]" stays as written.
                replacement = String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1),
                        16)));
            } catch (IllegalArgumentException e) {
                replacement = matcher.group();
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        // Copies the text after the last match; with no match at all the input comes back
        // unchanged.
        matcher.appendTail(sb);
        return sb.toString();
    }

    public boolean isVideoCallMsg() {
        // True only when an extra exists and its videoMatch flag is set, as obtainVideoMsg does.
        return extra != null && extra.videoMatch;
    }

    @Override
    public String toString() {
        return "CustomerMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                ", user=" + user +
                '}';
    }
}
