package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * A whispered chat line: the sender's id (mid), nickname and level, and the text.
 */
public class ChatMessageBean implements Serializable {
    private String mid;
    private String nickname;
    private String level;
    private String content;

    public String getMid() {
        return mid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }
}
