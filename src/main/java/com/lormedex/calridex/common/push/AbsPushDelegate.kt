/*
 * Shows a system notification for a push message; tapping it opens SystemPushJumpActivity with the
 * message's bundle as extras. proceed removes the sender nickname from the start of the content
 * and uses the nickname as the title, or the message title when there is no nickname. It passes
 * the app logo bitmap to AppSession.showNotification.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.lormedex.calridex.activities.SystemPushJumpActivity
import com.llanyu.yll.R

abstract class AbsPushDelegate(private val context: Context, private val message: PushMessage) : IPushInterface {
    protected val handler: Handler =  Handler(Looper.getMainLooper())

    /**
     * Built once on first read, so every notification from this delegate reuses the same Intent
     * instance.
     */
    val intent: Intent by lazy {
        Intent(this.context, SystemPushJumpActivity::class.java).apply{
            this.putExtras(this@AbsPushDelegate.message.bundle)
        }
    }

    override fun proceed() {
        val nickname = message.nickname
        // Strip a leading "nickname：" or "nickname" from the content
        val content = when {
            nickname == null -> message.content
            // For nickname "Ann" and content "Ann：hi", the result is "hi"; the +1 also drops the
            // full-width colon.
            message.content.startsWith("$nickname：") -> message.content.substring(nickname.length + 1)
            message.content.startsWith(nickname) -> message.content.substring(nickname.length)
            else -> message.content
        }
        AppSession.showNotification(context, intent,
                if (nickname.isNullOrEmpty()) message.title else nickname,
                content, message.dbMsgId, BitmapFactory.decodeResource(context.resources, R.drawable.icon_logo)
        )
    }
}
