/*
 * Notification message about moment activity that pairs text content with an optional
 * CustomDynamicNotifyExtra. encode expands [/uHEX] escapes and writes UTF-8 JSON, and the byte[]
 * constructor reads that JSON back. The Parcel constructor and writeToParcel carry content and
 * then extra.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTag;
import com.google.gson.annotations.SerializedName;
import tv.zenlemex.core.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uses the raw flag value 3, as CustomCallMessage does, where the other text messages in this
 * package use MessageTag.ISPERSISTED.
 */
@MessageTag(value = "GJ:Sess:TxtCustom:Moment", flag = 3)
public class CustomDynamicNotifyMessage extends MessageContent {
    @Nullable
    @SerializedName("extra")
    private CustomDynamicNotifyExtra extra;
    private String content;

    public CustomDynamicNotifyMessage() {
    }

    public CustomDynamicNotifyMessage(String content, CustomDynamicNotifyExtra extra) {
        this.content = content;
        this.extra = extra;
    }

    protected CustomDynamicNotifyMessage(Parcel in) {
        content = in.readString();
        extra = in.readParcelable(CustomDynamicNotifyExtra.class.getClassLoader());
    }

    public static final Parcelable.Creator<CustomDynamicNotifyMessage> CREATOR = new Parcelable.Creator<CustomDynamicNotifyMessage>() {
        @Override
        public CustomDynamicNotifyMessage createFromParcel(Parcel in) {
            return new CustomDynamicNotifyMessage(in);
        }

        @Override
        public CustomDynamicNotifyMessage[] newArray(int size) {
            return new CustomDynamicNotifyMessage[size];
        }
    };

    /**
     * Builds a temporary instance from the JSON and copies its content and extra; an
     * UnsupportedEncodingException is only logged, which leaves both fields null.
     */
    public CustomDynamicNotifyMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
            CustomDynamicNotifyMessage model = JsonUtils.getInstance().fromJson(jsonStr, CustomDynamicNotifyMessage.class);
            content = model.getContent();
            extra = model.getExtra();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Nullable
    public CustomDynamicNotifyExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomDynamicNotifyExtra extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {

        // Mutates content before serialising, so both the JSON and the object carry the expanded
        // characters; content must not be null at this point.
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
     * Each match's hex group is parsed base 16 and turned into that code point's characters; for
     * example "[/u3F]" gives 63 and yields "?". A value over 10FFFF makes Character.toChars throw,
     * and hex digits beyond int range make parseInt throw; either one stops encode.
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
