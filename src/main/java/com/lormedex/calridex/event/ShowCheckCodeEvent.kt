package com.lormedex.calridex.event

/**
 * The server asked for a captcha check.
 */
class ShowCheckCodeEvent
