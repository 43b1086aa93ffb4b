package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * One row of the fans ranking; drawn like a room ranking row.
 */
public class UserWealthBean extends LiveRoomRankBean implements Serializable {
}
