package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * Socket --- onSystemMsg: a system notice in the room.
 */
public class OnSystemMessageBean implements Serializable {
}
