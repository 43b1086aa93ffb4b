package com.gj.rong.room.model;

/**
 * The raw answer of /mf/chatRoom/sendMsg as the repository parses it.
 */
public class SendMessageReponse extends SendMessageResult {
}
