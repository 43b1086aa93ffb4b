package com.lormedex.calridex.event

/**
 * Asks the call service to drop its pending call timers.
 */
class CleanCallTimerEvent
