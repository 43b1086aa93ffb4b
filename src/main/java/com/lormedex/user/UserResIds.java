package com.lormedex.user;

/**
 * Resource ids of the user module's screens, read by WelcomeActivity.
 */
public final class UserResIds {

    private UserResIds() {
    }

    public static final class LayoutIds {
        public static final int activity_welcome = R.layout.activity_welcome;
    }

    public static final class ViewIds {
        public static final int tv_skip = R.id.tv_skip;
        public static final int iv_welcome_ad = R.id.iv_welcome_ad;
        public static final int welcome_title = R.id.welcome_title;
        public static final int welcome_logo = R.id.welcome_logo;
    }

    public static final class StringIds {
        public static final int app_name = R.string.app_name;
    }
}
