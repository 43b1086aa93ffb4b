package com.gj.rong.conversations.provider;

/**
 * User ids of the conversations that are not private chats.
 */
public class ConversationIds {
    /** The customer-service account; its conversation is not a normal private chat. */
    private static final String COMPANION_ID = "10001";
    /** The IM's system notification sender; its conversation is not listed. */
    private static final String SYSTEM_ID = "@TIM#SYSTEM";

    public static String getCompanionType() {
        return COMPANION_ID;
    }

    public static String getSystemId() {
        return SYSTEM_ID;
    }

    /** In check (review) mode only the official assistant's messages are let through. */
    public static String getCheckModeUserId() {
        return RongOfficialConversationProvider.getTargetId();
    }
}
