package com.gj.rong.event;

/**
 * A user was picked in the family invite list.
 */
public class OnInviteItemClickEvent {
    public String uid;
    public String nick;
    public String icon;

    public OnInviteItemClickEvent(String uid, String nick, String icon) {
        this.uid = uid;
        this.nick = nick;
        this.icon = icon;
    }
}
