/*
 * Welcome message under the "MF:ChatWelMsg" tag; it reuses RoomCustomerMessage's fields,
 * factories, type checks and encode, and differs in its tag and its parcel format.
 */
package com.gj.rong.room.message;

import android.os.Parcel;

import com.gj.rong.rongTim.MessageTag;

import java.io.UnsupportedEncodingException;

import tv.zenlemex.core.util.JsonUtils;

@MessageTag(value = "MF:ChatWelMsg", flag = 3)
public class RoomCustomerWelComeMessage extends RoomCustomerMessage {

    public RoomCustomerWelComeMessage() {

    }

    /**
     * Decodes into this subclass and copies the same four fields the parent's byte[] constructor
     * copies.
     */
    public RoomCustomerWelComeMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            RoomCustomerWelComeMessage msg = JsonUtils.getInstance().fromJson(jsonStr, RoomCustomerWelComeMessage.class);
            this.content = msg.content;
            this.extra = msg.extra;
            this.fromUserId = msg.fromUserId;
            this.toGroupId = msg.toGroupId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes extra then content; the Parcel constructor below reads the same two in the same
        // order, so both must change together.
        parcel.writeParcelable(this.extra, i);
        parcel.writeString(this.content);
    }

    public static final Creator<RoomCustomerWelComeMessage> CREATOR = new Creator<RoomCustomerWelComeMessage>() {
        @Override
        public RoomCustomerWelComeMessage createFromParcel(Parcel parcel) {
            return new RoomCustomerWelComeMessage(parcel);
        }

        @Override
        public RoomCustomerWelComeMessage[] newArray(int i) {
            return new RoomCustomerWelComeMessage[i];
        }
    };

    protected RoomCustomerWelComeMessage(Parcel in) {
        this.extra = in.readParcelable(RoomCustomExtra.class.getClassLoader());
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
