/*
 * Tracks Bluetooth headset connection from two sources. The HEADSET profile proxy sets the first
 * state from whether any device is connected. The ACTION_CONNECTION_STATE_CHANGED broadcast keeps
 * it current after that. Each update writes isPluginIn and then calls the listener. The proxy is
 * requested only when register gets hasPermission true, while the receiver is registered either
 * way. unregister also clears the listener, so it must be set again before the object is reused.
 */
package com.gj.basemodule.utils.headset

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.orhanobut.logger.Logger

class WirelessHeadsetStateChecker : IHeadsetStateChecker {

    override var isPluginIn = false
    /**
     * Kept only so unregister can close it. It stays null until onServiceConnected delivers a
     * HEADSET proxy.
     */
    private var bluetoothA2dp: BluetoothHeadset? = null
    private var hasRegistered = false
    private var listener: IHeadsetStateChecker.OnHeadsetStateChangeListener? = null
    private val wirelessHeadsetStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null ||  intent.action == null) return
            when (intent.action) {
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                    // The -1 default matches no profile state, so a broadcast without EXTRA_STATE
                    // falls through both branches and changes nothing.
                    val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)
                    // CONNECTING already counts as plugged in. DISCONNECTING matches neither
                    // branch, so the state stays true until DISCONNECTED arrives.
                    if (BluetoothProfile.STATE_CONNECTED == state || BluetoothProfile.STATE_CONNECTING == state) {
                        this@WirelessHeadsetStateChecker.isPluginIn = true
                        listener?.onHeadsetStateChange(isPluginIn)
                        Logger.d("蓝牙耳机连接状态：${isPluginIn}")
                    } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                        this@WirelessHeadsetStateChecker.isPluginIn = false
                        listener?.onHeadsetStateChange(isPluginIn)
                        Logger.d("蓝牙耳机连接状态：${isPluginIn}")
                    }
                }
            }
        }
    }

    override fun register(context: Context, hasPermission: Boolean) {
        if (hasPermission) {
            init(context)
        }
        val filter = IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        context.registerReceiver(wirelessHeadsetStateReceiver, filter)
        hasRegistered = true

    }

    private fun init(context: Context) {
        // The proxy arrives asynchronously through this listener, so isPluginIn keeps its old
        // value until onServiceConnected runs.
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(context, object : BluetoothProfile.ServiceListener {
            override fun onServiceDisconnected(profile: Int) {
                // Losing the profile service is treated as a disconnect, and the listener hears
                // false.
                this@WirelessHeadsetStateChecker.isPluginIn = false
                listener?.onHeadsetStateChange(isPluginIn)
                Logger.d("蓝牙耳机连接状态：${isPluginIn}")
            }

            override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
                if (proxy == null) return
                if (profile == BluetoothProfile.HEADSET) {
                    this@WirelessHeadsetStateChecker.bluetoothA2dp = proxy as BluetoothHeadset
                }
                // For example, one connected headset gives size 1, which sets isPluginIn to true,
                // and an empty list gives false.
                this@WirelessHeadsetStateChecker.isPluginIn = proxy.connectedDevices.size > 0
                listener?.onHeadsetStateChange( isPluginIn)
                Logger.d("蓝牙耳机连接状态：${isPluginIn}")
            }
        }, BluetoothProfile.HEADSET)
    }

    override fun unregister(context: Context) {
        if (hasRegistered) {
            context.unregisterReceiver(wirelessHeadsetStateReceiver)
            hasRegistered = false
        }
        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HEADSET, bluetoothA2dp)
        bluetoothA2dp = null
        listener = null
    }

    override fun setOnHeadsetStateChangeListener(listener: IHeadsetStateChecker.OnHeadsetStateChangeListener) {
        this.listener = listener
    }

}
