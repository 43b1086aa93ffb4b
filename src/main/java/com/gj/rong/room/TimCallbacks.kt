package com.gj.rong.room

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import tv.zenlemex.core.log.Logger

/**
 * Hands the inserted local group message on to the caller's callback; a failure is logged too.
 */
class InsertMessageCallback(private val callback: V2TIMValueCallback<V2TIMMessage>) : V2TIMValueCallback<V2TIMMessage> {
    override fun onSuccess(message: V2TIMMessage) {
        callback.onSuccess(message)
    }

    override fun onError(code: Int, desc: String?) {
        Logger.info(TimRoomController.TAG, "insertGroupMessage error code: $code ,msg: $desc", true)
        callback.onError(code, desc)
    }
}

/**
 * Hands the loaded conversation on to the caller's callback; a failure is logged too.
 */
class ConversationCallback(private val callback: V2TIMValueCallback<V2TIMConversation>) : V2TIMValueCallback<V2TIMConversation> {
    override fun onSuccess(conversation: V2TIMConversation) {
        callback.onSuccess(conversation)
    }

    override fun onError(code: Int, desc: String?) {
        Logger.info(TimRoomController.TAG, "getConversation error code: $code ,msg: $desc", true)
        callback.onError(code, desc)
    }
}

/**
 * Logs the outcome of saving a conversation draft; nobody waits for it.
 */
class DraftCallback : V2TIMCallback {
    override fun onSuccess() {
        Logger.debug(TimRoomController.TAG, "setConversationDraft success")
    }

    override fun onError(code: Int, desc: String?) {
        Logger.info(TimRoomController.TAG, "setConversationDraft error code: $code ,msg: $desc", true)
    }
}

/**
 * Logs the outcome of marking a one-to-one conversation as read.
 */
class C2cReadCallback(private val conversation: V2TIMConversation) : V2TIMCallback {
    override fun onSuccess() {
        Logger.debug(TimRoomController.TAG, "markC2CMessageAsRead success ${conversation.userID}")
    }

    override fun onError(code: Int, desc: String?) {
        Logger.info(TimRoomController.TAG, "markC2CMessageAsRead ${conversation.userID} error code: $code ,msg: $desc", true)
    }
}

/**
 * Logs the outcome of marking a group conversation as read.
 */
class GroupReadCallback : V2TIMCallback {
    override fun onSuccess() {
        Logger.debug(TimRoomController.TAG, "markGroupMessageAsRead success")
    }

    override fun onError(code: Int, desc: String?) {
        Logger.info(TimRoomController.TAG, "markGroupMessageAsRead error code: $code ,msg: $desc", true)
    }
}

/**
 * Runs block once every conversation is marked read; on failure only the error is logged.
 */
class MarkAllReadCallback(private val block: (() -> Unit)?) : V2TIMCallback {
    override fun onSuccess() {
        block?.invoke()
    }

    override fun onError(code: Int, desc: String?) {
        Logger.info(TimRoomController.TAG, "markAllMessageAsRead error code: $code ,msg: $desc", true)
    }
}
