package com.gj.basemodule.utils;

import com.gj.basemodule.model.UserInfoConfig;

/**
 * The features the server turned off for this user (by the user's card menu type).
 */
public class FeatureUtils {

    /**
     * True when the video features (video match, the video sections of the profile) are hidden.
     */
    public static boolean isVideoHidden() {
        return UserInfoConfig.getInstance().hideVideoMatch();
    }
}
