package com.gj.rong.event;

/**
 * A user was tapped in the latest-chats list. In the family invite screen it is that screen's
 * pick (an OnInviteItemClickEvent); in the message tab it opens the chat with the user.
 */
public class UserClickEvent extends OnInviteItemClickEvent {

    public UserClickEvent(String uid, String nickname, String headPic) {
        super(uid, nickname, headPic);
    }
}
