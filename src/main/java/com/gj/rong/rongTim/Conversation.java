package com.gj.rong.rongTim;

/**
 * Conversation kinds as the chat screens tell them apart.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE(1),
        GROUP(3),
        CHATROOM(4),
        SYSTEM(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
