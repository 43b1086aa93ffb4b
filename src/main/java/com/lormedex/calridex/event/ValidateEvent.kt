package com.lormedex.calridex.event

/**
 * The result of a captcha check.
 */
class ValidateEvent(val success: Boolean)
