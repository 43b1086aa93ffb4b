package com.gj.basemodule.utils;

import tv.zenlemex.core.util.UiUtils;

/**
 * Drawables named by a prefix and a level or type, such as "user_anchor_12" or "usertype_2".
 */
public class ResUtils {

    /**
     * The id of the drawable prefix + value, 0 when there is none.
     */
    public static int getImageRes(String prefix, Object value) {
        return UiUtils.getDrawableId(prefix + value);
    }
}
