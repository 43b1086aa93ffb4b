package com.gj.rong.event;

import com.gj.rong.room.message.SimpleUserInfo;

/**
 * An avatar was tapped in the room's top message.
 */
public class AvatarClickEvent {
    public SimpleUserInfo userInfo;

    public AvatarClickEvent(SimpleUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
