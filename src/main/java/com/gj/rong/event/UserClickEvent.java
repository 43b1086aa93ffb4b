package com.gj.rong.event;

/**
 * A user was tapped in a list of the messages tab.
 */
public class UserClickEvent {
    public String uid;
    public String nickname;
    public String headPic;

    public UserClickEvent(String uid) {
        this.uid = uid;
    }

    public UserClickEvent(String uid, String nickname, String headPic) {
        this.uid = uid;
        this.nickname = nickname;
        this.headPic = headPic;
    }
}
