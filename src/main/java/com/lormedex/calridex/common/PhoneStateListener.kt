package com.lormedex.calridex.common

/**
 * Told when the phone's call state changes.
 */
interface PhoneStateListener {
    /** No phone call is going on (any call has ended). */
    fun onIdle() {}

    /** A phone call is ringing. */
    fun onRinging() {}

    /** A phone call is answered or being placed. */
    fun onOffHook() {}
}
