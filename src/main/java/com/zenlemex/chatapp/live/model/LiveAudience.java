package com.zenlemex.chatapp.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * A viewer in a room's online list: head picture and frame, online state, levels and badges.
 */
public class LiveAudience implements Serializable {
    private String uid;
    private String level;
    private String headPic;
    private String avatarBox;
    private int onlineStatus;
    private String nickname;
    private Integer wealthLevel;
    private String userType;
    private String userModel;
    private boolean isGuard;
    private int guardLevel;
    private List<String> medals;

    public String avatar() {
        return headPic;
    }

    public String avatarBox() {
        return avatarBox;
    }

    /**
     * 0 is offline.
     */
    public int onlineStatus() {
        return onlineStatus;
    }

    public String nickname() {
        return nickname;
    }

    /**
     * -1 means no wealth level is shown.
     */
    public Integer wealthLevel() {
        return wealthLevel;
    }

    public String userType() {
        return userType;
    }

    public String userModel() {
        return userModel;
    }

    public boolean isGuard() {
        return isGuard;
    }

    public int guardLevel() {
        return guardLevel;
    }

    public List<String> medals() {
        return medals;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getLevel() {
        return level;
    }
}
