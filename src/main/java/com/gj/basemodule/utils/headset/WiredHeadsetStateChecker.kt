/*
 * Tracks the wired headset by listening for ACTION_HEADSET_PLUG while registered. On each
 * broadcast it re-reads isPluginIn from MediaPlayer.isWiredHeadsetOn() and then tells the
 * listener. isPluginIn starts false and keeps that value until the first broadcast arrives. The
 * hasRegistered flag pairs register with unregister.
 */
package com.gj.basemodule.utils.headset

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.player.MediaPlayer

class WiredHeadsetStateChecker : IHeadsetStateChecker {
    /**
     * Makes unregister do nothing if register was never called, or if unregister is called twice,
     * since unregisterReceiver throws for a receiver it doesn't know.
     */
    private var hasRegistered = false
    override var isPluginIn = false
    private var listener: IHeadsetStateChecker.OnHeadsetStateChangeListener? = null

    private val wiredHeadsetStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            if (intent == null ||  intent.action == null) return

            when (intent.action) {
                Intent.ACTION_HEADSET_PLUG -> {
                    // The broadcast's own extras are not read; the plugged state is queried afresh
                    // from MediaPlayer.
                    this@WiredHeadsetStateChecker.isPluginIn = MediaPlayer.isWiredHeadsetOn()
                    // The listener is called on every plug broadcast, even when the state read
                    // back hasn't changed.
                    listener?.onHeadsetStateChange(isPluginIn)
                    Logger.d("有线耳机连接状态：${isPluginIn}")
                }

            }
        }
    }

    /**
     * hasPermission is ignored. ACTION_HEADSET_PLUG is a sticky broadcast, so registering normally
     * delivers the current plug state right away.
     */
    override fun register(context: Context, hasPermission: Boolean) {
        val filter = IntentFilter(Intent.ACTION_HEADSET_PLUG)
        context.registerReceiver(wiredHeadsetStateReceiver, filter)
        hasRegistered = true

    }

    override fun unregister(context: Context) {
        if (hasRegistered) {
            context.unregisterReceiver(wiredHeadsetStateReceiver)
            hasRegistered = false
        }
    }

    override fun setOnHeadsetStateChangeListener(listener: IHeadsetStateChecker.OnHeadsetStateChangeListener) {
        this.listener = listener
    }

}
