package com.gj.basemodule.utils.headset

import android.content.Context

/**
 * Watches whether a headset (wired or Bluetooth) is plugged in.
 */
interface IHeadsetStateChecker {
    var isPluginIn: Boolean

    /**
     * Starts watching; Bluetooth headsets only when hasPermission (the Bluetooth permission).
     */
    fun register(context: Context, hasPermission: Boolean)

    fun unregister(context: Context)

    fun setOnHeadsetStateChangeListener(listener: OnHeadsetStateChangeListener)

    interface OnHeadsetStateChangeListener {
        fun onHeadsetStateChange(isPluginIn: Boolean)
    }
}
