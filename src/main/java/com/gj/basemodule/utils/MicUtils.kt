package com.gj.basemodule.utils

import com.calridex.audiochat.onevone.viewmodel.CallStatusChecker

/**
 * Whether the user's microphone is open in the voice room now, as the room's audio engine holds it.
 */
object MicUtils {
    @JvmStatic
    fun isMicOpen(): Boolean = CallStatusChecker.isMicOpen
}
