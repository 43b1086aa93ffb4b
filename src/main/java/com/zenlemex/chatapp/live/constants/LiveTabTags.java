/*
 * Short lower-case string tags that name the live page's tabs. Every place that compares tags must
 * use these exact values.
 */
package com.zenlemex.chatapp.live.constants;

/**
 * 直播页 tag
 */

public class LiveTabTags {
    // 原样返回传入的 tag
    public static String normalizeTag(String tag) {
        // Applies no mapping, so null stays null and unknown tags are not rejected.
        return tag;
    }

    public static final String VIA_TAG = "via";
    /** 推荐 */
    public static final String REC_TAG = "rec";
    /** 同城 */
    public static final String LOC_TAG = "loc";
    /** 热门 */
    public static final String HOT_TAG = "hot";
    /** 新秀 */
    public static final String NEW_TAG = "new";
    /** 关注 */
    public static final String ATT_TAG = "att";
    public static final String BOX_TAG = "box";
}
