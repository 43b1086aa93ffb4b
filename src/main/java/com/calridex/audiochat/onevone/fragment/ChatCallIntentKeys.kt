package com.calridex.audiochat.onevone.fragment

/**
 * These are plain string values used as intent extra keys, so a sender and a receiver must use the
 * same spelling.
 */
var KEY_ROOM_ID = "KEY_ROOM_ID"
var KEY_START_TIME = "KEY_START_TIME"
var KEY_IS_FROM = "KEY_IS_FROM"

/**
 * The same keys as named by the call screens, read at each use so they follow the values above.
 */
object ChatCallIntentKeys {
    val roomIdKey: String get() = KEY_ROOM_ID
    val startTimeKey: String get() = KEY_START_TIME
    val isFromKey: String get() = KEY_IS_FROM
}
