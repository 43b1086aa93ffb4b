/*
 * Singleton facade over the Tencent IM V2 managers for group history, the conversation list, local
 * message insertion, drafts, read marks and conversation deletion. Incoming messages go through
 * parseMsg, which parses the custom element's JSON twice. The first pass handles @-mentions of the
 * current user, which go to registered listeners or to the database. The second pass handles kick
 * notices, which clear the stored fid and delete the group conversation. The listener list is
 * shared mutable state that addOnNewMsgListener creates lazily.
 */
package com.gj.rong.room

import android.text.TextUtils
import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.model.AtUserMessage
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.message.CustomerMessage
import com.gj.rong.rongTim.Conversation
import com.gj.rong.room.message.RoomCustomerAtMessage
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.Observable
import io.reactivex.processors.ReplayProcessor
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.JsonUtils

class TimRoomController private constructor() {
    /**
     * Stays null until the first listener is added; while it is null or empty, parseAtMsg falls
     * back to the database.
     */
    private var listeners: MutableList<RoomMsgManager.OnNewAtMsgListener>? = null

    /**
     * The holder object creates the one shared controller, which is exposed through instance.
     */
    private object InstanceHolder {
        val controller = TimRoomController()
    }

    /**
     * 获取群聊或聊天室的历史消息
     * @param isGroupRoom 为 false 时每页取 50 条，否则取 PAGE_SIZE 条
     */
    fun getGroupHistoryMessageList(
        isGroupRoom: Boolean = true,
        groupID: String,
        lastMsg: V2TIMMessage?,
        callback: V2TIMValueCallback<List<V2TIMMessage>>
    ) {
        // For example, isGroupRoom false gives 50 messages per page, and true gives PAGE_SIZE,
        // which is 20.
        val pageSize = if (!isGroupRoom) 50 else PAGE_SIZE
        V2TIMManager.getMessageManager()
            .getGroupHistoryMessageList(groupID, pageSize, lastMsg, GroupHistoryCallback(callback))
    }

    /**
     * 获取会话列表，当前用户与IM登录用户不一致时返回空结果
     * @param size:传获取会话列表的大小，为 0 时按 isAll 决定
     */
    fun getConversationList(
        nextSeq: Long,
        isAll: Boolean,
        isIntimacy: Boolean = false,
        size: Int = 0
    ): Observable<V2TIMConversationResult> {
        // ReplayProcessor buffers what it emits, so a subscriber attaching after the SDK callback
        // has fired still receives the result.
        val getConversationListEmitter = ReplayProcessor.create<V2TIMConversationResult>()

        // If the app user id differs from the IM login user, an empty result object is emitted and
        // the SDK is never called.
        if (!UserInfoConfig.getInstance().id.equals(V2TIMManager.getInstance().loginUser)) {
            getConversationListEmitter.onNext(V2TIMConversationResult())
        } else {
            // For example, size 30 gives 30 whatever isAll is; size 0 with isAll true gives 1000;
            // size 0 with isAll false gives 20.
            val count = if (size != 0) size else {
                if (isAll) ALL_SIZE else PAGE_SIZE
            }
            V2TIMManager.getConversationManager().getConversationList(
                nextSeq, count,
                ConversationListCallback(getConversationListEmitter)
            )

        }
        return getConversationListEmitter.toObservable()
    }

    /**
     * 把消息插入到本地的群聊记录
     * @param groupID 群聊ID
     * @param senderUid 发送者的IMUid
     * @param message 构造的消息体
     */
    fun insertGroupMessage(
        groupID: String, senderUid: String,
        message: V2TIMMessage, callback: V2TIMValueCallback<V2TIMMessage>
    ) {
        V2TIMManager.getMessageManager()
            .insertGroupMessageToLocalStorage(
                message, groupID,
                senderUid, InsertMessageCallback(callback)
            )
    }

    /**
     * 检索特定会话加载对象
     *
     * @param conversationID 会话id
     * callback:回调
     */
    fun getTimConversation(
        conversationID: String,
        callback: V2TIMValueCallback<V2TIMConversation>
    ) {
        V2TIMManager.getConversationManager()
            .getConversation(conversationID, ConversationCallback(callback))

    }

    /**
     * 保存草稿
     *@param conversationId：存为草稿的会话ID
     *@param content：存为草稿的消息内容
     */
    fun saveConversationDraft(conversationId: String, content: String) {
        // The caller gets no result back; success or failure reaches only DraftCallback.
        V2TIMManager.getConversationManager()
            .setConversationDraft(conversationId, content, DraftCallback())
    }

    /**
     * 解析消息
     */
    fun parseMsg(message: V2TIMMessage) {
        // Both parsers read the same custom data independently, so one message can trigger both
        // the mention handling and the kick handling.
        parseAtMsg(message)
        parseKickMsg(message)
    }

