package com.zenlemex.chatapp.live.model;

import java.io.Serializable;

/**
 * A party gift animation to play: the effect file's url and the names and head pictures of the
 * sender (user) and the anchor, which fill the effect's text and image slots.
 */
public class OnPlatformAnimationBean implements Serializable {
    public String effectUrl;
    public String userName;
    public String anchorName;
    public String userHeadPic;
    public String anchorHeadPic;
}
