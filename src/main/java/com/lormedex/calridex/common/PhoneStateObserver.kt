package com.lormedex.calridex.common

import android.content.Context
import android.telephony.TelephonyManager
import tv.zenlemex.core.util.UiUtils

/**
 * Watches the phone's call state and reports its changes to [listener] while listening.
 */
class PhoneStateObserver(private val listener: PhoneStateListener) {

    @Suppress("DEPRECATION")
    private val stateListener = object : android.telephony.PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            // The first report, right on registration, is the state as it is, not a change.
            val before = current
            current = state
            if (before == null || before == state) return
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> listener.onIdle()
                TelephonyManager.CALL_STATE_RINGING -> listener.onRinging()
                TelephonyManager.CALL_STATE_OFFHOOK -> listener.onOffHook()
            }
        }
    }

    private var listening = false

    private var current: Int? = null

    @Suppress("DEPRECATION")
    fun startListening() {
        if (listening) return
        val manager = UiUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return
        try {
            manager.listen(stateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE)
            listening = true
        } catch (e: SecurityException) {
            // Without the phone permission the call state can't be watched; calls go on unwatched.
        }
    }

    @Suppress("DEPRECATION")
    fun stopListening() {
        if (!listening) return
        val manager = UiUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return
        manager.listen(stateListener, android.telephony.PhoneStateListener.LISTEN_NONE)
        listening = false
        current = null
    }
}
