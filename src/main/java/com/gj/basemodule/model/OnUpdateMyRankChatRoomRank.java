package com.gj.basemodule.model;

/**
 * The user switched whether they are shown in the chat-room ranks: every rank page re-reads the
 * switch.
 */
public class OnUpdateMyRankChatRoomRank {
}
