/*
 * Hidden notice message under the "MF:ChatCommonNotice" tag, made of a RoomNotifyExtra plus text
 * content and carried as UTF-8 JSON. encode expands emoji tags in content before serializing, and
 * the byte[] constructor decodes through a temporary instance. The Parcel pair moves extra then
 * content.
 */
package com.gj.rong.room.message;

import android.os.Parcel;

import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTag;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.JsonUtils;

/**
 * 通用隐藏消息
 */
@MessageTag(value = "MF:ChatCommonNotice", flag = 16)
public class RoomHideMessage extends MessageContent {
    public RoomNotifyExtra extra;
    public String content;

    /**
     * UTF-8 is supported on every Java platform, so the catch is not reached and both fields are
     * copied from the decoded instance.
     */
    public RoomHideMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            RoomHideMessage msg = JsonUtils.getInstance().fromJson(jsonStr, RoomHideMessage.class);
            this.content = msg.content;
            this.extra = msg.extra;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public RoomHideMessage() {
    }

    @Override
    public byte[] encode() {
        // content is rewritten in place, so each encode call converts the stored text again.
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
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.extra, i);
        parcel.writeString(this.content);
    }

    public static final Creator<RoomHideMessage> CREATOR = new Creator<RoomHideMessage>() {
        @Override
        public RoomHideMessage createFromParcel(Parcel parcel) {
            return new RoomHideMessage(parcel);
        }

        @Override
        public RoomHideMessage[] newArray(int i) {
            return new RoomHideMessage[i];
        }
    };

    protected RoomHideMessage(Parcel in) {
        this.extra = in.readParcelable(RoomNotifyExtra.class.getClassLoader());
        this.content = in.readString();
    }

    /**
     * Each "[/u" hex "]" tag becomes the character of that code point, so "[/u41]" becomes "A".
     * quoteReplacement keeps a "$" or "\" result literal, and appendTail keeps the text after the
     * last tag.
     */
    protected String getEmotion(String message) {
        String regex = "\\[/u([0-9A-Fa-f]+)]";//取出表情标识
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(message);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int code = Integer.parseInt(m.group(1), 16);
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(Character.toChars(code))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "RoomNotifyMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                '}';
    }
}
