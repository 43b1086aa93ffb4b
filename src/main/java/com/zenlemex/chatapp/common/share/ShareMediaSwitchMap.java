package com.zenlemex.chatapp.common.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Translates an umeng SHARE_MEDIA value into a Platform code by indexing with the enum ordinal.
 */
public final class ShareMediaSwitchMap {
    /**
     * The array is sized to every SHARE_MEDIA value, and media that aren't mapped keep the default
     * 0.
     */
    public static final int[] SHARE_TYPE_BY_ORDINAL = new int[SHARE_MEDIA.values().length];

    static {
        SHARE_TYPE_BY_ORDINAL[SHARE_MEDIA.WEIXIN.ordinal()] = 1;
        SHARE_TYPE_BY_ORDINAL[SHARE_MEDIA.WEIXIN_CIRCLE.ordinal()] = 2;
        SHARE_TYPE_BY_ORDINAL[SHARE_MEDIA.SINA.ordinal()] = 3;
        // For example, the QQ ordinal maps to 4, which equals Platform.QQ.
        SHARE_TYPE_BY_ORDINAL[SHARE_MEDIA.QQ.ordinal()] = 4;
        SHARE_TYPE_BY_ORDINAL[SHARE_MEDIA.QZONE.ordinal()] = 5;
    }
}
