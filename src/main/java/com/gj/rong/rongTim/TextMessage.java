/*
 * A plain text message tagged RC:TxtMsg with flag 3, which is the stored and counted-as-unread
 * bits together (1 | 2). It travels between Android components as a Parcelable that carries
 * content and extra, but not the sender info held by the parent class.
 */
package com.gj.rong.rongTim;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;

/**
 * A plain text message (the IM's text element).
 */
@MessageTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends MessageContent {
    private String content;
    /** The JSON payload that came with the text (a MessagePayload), if any. */
    private String extra;

    public TextMessage(String content) {
        this.content = content;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, content and then extra; changing
     * the order on only one side would swap the two fields.
     */
    protected TextMessage(Parcel in) {
        content = in.readString();
        extra = in.readString();
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        // Only content goes into the bytes, as UTF-8, and extra is left out. A null content gives
        // an empty array instead of throwing.
        return content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(extra);
    }

    public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel in) {
            return new TextMessage(in);
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };
}
