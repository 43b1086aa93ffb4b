/*
 * String names for call actions, plus one numeric request code. Most names come in pairs, a plain
 * name and one with an "on" prefix, as REQUEST_CALL and ON_REQUEST_CALL. Some have only one form,
 * such as ON_VIDEO_MATCH, ON_MISS_COIN and REFUSE_AUTO_CALL.
 */
package com.calridex.audiochat.onevone.constants;

public class CallActions {
    public static final int REQUEST_CODE = 20000;
    public static final String REQUEST_CALL = "requestCall";
    public static final String ON_REQUEST_CALL = "onRequestCall";
    public static final String CANCEL_CALL = "cancelCall";
    public static final String ON_CANCEL_CALL = "onCancelCall";
    public static final String REFUSE_CALL = "refuseCall";
    public static final String ON_REFUSE_CALL = "onRefuseCall";
    public static final String ACCEPT_CALL = "acceptCall";
    public static final String ON_ACCEPT_CALL = "onAcceptCall";
    public static final String ON_VIDEO_MATCH = "onVideoMatch";
    public static final String STOP_CALL = "stopCall";
    public static final String ON_STOP_CALL = "onStopCall";
    public static final String ON_CALL_RESUME = "onCallResume";
    public static final String ON_MISS_COIN = "onMissCoin";
    public static final String ON_USER_BLOCK = "onUserBlock";
    public static final String ON_AUTO_CALL = "onAutoCall";
    public static final String REFUSE_AUTO_CALL = "refuseAutoCall";
}
