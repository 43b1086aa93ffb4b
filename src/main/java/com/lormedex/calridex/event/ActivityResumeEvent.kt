package com.lormedex.calridex.event

import android.app.Activity

/**
 * Posted when an activity of the app comes to the foreground.
 */
class ActivityResumeEvent(val activity: Activity)
