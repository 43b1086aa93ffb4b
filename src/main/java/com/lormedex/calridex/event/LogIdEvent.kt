package com.lormedex.calridex.event

/**
 * The log id of the call that the call screen was opened for.
 */
class LogIdEvent(val logId: Int)
