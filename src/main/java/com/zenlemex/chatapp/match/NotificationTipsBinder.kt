/*
 * A multitype list row asking the user to allow notifications. It binds no data, and its button
 * opens the system settings screen for this app's notifications.
 */
package com.zenlemex.chatapp.match

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.llanyu.yll.R
import me.drakeet.multitype.ItemViewBinder

/**
 * 通知提示item: asks to allow notifications so that video date calls are not missed, and opens
 * the app's notification settings.
 */
class NotificationTipsBinder : ItemViewBinder<NotificationTipsBinder.Item, NotificationTipsBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_notification_tips, parent, false))

    /**
     * Item carries no data, so there is nothing to bind. The click listener is set once, when the
     * ViewHolder is created.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: Item) {
    }

    /**
     * Carries no data.
     */
    class Item

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.tvNotificationOpen).setOnClickListener {
                val context = itemView.context
                // From Android 8.0 (API 26) the app's own notification settings screen is opened,
                // with the package passed as EXTRA_APP_PACKAGE. Older versions fall back to the
                // app-details screen, addressed by a "package:" URI.
                val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                } else {
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
                }
                // The item's context need not be an Activity, and starting an activity from a
                // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
