/*
 * Routes handler messages to the notice proxy by their what code: two codes poll a bean first and
 * act only inside its callback, while the third hides the notice with animation at once.
 */
package com.gj.basemodule.notice

import android.os.Handler
import android.os.Message

internal class MessageHandler constructor(private val proxy: InternalNoticeUtil.InternalNoticeProxy) :
    Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            2222 -> {
                proxy.pollBean {
                    proxy.noticeState = 2
                    proxy.hideNotice(4000L)
                }
            }
            3333 -> {
                proxy.animHide()
            }
            4444 -> {
                proxy.pollBean {
                    proxy.animHide()
                }
            }
        }
        // Returning false marks the message as not handled, so the owning Handler's own
        // handleMessage still runs afterwards.
        return false
    }

}
