package com.gj.rong.event;

/**
 * Total unread count of the IM conversations; -1 asks the receivers to drop the badge.
 */
public class IMUnreadCountEvent {
    public int count;

    public IMUnreadCountEvent(int count) {
        this.count = count;
    }

    public int getUnreadCount() {
        return count;
    }
}
