package com.gj.rong.event;

/**
 * The signed-in user was kicked out of a group.
 */
public class GroupKickedEvent {
    public String groupId;

    public GroupKickedEvent(String groupId) {
        this.groupId = groupId;
    }
}