    /**
     * 解析被踢除的消息
     */
    private fun parseKickMsg(message: V2TIMMessage) {
        // Only messages that carry a group id are checked for a kick.
        if (message.groupID != null) {
            message.customElem?.data?.let {
                // Any parse failure is swallowed silently and leaves all state unchanged.
                try {
                    val result = JsonUtils.getInstance().fromJson(
                        String(it),
                        CustomerMessage::class.java
                    )
                    result?.extra?.let { kick ->
                        if (kick.isKick) {
                            // The current fid is cleared, the group conversation is deleted with
                            // no callback, and then the fid carried in the message is stored
                            // through AppLocalConfig.
                            UserInfoConfig.getInstance().fid = ""
                            //踢出当前会话
                            deleteConversation(message.groupID, null)
                            AppLocalConfig.getInstance().setFid(result.extra!!.fid, false)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * 解析AT消息
     */
    private fun parseAtMsg(message: V2TIMMessage) {
        // Messages with no custom element or no data are ignored.
        message.customElem?.data?.let {
            try {
                val result = JsonUtils.getInstance().fromJson(
                    String(it),
                    RoomCustomerAtMessage::class.java
                )
                result?.extra?.msgInfo?.let { msgInfo ->
                    if (msgInfo.jumps.isNotEmpty() && "TxtMsg" == msgInfo.contentType) {
                        for (realData in result.extra.msgInfo.jumps) {
                            // The loop stops at the first entry matching the current user id
                            // (break below), so a message yields at most one record even if it
                            // mentions the user twice.
                            if (TextUtils.equals(realData.uid, UserInfoConfig.getInstance().id)) {
                                Logger.warn(TAG, "有@我的消息，添加到数据库")
                                val messageAt = AtUserMessage()
                                // groupID is parsed as a number: "1001" maps to GROUP and "500" to
                                // CHATROOM. A non-numeric or null id throws, which the catch below
                                // logs.
                                messageAt.conversationType =
                                    if (message.groupID.toLong() > 1000) Conversation.ConversationType.GROUP.getValue()
                                    else Conversation.ConversationType.CHATROOM.getValue()
                                messageAt.messageId = message.msgID
                                // The timestamp is narrowed to Int.
                                messageAt.sentTime = message.timestamp.toInt()
                                messageAt.targetId = message.groupID
                                messageAt.userId = UserInfoConfig.getInstance().id
                                messageAt.msgServerId = result.extra.msgInfo.msgId
                                // 有监听者时交给监听者处理，否则群聊的@消息存入数据库
                                if (listeners != null && listeners!!.size > 0) {
                                    for (listener in listeners!!) {
                                        listener.onNewAtMsg(messageAt)
                                    }
                                } else {
                                    if (message.groupID.toLong() > 1000) {
                                        AppDatabase.getAppDataBase().atUserMessageDao.insert(messageAt)
                                    }
                                }
                                break
                            }
                        }
                    }

                }
            } catch (e: Exception) {
                // Logs JSON errors and group ids that cannot be parsed; nothing is recorded for
                // that message.
                Logger.warn(TAG, "parseAtMsg failed: $e")
            }
        }
    }

    /**
     * 会话有未读消息时标记为已读（单聊和群聊）
     */
    fun markConversationAsRead(conversation: V2TIMConversation) {
        // No SDK call is made when unreadCount is 0. Conversation types other than C2C and group
        // are ignored.
        if (conversation.unreadCount > 0) {
            if (conversation.type == V2TIMConversation.V2TIM_C2C) {
                V2TIMManager.getMessageManager().markC2CMessageAsRead(
                    conversation.userID,
                    C2cReadCallback(conversation)
                )
            } else if (conversation.type == V2TIMConversation.V2TIM_GROUP) {
                V2TIMManager.getMessageManager().markGroupMessageAsRead(
                    conversation.groupID,
                    GroupReadCallback()
                )
            }
        }
    }


    /**
     * IM给服务器标记所有的会话已读
     */
    fun markAllMessageAsRead(block: (() -> Unit)? = null) {
        // block may be null and is handed to MarkAllReadCallback.
        V2TIMManager.getMessageManager().markAllMessageAsRead(MarkAllReadCallback(block))
    }

    /**
     * 添加新消息的增加
     */
    fun addOnNewMsgListener(listener: RoomMsgManager.OnNewAtMsgListener) {
        Logger.warn("RoomMsgManager", "addOnNewMsgListener $listener")
        // Duplicates are not checked, so a listener added twice is notified twice for each
        // mention.
        if (listeners == null) {
            listeners = ArrayList()
        }
        listeners!!.add(listener)
    }

    /**
     * 移除新消息的增加
     */
    fun removeNewMsgListener(listener: RoomMsgManager.OnNewAtMsgListener) {
        Logger.warn("RoomMsgManager", "removeNewMsgListener $listener")
        // Removes one occurrence; does nothing if the listener is absent or the list was never
        // created.
        listeners?.remove(listener)
    }

    /**
     * 删除会话，会话ID缺少 group_ 前缀时补上
     */
    fun deleteConversation(
        groupID: String,
        callback: V2TIMCallback?
    ) {
        // An id that already starts with group_ is passed through unchanged.
        val newGroupId = if (!groupID.startsWith("group_")) "group_$groupID" else groupID
        V2TIMManager.getConversationManager().deleteConversation(newGroupId, callback)
    }

    companion object {
        /**
         * Page size for both group history (when isGroupRoom is true) and the conversation list
         * (when isAll is false).
         */
        const val PAGE_SIZE = 20
        /**
         * Conversation count used when isAll is true and size is 0.
         */
        const val ALL_SIZE = 1000
        const val TAG = "TimRoomController"

        val instance: TimRoomController = InstanceHolder.controller
    }
}
