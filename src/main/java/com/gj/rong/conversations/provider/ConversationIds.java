package com.gj.rong.conversations.provider;

/**
 * User ids of the conversations that are not private chats.
 */
public class ConversationIds {
    /** The IM's system notification sender; its conversation is not listed. */
    private static final String SYSTEM_ID = "@TIM#SYSTEM";

    /**
     * The companion: the official account whose id RongOfficialConversationProvider names (its
     * companion type); its conversation is not a normal private chat.
     */
    public static String getCompanionType() {
        return RongOfficialConversationProvider.getCompanionType();
    }

    public static String getSystemId() {
        return SYSTEM_ID;
    }

    /** In check (review) mode only the official assistant's messages are let through. */
    public static String getCheckModeUserId() {
        return RongOfficialConversationProvider.getTargetId();
    }
}
