/*
 * Builds and posts one ongoing call notification whose tap reopens ChatCallActivity for the call
 * held by the ChatCallManger singleton. The fixed id taken at construction ties show, hide and
 * setText to the same notification, so posting again replaces it rather than adding another.
 */
package com.calridex.audiochat.onevone.helper

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.activity.ChatCallActivity
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.utils.PendingUtils

import tv.zenlemex.core.util.UiUtils

class CallNotifycationHelper(private val mContext: Context, private var mText: String) {
    private val notificationId: Int

    init {
        notificationId = NotifyChannelType.CALL_NOTIFY_ID.id
    }

    fun createNotification(): Notification {
        // Peer, room and video flag are read from the manager each time this runs, so the intent
        // follows the current call; start time is always 0 and is-from always false.
        val intent: Intent = Intent(mContext, ChatCallActivity::class.java)
        intent.putExtra("EXTRA_UID", ChatCallManger.getInstance().getPeerId())
        intent.putExtra("EXTRA_TYPE", 1)
        intent.putExtra("EXTRA_ROOM_ID", ChatCallManger.getInstance().getRoomId())
        intent.putExtra("EXTRA_START_TIME", 0L)
        intent.putExtra("EXTRA_IS_FROM", false)
        intent.putExtra("EXTRA_VIDEO_CALL", ChatCallManger.getInstance().isVideoCall())
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
        // extras on every rebuild.
        val resultPendingIntent: PendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingUtils.getFlags(PendingIntent.FLAG_UPDATE_CURRENT))
        val contentText: String = UiUtils.getString(R.string.app_name)
        // Channel id gj_call must match the channel NotifyChannelHelper creates, or on Android 8.0
        // and later the notification is not shown.
        val mBuilder: NotificationCompat.Builder = NotificationCompat.Builder(mContext, "gj_call").setContentTitle(contentText).setContentText(mText).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setContentIntent(resultPendingIntent).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.icon_logo).setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_logo)).setTicker(contentText)
        return mBuilder.build()
    }

    fun show() {
        try {
            val notification = createNotification()
            // FLAG_NO_CLEAR keeps clear-all from removing it; hide cancels it by the same id.
            notification.flags = notification.flags or Notification.FLAG_NO_CLEAR
            val notificationManager = NotificationManagerCompat.from(mContext)
            notificationManager.notify(notificationId, notification)
        } catch (e: Exception) {

        }

    }

    fun hide() {
        try {
            val notificationManager = NotificationManagerCompat.from(mContext)
            notificationManager.cancel(notificationId)
        } catch (e: Exception) {

        }

    }

    fun setText(title: String) {
        this.mText = title
        show()
    }
}
