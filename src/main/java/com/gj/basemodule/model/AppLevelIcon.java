package com.gj.basemodule.model;

import java.util.List;

/**
 * The level badges of users and of anchors (moderators): one picture per level.
 */
public class AppLevelIcon {
    public List<Icon> user;
    public List<Icon> moderator;

    public static class Icon {
        public String level;
        public String pic;
    }
}
