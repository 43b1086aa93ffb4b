package com.gj.rong.event;

/**
 * A group was dissolved or left; its conversation goes away.
 */
public class GroupRemoveEvent {
    public String groupId;

    public GroupRemoveEvent(String groupId) {
        this.groupId = groupId;
    }
}
