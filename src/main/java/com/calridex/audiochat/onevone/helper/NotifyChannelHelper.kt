/*
 * Registers the low-importance gj_call channel used by call notifications; before Android 8.0,
 * which has no channels, it returns at once.
 */
package com.calridex.audiochat.onevone.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat

class NotifyChannelHelper {
    fun initChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val notificationManager = NotificationManagerCompat.from(context)
        val callChannel: NotificationChannel = createCallNotificationChannel()
        notificationManager.createNotificationChannel(callChannel)
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createCallNotificationChannel(): NotificationChannel {
        val name: String = "Call"
        // IMPORTANCE_LOW posts without sound; calling again with the same id does not reset user
        // changes to the channel.
        return NotificationChannel("gj_call", name,
            NotificationManager.IMPORTANCE_LOW)
    }
}
