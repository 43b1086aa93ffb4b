package com.gj.rong.event;

import java.util.Map;

/**
 * A user entered the room; userInfo holds the entry values ("uid", nickname, mount ...).
 */
public class EnterRoomEvent {
    public Map<String, String> userInfo;

    public EnterRoomEvent(Map<String, String> userInfo) {
        this.userInfo = userInfo;
    }
}
