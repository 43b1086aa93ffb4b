package com.calridex.audiochat.onevone.helper

/**
 * Notification ids of the call notices. The call service's notice and the call notification use
 * CALL_NOTIFY_ID, so showing it again replaces the shown one.
 */
enum class NotifyChannelType(val id: Int) {
    CALL_NOTIFY_ID(20001)
}
