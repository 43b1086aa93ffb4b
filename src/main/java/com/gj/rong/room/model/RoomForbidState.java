package com.gj.rong.room.model;

/**
 * Whether a member may speak in a room, as the server answers it.
 */
public class RoomForbidState {
}
