package com.lormedex.calridex.common.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import com.gj.basemodule.BaseApp
import com.gj.basemodule.lovestory.AppLocalConfig
import com.llanyu.yll.R
import com.zenlemex.chatapp.activity.ChatMainActivity

/**
 * The app's state as the pushes see it, and the screens and notifications they open.
 */
object AppSession {

    private const val CHANNEL_ID = "push"

    @JvmStatic
    fun isLogin(): Boolean = AppLocalConfig.getInstance().isLogin

    /**
     * True while a screen of the app is open (the screens register themselves in BaseApp; the push
     * jump screen does not).
     */
    @JvmStatic
    fun isInApp(): Boolean = BaseApp.getActivityStack().isNotEmpty()

    @JvmStatic
    fun startMainActivity(context: Context) {
        val intent = Intent(context, ChatMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Posts a notification that opens [intent]; [dbMsgId] keeps one notification per message.
     */
    @JvmStatic
    fun showNotification(context: Context, intent: Intent, title: String?, content: String?, dbMsgId: String?, largeIcon: Bitmap?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH))
        }
        val notificationId = dbMsgId?.toIntOrNull() ?: (dbMsgId ?: "").hashCode()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_logo)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build()
        manager.notify(notificationId, notification)
    }
}
