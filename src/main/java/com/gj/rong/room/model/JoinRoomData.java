package com.gj.rong.room.model;

/**
 * Answer of /mf/chatRoom/joinOrQuit when joining: the mount the joining user rides in with.
 */
public class JoinRoomData extends RoomMountInfo {
}
