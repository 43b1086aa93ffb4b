package com.gj.rong.utils;

import androidx.annotation.Nullable;

import com.gj.rong.conversations.ConversationsKt;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.room.message.MountData;
import com.gj.rong.room.message.RoomNotifyExtra;
import com.gj.rong.room.model.RoomMountInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the IM messages the chat lists hold (V2TIMMessage items) and the contents they carry.
 */
public class MessageUtils {

    /**
     * The content of an IM message: its custom element parsed by its tag. A MessageContent passes
     * through as it is; anything else gives null.
     */
    @Nullable
    public static MessageContent toMessageContent(Object message) {
        if (message instanceof MessageContent) {
            return (MessageContent) message;
        }
        if (!(message instanceof V2TIMMessage)) {
            return null;
        }
        return ConversationsKt.convert2MessageContent((V2TIMMessage) message);
    }

    @Nullable
    public static MessageContent parseMessageContent(V2TIMMessage message) {
        return toMessageContent(message);
    }

    /**
     * Writes the content back into the message's custom element (e.g. a voice message now
     * played), so that later reads of this message see the change.
     */
    public static void setCustomData(Object message, MessageContent content) {
        if (message instanceof V2TIMMessage && content != null) {
            V2TIMMessage timMessage = (V2TIMMessage) message;
            if (timMessage.getCustomElem() != null) {
                timMessage.getCustomElem().setData(content.encode());
            }
        }
    }

    public static boolean isSelfMessage(Object message) {
        return message instanceof V2TIMMessage && ((V2TIMMessage) message).isSelf();
    }

    public static boolean isOtherUserMessage(Object message) {
        return message instanceof V2TIMMessage && !((V2TIMMessage) message).isSelf();
    }

    public static String getSenderId(Object message) {
        return message instanceof V2TIMMessage ? ((V2TIMMessage) message).getSender() : null;
    }

    /**
     * The message's server time in seconds; the voice-message store keys a message by it.
     */
    public static int getMessageTime(Object message) {
        return message instanceof V2TIMMessage ? (int) ((V2TIMMessage) message).getTimestamp() : 0;
    }

    public static long getTimestampMillis(Object message) {
        return message instanceof V2TIMMessage ? ((V2TIMMessage) message).getTimestamp() * 1000L : 0L;
    }

    /**
     * A normal one-to-one chat: not the companion, official or an empty target.
     */
    public static boolean isNormalConversation(String targetId) {
        return targetId != null && ConversationsKt.isPrivate(targetId);
    }

    /**
     * The entry values of the signed-in user joining a room with a mount; null without a mount.
     */
    @Nullable
    public static Map<String, String> buildRoomMountParams(RoomMountInfo info) {
        if (info == null || info.info == null || info.info.mount == null) {
            return null;
        }
        return entryParams(info.info.uid, info.info.nickname, info.info.mount);
    }

    /**
     * The entry values of a user entering the room, from the room's entry notice.
     */
    @Nullable
    public static Map<String, String> toEnterRoomInfo(RoomNotifyExtra extra) {
        if (extra == null) {
            return null;
        }
        return entryParams(extra.uid, extra.nickname, extra.mount);
    }

    private static Map<String, String> entryParams(String uid, String nickname, @Nullable MountData mount) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("nickName", nickname);
        if (mount != null) {
            params.put("mountId", mount.getMountId());
            params.put("mountName", mount.getMountName());
            params.put("mountAction", mount.getMountAction());
            params.put("androidMount", mount.getAndroidMount());
            params.put("androidSvgaMount", mount.getAndroidSvgaMount());
            params.put("androidVapMount", mount.getAndroidVapMount());
        }
        return params;
    }
}
