/*
 * Holds one room chat message as Gson fills it from JSON through the SerializedName keys, and
 * carries it between Android components as a Parcelable. getDisplayContent turns the raw content
 * into display text by building link text for "<at>" markup first and then running the emoji
 * parser over that result. The Parcel constructor and writeToParcel handle all eleven fields in
 * one fixed order and with matching types, so the two must change together.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.emoji.EmojiParser;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.room.at.RoomTextLinker;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomMessageInfo implements Parcelable {

    @SerializedName("msgId")
    public int msgId;
    @SerializedName("messageType")
    public int messageType;
    @SerializedName("content")
    public String content;
    @SerializedName("imageUri")
    public String imageUri;
    @SerializedName("isGif")
    public int isGif;
    @SerializedName("jumps")
    public List<MessageJumpInfo> jumps;
    @SerializedName("mfCoin")
    public long mfCoin;
    @SerializedName("contentType")
    public String contentType;
    @SerializedName("identity")
    public int identity;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;

    public RoomMessageInfo() {
    }

    /**
     * Returns null when content is null, so callers must handle that case. The "<at>" markup is
     * resolved before emoji parsing, so EmojiParser works on the linked text rather than on the
     * raw string.
     */
    public CharSequence getDisplayContent() {
        if (content != null) {
            return EmojiParser.parse(RoomTextLinker.LinkTextBuilder.build(content, "<at>"));
        }
        return null;
    }

    @Override
    public String toString() {
        return "RoomMessageInfo{" +
                "msgId=" + msgId +
                ", messageType=" + messageType +
                ", content='" + content + '\'' +
                ", imageUri='" + imageUri + '\'' +
                ", isGif=" + isGif +
                ", jumps=" + jumps +
                ", mfCoin=" + mfCoin +
                ", contentType='" + contentType + '\'' +
                ", identity=" + identity +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                '}';
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering or retyping one
     * side without the other shifts every later read onto the wrong bytes.
     */
    protected RoomMessageInfo(Parcel in) {
        msgId = in.readInt();
        messageType = in.readInt();
        content = in.readString();
        imageUri = in.readString();
        isGif = in.readInt();
        jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
        // mfCoin is the only long, so it needs readLong here and writeLong below; an int read
        // would misalign identity, vipLevel and mbId.
        mfCoin = in.readLong();
        contentType = in.readString();
        identity = in.readInt();
        vipLevel = in.readInt();
        mbId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgId);
        dest.writeInt(messageType);
        dest.writeString(content);
        dest.writeString(imageUri);
        dest.writeInt(isGif);
        // writeTypedList stores a null list as a marker, which createTypedArrayList reads back as
        // null. An empty list comes back as an empty list.
        dest.writeTypedList(jumps);
        dest.writeLong(mfCoin);
        dest.writeString(contentType);
        dest.writeInt(identity);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<RoomMessageInfo> CREATOR = new Creator<RoomMessageInfo>() {
        @Override
        public RoomMessageInfo createFromParcel(Parcel in) {
            return new RoomMessageInfo(in);
        }

        @Override
        public RoomMessageInfo[] newArray(int size) {
            return new RoomMessageInfo[size];
        }
    };
}
