package com.gj.basemodule.common;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * App-wide constants: the package id sent with every request, the websocket URL patterns, report
 * types, statistic event names and request codes. The preference names come from BaseConstants.
 */
public class Constants extends BaseConstants {
    /**
     * The id of this app package on the server; sent as "packageId" with every request.
     */
    public static final String PACKAGE_ID = "9";

    /**
     * Push socket: host, port, session id and uid.
     */
    public static final String PUSH_MESSAGE_URL = "ws://%s:%s/?PHPSESSID=%s&uid=%s";
    /**
     * Push socket on reconnect: host, port, session id, uid and the extra resume token.
     */
    public static final String PUSH_MESSAGE_RE_URL = "ws://%s:%s/?PHPSESSID=%s&uid=%s&ext=%s";
    /**
     * Live room message socket: host, port, session id, uid, room id and room type.
     */
    public static final String PLAY_MESSAGE_URL = "ws://%s:%s/?PHPSESSID=%s&uid=%s&rid=%s&type=%s";

    public static final String COMMON_REPORT_TYPE_USER = "1";
    public static final String COMMON_REPORT_TYPE_ROOM = "2";
    public static final String COMMON_REPORT_TYPE_VIDEO_DATE = "3";

    public static final String VIDEO_CALL_CANCEL_AND_HANGUP = "video_call_cancel_and_hangup";
    public static final String VIDEO_DATE_CANCEL_AND_HANGUP = "video_date_cancel_and_hangup";
    public static final String VIDEO_MATCHING_CANCEL_AND_HANGUP = "video_matching_cancel_and_hangup";
    public static final String CLICK_ENTER_FRIEND_TAB = "click_enter_friend_tab";
    public static final String CLICK_ENTER_DATING_TAB = "click_enter_dating_tab";
    public static final String CLICK_ENTER_DATING_DETAIL = "click_enter_dating_detail";

    public static final int REQUEST_CODE_LOGIN = 0x1001;

    /**
     * The screen size.
     */
    public static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
}
