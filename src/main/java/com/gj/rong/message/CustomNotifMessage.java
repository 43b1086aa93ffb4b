/*
 * General notice message: content text plus an optional CustomNotiExtra that marks its kind. The
 * obtain* factories each pair some text with the result of one CustomNotiExtra factory. encode
 * expands [/uHEX] escapes and writes UTF-8 JSON, and the byte[] constructor reads it back. The
 * Parcel constructor and writeToParcel move content and then extra.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gj.rong.model.CustomNotiExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTag;
import tv.zenlemex.core.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@MessageTag(value = "GJ:Sess:TxtCustom", flag = MessageTag.ISPERSISTED)
public class CustomNotifMessage extends MessageContent {
    @Nullable
    private CustomNotiExtra extra;
    private String content;

    public CustomNotifMessage() {
    }

    public CustomNotifMessage(String content, CustomNotiExtra extra) {
        this.content = content;
        this.extra = extra;
    }

    protected CustomNotifMessage(Parcel in) {
        content = in.readString();
        extra = in.readParcelable(CustomNotiExtra.class.getClassLoader());
    }

    public static final Parcelable.Creator<CustomNotifMessage> CREATOR = new Parcelable.Creator<CustomNotifMessage>() {
        @Override
        public CustomNotifMessage createFromParcel(Parcel in) {
            return new CustomNotifMessage(in);
        }

        @Override
        public CustomNotifMessage[] newArray(int size) {
            return new CustomNotifMessage[size];
        }
    };

    /**
     * JSON is parsed into a fresh CustomNotifMessage whose content and extra are copied here; on
     * an encoding error both fields stay null and no exception reaches the caller.
     */
    public CustomNotifMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
            CustomNotifMessage model = JsonUtils.getInstance().fromJson(jsonStr, CustomNotifMessage.class);
            content = model.getContent();
            extra = model.getExtra();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs the text with CustomNotiExtra.ofNone(); content is stored unchanged until encode
     * expands it.
     */
    public static CustomNotifMessage obtainNone(String content) {
        CustomNotifMessage message = new CustomNotifMessage();
        message.setContent(content);
        message.setExtra(CustomNotiExtra.ofNone());
        return message;
    }

    /**
     * content is the text to display, while msg goes only to CustomNotiExtra.ofKey and never into
     * content.
     */
    public static CustomNotifMessage obtainMsg(String content, String msg) {
        CustomNotifMessage message = new CustomNotifMessage();
        message.setContent(content);
        message.setExtra(CustomNotiExtra.ofKey(msg));
        return message;
    }

    /**
     * Content is set to an empty string rather than left null, so encode's escape expansion has a
     * string to scan.
     */
    public static CustomNotifMessage obtainVerify() {
        CustomNotifMessage message = new CustomNotifMessage();
        message.setContent("");
        message.setExtra(CustomNotiExtra.ofVerify());
        return message;
    }

    /**
     * The argument goes to CustomNotiExtra.ofRechargeTask and not into content, which is set to ""
     * for the same reason as in obtainVerify.
     */
    public static CustomNotifMessage obtainRechargeTask(String content) {
        CustomNotifMessage message = new CustomNotifMessage();
        message.setContent("");
        message.setExtra(CustomNotiExtra.ofRechargeTask(content));
        return message;
    }

    /**
     * This factory and obtainBilkTips2 differ only in the extra they use, ofBilkTips or
     * ofBilkTips2; both keep the given text as content.
     */
    public static CustomNotifMessage obtainBilkTips(String content) {
        CustomNotifMessage message = new CustomNotifMessage();
        message.setContent(content);
        message.setExtra(CustomNotiExtra.ofBilkTips());
        return message;
    }

    public static CustomNotifMessage obtainBilkTips2(String content) {
        CustomNotifMessage message = new CustomNotifMessage();
        message.setContent(content);
        message.setExtra(CustomNotiExtra.ofBilkTips2());
        return message;
    }

    /**
     * time is passed unchanged to CustomNotiExtra.ofCall, and content keeps the given text.
     */
    public static CustomNotifMessage obtainHistoryCallTips(String content, int time) {
        CustomNotifMessage message = new CustomNotifMessage();
        message.setContent(content);
        message.setExtra(CustomNotiExtra.ofCall(time));
        return message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Nullable
    public CustomNotiExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomNotiExtra extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {

        // Expansion overwrites content, so a second encode call rescans text that is already
        // converted; the factories that set "" keep this from receiving null.
        content = getEmotion(content);
        String jsonStr = JsonUtils.getInstance().toJson(this);

        try {
            return jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeParcelable(extra, flags);
    }

    /**
     * Non-matching text is copied through by appendReplacement and appendTail, and each match
     * becomes Character.toChars of its hex value; for example "a[/u30]b" parses 30 base 16 to 48
     * and yields "a0b".
     */
    private String getEmotion(String source) {
        Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)]");//表情UTF-8编码的正则表达式
        Matcher matcher = pattern.matcher(source);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    @Override
    public String toString() {
        return "CustomNotifMessage{" +
                "content='" + content + '\'' +
                ", extra=" + extra +
                '}';
    }
}
