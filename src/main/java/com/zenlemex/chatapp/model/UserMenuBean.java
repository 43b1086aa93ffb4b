package com.zenlemex.chatapp.model;

/**
 * An entry of the menu on the "me" page: what it opens (type), its icon and its label.
 */
public class UserMenuBean {
    public final int type;
    public final int iconRes;
    public final String title;

    public UserMenuBean(int type, int iconRes, String title) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
    }
}
