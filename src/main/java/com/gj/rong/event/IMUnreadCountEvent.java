package com.gj.rong.event;

/**
 * Total unread count of the IM conversations; -1 asks the receivers to drop the badge.
 */
public class IMUnreadCountEvent {
    /** The latest total, for readers that don't wait for the event. */
    public static int unreadCount;

    public int count;

    public IMUnreadCountEvent(int count) {
        this.count = count;
    }

    public int getUnreadCount() {
        return count;
    }
}
