package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * An admin of a room, as the room's admin list returns it.
 */
public class AdminUser extends RoomManager implements Serializable {
}
