package com.lormedex.calridex.event

/**
 * Posted once the main screen has started after login.
 */
class LoginInitEvent(val type: Int)
