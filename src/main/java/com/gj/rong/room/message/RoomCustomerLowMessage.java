/*
 * Represents an ordinary room chat message under its own message tag, built from UTF-8 JSON bytes
 * or from a Parcel. The byte constructor copies content, extra, fromUserId and toGroupId out of a
 * Gson-parsed copy, while the Parcel path carries only extra and content.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.rongTim.MessageTag;

import java.io.UnsupportedEncodingException;

import tv.zenlemex.core.util.JsonUtils;

/**
 * 普通文案消息
 *
 */
@MessageTag(value = "MF:ChatCommonMsg", flag = 3)
public class RoomCustomerLowMessage extends RoomCustomerMessage {
    public RoomCustomerLowMessage() {
    }

    /**
     * Reads extra and then content, the order writeToParcel uses, so fromUserId and toGroupId stay
     * unset here.
     */
    protected RoomCustomerLowMessage(Parcel in) {
        extra = in.readParcelable(RoomCustomExtra.class.getClassLoader());
        content = in.readString();
    }

    public RoomCustomerLowMessage(byte[] data) {
        String jsonStr = null;
        try {
            // The bytes are decoded as UTF-8 before parsing, and the checked exception can come
            // only from the charset name.
            jsonStr = new String(data, "UTF-8");
            RoomCustomerLowMessage message = JsonUtils.getInstance().fromJson(jsonStr, RoomCustomerLowMessage.class);
            this.content = message.content;
            this.extra = message.extra;
            this.fromUserId = message.fromUserId;
            this.toGroupId = message.toGroupId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor's reads.
        dest.writeParcelable(extra, flags);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RoomCustomerLowMessage> CREATOR = new Parcelable.Creator<RoomCustomerLowMessage>() {
        @Override
        public RoomCustomerLowMessage createFromParcel(Parcel in) {
            return new RoomCustomerLowMessage(in);
        }

        @Override
        public RoomCustomerLowMessage[] newArray(int size) {
            return new RoomCustomerLowMessage[size];
        }
    };
}
