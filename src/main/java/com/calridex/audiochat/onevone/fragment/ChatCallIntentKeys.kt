package com.calridex.audiochat.onevone.fragment

/**
 * These are plain string values used as intent extra keys, so a sender and a receiver must use the
 * same spelling.
 */
var KEY_ROOM_ID = "KEY_ROOM_ID"
var KEY_START_TIME = "KEY_START_TIME"
var KEY_IS_FROM = "KEY_IS_FROM"
