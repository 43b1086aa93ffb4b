package com.calridex.audiochat.onevone.fragment

/**
 * Extra keys for the peer user's details; both sides of an intent must read and write these same
 * names.
 */
var KEY_UID = "KEY_UID"
var KEY_USER_NAME = "KEY_USER_NAME"
var KEY_HEAD_PIC = "KEY_HEAD_PIC"
var KEY_PRICE = "KEY_PRICE"

/**
 * The same keys as named by the call screens, read at each use so they follow the values above.
 */
object ChatUserIntentKeys {
    val uidKey: String get() = KEY_UID
    val userNameKey: String get() = KEY_USER_NAME
    val headPicKey: String get() = KEY_HEAD_PIC
    val priceKey: String get() = KEY_PRICE
}
