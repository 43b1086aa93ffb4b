package com.geetest.sdk;

import com.llanyu.yll.R;

/** The messages shown in the captcha dialog when a step fails. */
public class ErrorCodes {

    /** A request of the run got no usable reply. */
    public static Integer getTimeoutMessageId() {
        return R.string.gt3_error_network_timeout;
    }

    /** The captcha page could not be loaded. */
    public static int getErrorMessageId() {
        return R.string.gt3_error_page_failed;
    }
}
