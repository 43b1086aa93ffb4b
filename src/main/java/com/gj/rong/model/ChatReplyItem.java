package com.gj.rong.model;

/**
 * One quick reply offered in the chat; selected while it is picked in the list.
 */
public class ChatReplyItem {
    public String text;
    /** The reply as it is sent; the same text. */
    public String content;
    public boolean selected;

    public ChatReplyItem(String text) {
        this.text = text;
        this.content = text;
    }
}
