/*
 * Constants for the messageType and logType codes in a CustomExtra's msgInfo, plus static checks
 * that sort messages by those codes or by which media fields they fill. Every extra-based check
 * returns false when the extra or its msgInfo is null, so a message's extra can be passed in
 * unchecked. Checks taking an Object first turn it into a MessageContent with
 * MessageUtils.toMessageContent, then test the concrete class with instanceof.
 */
package com.gj.rong.message;

import android.text.TextUtils;

import com.gj.rong.model.CustomExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.MessageUtils;

/**
 * 消息类型常量与判断
 */

public class MessageTypeChecks {
    /**
     * Same value as CustomerMessage.CUSTOM_TYPE_LIVE.
     */
    public static final int MSG_TYPE_LIVE = -3;

    /**
     * A logType other than 0 or 1 makes both isLogTypeOpen and isLogTypeClose return false.
     */
    public static final int LOG_TYPE_CLOSE = 0;
    public static final int LOG_TYPE_OPEN = 1;

    @Deprecated
    public static final int LEGACY_TYPE_ONE = 1;
    @Deprecated
    public static final int LEGACY_TYPE_TWO = 2;

    public static final int MSG_TYPE_VIDEO_MATCH = 3;
    public static final int MSG_TYPE_GIFT = 4;
    public static final int MSG_TYPE_NOTICE = 5;
    public static final int MSG_TYPE_TIP = 6;
    public static final int MSG_TYPE_GIFT_EFFECT = 7;
    public static final int MSG_TYPE_GIFT_ALERT = 8;


    public static final int MSG_TYPE_SPECIAL = 11;
    public static final int MSG_TYPE_PROMO = 22;

    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;

    public static boolean isGiftExtra(CustomExtra extra) {
        if (extra == null || extra.msgInfo == null) return false;
        // Codes 4, 7 and 8 all count as a gift.
        return extra.msgInfo.messageType == MSG_TYPE_GIFT || extra.msgInfo.messageType == MSG_TYPE_GIFT_EFFECT || extra.msgInfo.messageType == MSG_TYPE_GIFT_ALERT;
    }

    public static boolean isSpecialExtra(CustomExtra extra) {
        if (extra == null || extra.msgInfo == null) return false;
        return extra.msgInfo.messageType == MSG_TYPE_SPECIAL;
    }

    public static boolean isLogTypeOpen(CustomExtra extra) {
        if (extra == null || extra.msgInfo == null) return false;
        return extra.msgInfo.logType == LOG_TYPE_OPEN;
    }

    public static boolean isLogTypeClose(CustomExtra extra) {
        if (extra == null || extra.msgInfo == null) return false;
        return extra.msgInfo.logType == LOG_TYPE_CLOSE;
    }


    public static boolean isVideoMatchExtra(CustomExtra extra) {
        // Needs both code 3 and msgInfo.isMatch(); a code-3 message that is not a match returns
        // false.
        return extra != null && extra.msgInfo != null && extra.msgInfo.messageType == MSG_TYPE_VIDEO_MATCH && extra.msgInfo.isMatch();
    }


    public static boolean isGiftMessage(Object message) {
        // Only messages from the other user count, as decided by MessageUtils.isOtherUserMessage.
        if (!MessageUtils.isOtherUserMessage(message)) return false;
        return isEffectMessage(MessageUtils.toMessageContent(message));
    }


    public static boolean isEffectMessage(MessageContent message) {
        if (message instanceof CustomerMessage) {
            CustomerMessage customerMessage = (CustomerMessage) message;
            CustomExtra extra = customerMessage.getExtra();
            // isSpecialExtra runs first and returns false on a null extra, so extra.gift is safe
            // to read after it. The gift needs at least one effect string: androidEffect "" with
            // androidVapEffect "x" gives true, and both empty gives false.
            return isSpecialExtra(extra) && extra.gift != null && customerMessage.getUser() != null && !(TextUtils.isEmpty(extra.gift.androidEffect) && TextUtils.isEmpty(extra.gift.androidVapEffect));

        } else if (message instanceof IntimacyEffectMessage) {
            IntimacyEffectMessage.Extra extra = ((IntimacyEffectMessage) message).getExtra();
            // Same rule as for a gift: at least one of the two effect strings must be non-empty.
            return extra != null && !(TextUtils.isEmpty(extra.getEffect()) && TextUtils.isEmpty(extra.getVapEffect()));
        }
        return false;
    }


    public static boolean isAccountDisabled(Object message) {
        MessageContent messageContent = MessageUtils.toMessageContent(message);
        if (messageContent instanceof CustomNotifMessage) {
            CustomNotifMessage customNotifMessage = (CustomNotifMessage) messageContent;
            // Only this exact notice text counts; any other CustomNotifMessage content returns
            // false.
            return "对方账号已被禁用".equals(customNotifMessage.getContent());
        }
        return false;
    }



    public static boolean hasAudioMessage(Object message) {
        MessageContent messageContent = MessageUtils.toMessageContent(message);
        if (messageContent instanceof CustomerMessage) {
            if (((CustomerMessage) messageContent).getExtra() != null && ((CustomerMessage) messageContent).getExtra().msgInfo != null) {
                CustomerMessage customerMessage = (CustomerMessage) messageContent;

                // Either an audio uri or inline audio data is enough.
                return (!TextUtils.isEmpty(customerMessage.getExtra().msgInfo.audioUri) || !TextUtils.isEmpty(customerMessage.getExtra().msgInfo.audioData));
            }
        }
        return false;
    }

    /**
     * Takes a MessageContent directly, without the toMessageContent step that hasAutoGreetAudio
     * uses.
     */
    public static boolean hasAutoGreetImage(MessageContent message) {
        if (message instanceof CustomAutoGreetMessage) {
            if (((CustomAutoGreetMessage) message).getExtra() != null && ((CustomAutoGreetMessage) message).getExtra().msgInfo != null) {
                CustomAutoGreetMessage customerMessage = (CustomAutoGreetMessage) message;

                // Either inline image data or an image uri is enough.
                return (!TextUtils.isEmpty(customerMessage.getExtra().msgInfo.imageData) || !TextUtils.isEmpty(customerMessage.getExtra().msgInfo.imageUri));
            }
        }
        return false;
    }

    public static boolean hasAutoGreetAudio(Object message) {
        MessageContent messageContent = MessageUtils.toMessageContent(message);
        if (messageContent instanceof CustomAutoGreetMessage) {
            if (((CustomAutoGreetMessage) messageContent).getExtra() != null && ((CustomAutoGreetMessage) messageContent).getExtra().msgInfo != null) {
                CustomAutoGreetMessage customerMessage = (CustomAutoGreetMessage) messageContent;

                return (!TextUtils.isEmpty(customerMessage.getExtra().msgInfo.audioUri) || !TextUtils.isEmpty(customerMessage.getExtra().msgInfo.audioData));
            }
        }
        return false;
    }


    /**
     * A voice message: a chat message that carries audio.
     */
    public static boolean isVoiceMessage(Object message) {
        // Same rule as hasAudioMessage, so auto-greet audio does not count here.
        return hasAudioMessage(message);
    }

    /**
     * A notice of the chat (a tip line, not a message of either user).
     */
    public static boolean isNotifyMessage(MessageContent content) {
        // Any CustomNotifMessage counts, whatever its text.
        return content instanceof CustomNotifMessage;
    }
}
