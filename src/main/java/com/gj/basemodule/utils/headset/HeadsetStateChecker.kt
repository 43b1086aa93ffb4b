/*
 * Combines a wired and a Bluetooth headset checker behind one IHeadsetStateChecker. The combined
 * state reads true when either one reports a headset, and writing it overwrites both.
 * Registration, unregistration and the listener are passed on to both checkers, so one listener
 * hears changes from either source.
 */
package com.gj.basemodule.utils.headset

import android.content.Context

class HeadsetStateChecker : IHeadsetStateChecker {
    private val wiredChecker = WiredHeadsetStateChecker()
    private val wirelessChecker = WirelessHeadsetStateChecker()

    /**
     * Read from both checkers each time, so it follows their later state changes.
     */
    override var isPluginIn: Boolean
        get() = wiredChecker.isPluginIn || wirelessChecker.isPluginIn
        set(value) {
            wiredChecker.isPluginIn = value
            wirelessChecker.isPluginIn = value
        }

    // Bluetooth headsets are only tracked when the permission has been granted
    override fun register(context: Context, hasPermission: Boolean) {
        if (hasPermission) {
            wiredChecker.register(context, hasPermission)
            wirelessChecker.register(context, hasPermission)
        } else {
            wiredChecker.register(context, hasPermission)
        }
    }

    override fun unregister(context: Context) {
        wiredChecker.unregister(context)
        wirelessChecker.unregister(context)
    }

    /**
     * The same listener gets each checker's own state, not the combined one, so a wired unplug
     * reports false even while Bluetooth is still connected.
     */
    override fun setOnHeadsetStateChangeListener(listener: IHeadsetStateChecker.OnHeadsetStateChangeListener) {
        wiredChecker.setOnHeadsetStateChangeListener(listener)
        wirelessChecker.setOnHeadsetStateChangeListener(listener)
    }

}
