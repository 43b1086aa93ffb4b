package com.lormedex.calridex.event

/**
 * An event that receivers take and do nothing with.
 */
class IgnoredEvent
