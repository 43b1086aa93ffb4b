package com.lormedex.calridex.event

/**
 * Posted when an activity of the app is paused.
 */
class ActivityPauseEvent
