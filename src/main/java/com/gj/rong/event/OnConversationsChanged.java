package com.gj.rong.event;

/**
 * The conversation list changed as a whole (all deleted).
 */
public class OnConversationsChanged {
}
