/*
 * Represents a room chat message that mentions users, registered under its own message tag. It is
 * built in three ways: from UTF-8 JSON bytes, from a Parcel, or through obtain from the logged-in
 * user's profile and room state. Only extra and content go through the Parcel, so fromUserId and
 * toGroupId are not restored from it.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.rongTim.MessageTag;
import com.gj.rong.room.RoomMsgManager;
import com.gj.rong.room.model.SimpleRoomData;

import java.io.UnsupportedEncodingException;

import tv.zenlemex.core.util.JsonUtils;

/**
 * at文案消息
 *
 */
@MessageTag(value = "MF:ChatMentionMsg", flag = 3)
public class RoomCustomerAtMessage extends RoomCustomerMessage {
    public RoomCustomerAtMessage() {
    }

    protected RoomCustomerAtMessage(Parcel in) {
        extra = in.readParcelable(RoomCustomExtra.class.getClassLoader());
        content = in.readString();
    }

    /**
     * Decodes the bytes as UTF-8 JSON into a temporary instance, then copies content, extra,
     * fromUserId and toGroupId from it onto this one.
     */
    public RoomCustomerAtMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            RoomCustomerAtMessage message = JsonUtils.getInstance().fromJson(jsonStr, RoomCustomerAtMessage.class);
            this.content = message.content;
            this.extra = message.extra;
            this.fromUserId = message.fromUserId;
            this.toGroupId = message.toGroupId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an outgoing message for roomId. The sender id and profile come from UserInfoConfig,
     * the owner flag, identity, VIP level, mbId and family frame and medal come from
     * RoomMsgManager, and the family name comes from data, or is an empty string when data is
     * null.
     */
    public static RoomCustomerAtMessage obtain(String content, boolean isAll, String roomId, SimpleRoomData data) {
        RoomCustomerAtMessage messageContent = new RoomCustomerAtMessage();
        messageContent.fromUserId = UserInfoConfig.getInstance().id;
        messageContent.toGroupId = roomId;
        messageContent.content = content;

        RoomCustomExtra extra = new RoomCustomExtra();

        SimpleUserInfo user = new SimpleUserInfo();
        user.age = UserInfoConfig.getInstance().getAge();
        user.headPic = UserInfoConfig.getInstance().headPic;
        user.nickname = UserInfoConfig.getInstance().nickname;
        user.sex = UserInfoConfig.getInstance().sex;
        user.uid = UserInfoConfig.getInstance().id;
        // Only the owner check is tied to this roomId, and the other RoomMsgManager values take no
        // room argument.
        user.isOwner = RoomMsgManager.Companion.getInstance().isOwner(roomId);
        user.identity = RoomMsgManager.Companion.getInstance().getIdentity();
        user.familyName = data == null ? "" : data.familyName;
        user.vipLevel = RoomMsgManager.Companion.getInstance().getVipLevel();
        user.mbId = RoomMsgManager.Companion.getInstance().getMbId();
        user.familyFrame = RoomMsgManager.Companion.getInstance().getFamilyFrame();
        user.familyMedal = RoomMsgManager.Companion.getInstance().getFamilyMedal();


        RoomMessageInfo msgInfo = new RoomMessageInfo();
        msgInfo.content = content;
        msgInfo.contentType = "TxtMsg";
        // obtain(text, true, id, null) gives messageType 2, and passing false gives 1.
        msgInfo.messageType = isAll ? 2 : 1;
        extra.user = user;
        extra.msgInfo = msgInfo;
        messageContent.extra = extra;
        return messageContent;
    }

    /**
     * Writes only extra and then content, which is the order the Parcel constructor reads them
     * back in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(extra, flags);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this public static CREATOR to rebuild the type from a Parcel.
     */
    public static final Parcelable.Creator<RoomCustomerAtMessage> CREATOR = new Parcelable.Creator<RoomCustomerAtMessage>() {
        @Override
        public RoomCustomerAtMessage createFromParcel(Parcel in) {
            return new RoomCustomerAtMessage(in);
        }

        @Override
        public RoomCustomerAtMessage[] newArray(int size) {
            return new RoomCustomerAtMessage[size];
        }
    };
}
