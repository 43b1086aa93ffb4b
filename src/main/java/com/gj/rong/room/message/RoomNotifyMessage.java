/*
 * Defines a message type registered under the tag "MF:ChatNotice" that carries top-level text plus
 * a RoomNotifyExtra. It converts to and from UTF-8 JSON bytes for the messaging layer, and to and
 * from Android Parcels. The byte[] constructor parses into a temporary instance and copies its two
 * fields. encode() first turns [/uHEX] tokens in content into real characters and then serializes
 * the whole object.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.MessageTag;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.JsonUtils;

@MessageTag(value = "MF:ChatNotice", flag = 1)
public class RoomNotifyMessage extends MessageContent {
    public String content;
    public RoomNotifyExtra extra;

    /**
     * Sets only the extra; the top-level content stays null, which encode() leaves as is.
     */
    public static RoomNotifyMessage obtain(String content) {
        RoomNotifyExtra extra = new RoomNotifyExtra();
        extra.content = content;
        extra.messageType = 0;
        RoomNotifyMessage message = new RoomNotifyMessage();
        message.extra = extra;
        return message;
    }

    /**
     * A constructor cannot assign the result of fromJson to this, so the JSON is parsed into a
     * temporary object and its two fields are copied over. If decoding throws, both fields stay
     * null.
     */
    public RoomNotifyMessage(byte[] data) {
        String jsonStr = null;
        try {
            // The charset-name overload forces a catch of UnsupportedEncodingException, although
            // UTF-8 is a standard charset on every Java platform.
            jsonStr = new String(data, "UTF-8");
            RoomNotifyMessage msg = JsonUtils.getInstance().fromJson(jsonStr, RoomNotifyMessage.class);
            content = msg.content;
            extra = msg.extra;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public RoomNotifyMessage() {
    }

    //rong底层序列化使用
    @Override
    public byte[] encode() {

        // Rewrites content in place, so calling encode() changes this object; a null content is
        // left as is.
        if (content != null) {
            content = getEmotion(content);
        }

        // Serializes this whole object, including extra and the content that was just converted.
        String jsonStr = JsonUtils.getInstance().toJson(this);
        try {
            return jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only if getBytes throws.
        return null;
    }

    /**
     * Reads extra before content, mirroring the write order in writeToParcel.
     */
    protected RoomNotifyMessage(Parcel in) {
        this.extra = in.readParcelable(RoomNotifyExtra.class.getClassLoader());
        this.content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.extra, i);
        parcel.writeString(this.content);
    }

    public static final Parcelable.Creator<RoomNotifyMessage> CREATOR = new Parcelable.Creator<RoomNotifyMessage>() {

        public RoomNotifyMessage parseParcel(Parcel parcel) {
            return new RoomNotifyMessage(parcel);
        }

        public RoomNotifyMessage[] newArrayOf(int size) {
            return new RoomNotifyMessage[size];
        }

        @Override
        public RoomNotifyMessage createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        @Override
        public RoomNotifyMessage[] newArray(int size) {
            return newArrayOf(size);
        }
    };

    /**
     * Replaces each [/uHEX] token with the Unicode code point its hex digits name, leaving other
     * text untouched. For example, "hi[/u41]!" becomes "hiA!". A value above 10FFFF makes
     * Character.toChars throw IllegalArgumentException, and a value too long for an int makes
     * parseInt throw NumberFormatException. Neither exception is caught here.
     */
    protected String getEmotion(String s) {
        Pattern p = Pattern.compile("\\[/u([0-9A-Fa-f]+)]");
        Matcher m = p.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement is needed because a decoded character can be '$' or '\' ([/u24]
            // gives '$'), which appendReplacement would otherwise read as group-reference syntax.
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(Character.toChars(Integer.parseInt(m.group(1), 16)))));
        }
        // Copies the text after the last match; without it everything after the final token would
        // be lost.
        m.appendTail(sb);
        return sb.toString();
    }

    @Override
    public String toString() {
        return "RoomNotifyMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
