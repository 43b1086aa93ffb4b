/*
 * Holds an auto-greeting text message with an optional CustomExtra and converts it between three
 * forms: the live object, UTF-8 JSON bytes (encode and the byte[] constructor) and an Android
 * Parcel (writeToParcel and the Parcel constructor, reached through CREATOR). An outgoing message
 * is built with the no-arg constructor and setters and then encoded. Encoding rewrites [/uHEX]
 * escapes inside content before the JSON is produced.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTag;
import tv.zenlemex.core.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@MessageTag(value = "GJ:Sess:AutoGreet:TxtCustom", flag = MessageTag.ISPERSISTED)
public class CustomAutoGreetMessage extends MessageContent {
    @Nullable
    private CustomExtra extra;
    private String content;

    public CustomAutoGreetMessage() {
    }

    /**
     * Decodes bytes made by encode. The JSON is parsed into a throwaway instance of this class and
     * its two fields are copied over, because a constructor cannot replace itself. If UTF-8
     * decoding throws, the exception is only logged and both fields stay null.
     */
    public CustomAutoGreetMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
            CustomAutoGreetMessage model = JsonUtils.getInstance().fromJson(jsonStr, CustomAutoGreetMessage.class);
            content = model.getContent();
            extra = model.getExtra();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads extra first and then content, the same order writeToParcel writes them; changing one
     * side alone would misalign every read.
     */
    protected CustomAutoGreetMessage(Parcel in) {
        extra = in.readParcelable(CustomExtra.class.getClassLoader());
        content = in.readString();
    }

    public static final Parcelable.Creator<CustomAutoGreetMessage> CREATOR = new Parcelable.Creator<CustomAutoGreetMessage>() {
        @Override
        public CustomAutoGreetMessage createFromParcel(Parcel in) {
            return new CustomAutoGreetMessage(in);
        }

        @Override
        public CustomAutoGreetMessage[] newArray(int size) {
            return new CustomAutoGreetMessage[size];
        }
    };

    @Nullable
    public CustomExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomExtra extra) {
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public byte[] encode() {

        // Overwrites the field itself, so the object keeps the expanded text after encoding and a
        // second encode rescans it; content must be non-null here because the matcher is built
        // from it.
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
        dest.writeParcelable(extra, flags);
        dest.writeString(content);
    }

    /**
     * Replaces each [/uHEX] token with the character for that hex code point and keeps all other
     * text; for example "hi[/u41]" parses 41 base 16 to 65 and yields "hiA". The value must be a
     * valid code point, at most 10FFFF, or Character.toChars throws.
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
        return "CustomAutoGreetMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                '}';
    }
}
