/*
 * Turns a tap on a room chat image into a ClickMessage of type "image" carrying that image's URI
 * and posts it on RxBus. The message is read from the shared Ref.ObjectRef when the tap happens,
 * so one listener follows whatever content the ref holds at that moment.
 */
package com.gj.rong.room.itembinder

import android.view.View
import com.gj.rong.bean.ClickMessage
import com.gj.rong.rongTim.MessageContent
import com.gj.rong.room.message.RoomCustomerAtMessage
import com.gj.rong.room.message.RoomCustomerLowMessage
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.RoomCustomerWelComeMessage
import com.gj.basemodule.common.RxBus
import kotlin.jvm.internal.Ref

class RoomImageClickListener(private val contentRef: Ref.ObjectRef<MessageContent?>) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Each of the four customer message types gives its msgInfo.imageUri; any other content,
        // including null, still posts an image click with an empty URL.
        val urlPath = when (val content = contentRef.element) {
            is RoomCustomerMessage -> {
                // A URI containing ".gif" anywhere, such as "a.gif?x=1", returns early, so no
                // click message is sent for it.
                if (content.extra.msgInfo.imageUri.contains(".gif")) {
                    return
                }
                content.extra.msgInfo.imageUri

            }
            is RoomCustomerLowMessage -> {
                if (content.extra.msgInfo.imageUri.contains(".gif")) {
                    return
                }
                content.extra.msgInfo.imageUri

            }
            is RoomCustomerAtMessage -> {
                if (content.extra.msgInfo.imageUri.contains(".gif")) {
                    return
                }
                content.extra.msgInfo.imageUri
            }
            is RoomCustomerWelComeMessage -> {
                if (content.extra.msgInfo.imageUri.contains(".gif")) {
                    return
                }
                content.extra.msgInfo.imageUri
            }
            else -> {
                ""
            }
        }
        // Posted on the shared RxBus instance; whoever subscribes to ClickMessage handles opening
        // the image.
        val message = ClickMessage("image").apply {
            // The URL is set after construction because the constructor call here only takes the
            // click type.
            this.imgMessageUrl = urlPath
        }
        RxBus.getInstance().send(message)

    }
}
