package com.zenlemex.chatapp.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * Messages the room offers to send for the viewer after delayMinutes of watching.
 */
public class UserWatchMsg implements Serializable {
    public List<String> msgList;
    public int delayMinutes;
}
