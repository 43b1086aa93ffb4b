/*
 * Negative sentinel position values: -2 for all, -1 for none.
 */
package com.gj.rong.conversations;

public final class ConversationPosition {
    public static final int POS_ALL = -2;
    public static final int POS_NONE = -1;
}
