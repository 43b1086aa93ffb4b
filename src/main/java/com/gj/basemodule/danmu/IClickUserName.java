package com.gj.basemodule.danmu;

/**
 * A user's name was tapped in a live room list (the audience list): the user's card opens.
 */
public interface IClickUserName {
    void onShare(String uid, String nickName, String headPic, String level);
}
