/*
 * Message content that shares a moment: text content plus an optional CustomDynamicExtra.
 * obtainDynamic builds one from an extra. encode expands [/uHEX] escapes in content and writes
 * UTF-8 JSON, and the byte[] constructor reverses that. The Parcel constructor and writeToParcel
 * move content before extra.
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

@MessageTag(value = "GJ:Sess:DynamicCustom", flag = MessageTag.ISPERSISTED)
public class CustomDynamicMessage extends MessageContent {
    @Nullable
    @SerializedName("extra")
    private CustomDynamicExtra extra;
    private String content;

    public CustomDynamicMessage() {
    }

    public CustomDynamicMessage(String content, CustomDynamicExtra extra) {
        this.content = content;
        this.extra = extra;
    }

    protected CustomDynamicMessage(Parcel in) {
        content = in.readString();
        extra = in.readParcelable(CustomDynamicExtra.class.getClassLoader());
    }

    public static final Parcelable.Creator<CustomDynamicMessage> CREATOR = new Parcelable.Creator<CustomDynamicMessage>() {
        @Override
        public CustomDynamicMessage createFromParcel(Parcel in) {
            return new CustomDynamicMessage(in);
        }

        @Override
        public CustomDynamicMessage[] newArray(int size) {
            return new CustomDynamicMessage[size];
        }
    };

    /**
     * Parses the JSON into a temporary instance of this class and copies content and extra from
     * it; when UTF-8 decoding throws, both fields stay null.
     */
    public CustomDynamicMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
            CustomDynamicMessage model = JsonUtils.getInstance().fromJson(jsonStr, CustomDynamicMessage.class);
            content = model.getContent();
            extra = model.getExtra();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the extra's own content into the message text, so extra must be non-null; the same
     * extra object is then stored by reference.
     */
    public static CustomDynamicMessage obtainDynamic(CustomDynamicExtra extra) {
        CustomDynamicMessage message = new CustomDynamicMessage();
        message.setContent(extra.content);
        message.setExtra(extra);
        return message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Nullable
    public CustomDynamicExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomDynamicExtra extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {

        // Replaces content in place, so the object keeps the expanded text after encoding; content
        // must be non-null for getEmotion to build its matcher.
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
     * Walks every [/uHEX] match and appends the character for that code point, and
     * appendReplacement and appendTail copy the text around the matches; for example "ok[/u21]"
     * parses 21 base 16 to 33 and yields "ok!".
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
