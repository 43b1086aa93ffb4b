/*
 * Turns Tencent IM messages into app message objects: the custom element's extension bytes are
 * read as a type tag, and its data bytes are parsed as JSON into the class that tag selects. There
 * are two converters, one for room tags and one for private-chat tags. Extension helpers sort
 * conversations and messages by comparing userID with the customer-service id and the official id.
 * showInternalNotice uses that check and a parsed message to show an in-app notice. The two
 * convert overloads build a comma-joined id list for the server.
 */
package com.gj.rong.conversations

import android.text.TextUtils
import com.orhanobut.logger.Logger
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.notice.InternalNotice
import com.gj.basemodule.notice.InternalNoticeUtil
import com.gj.rong.conversations.provider.ConversationIds
import com.gj.rong.conversations.provider.RongOfficialConversationProvider
import com.gj.rong.message.CustomAutoGreetMessage
import com.gj.rong.message.CustomCallMessage
import com.gj.rong.message.CustomDynamicMessage
import com.gj.rong.message.CustomDynamicNotifyMessage
import com.gj.rong.message.CustomNotifMessage
import com.gj.rong.message.CustomUserInfoMessage
import com.gj.rong.message.CustomerMessage
import com.gj.rong.message.IntimacyEffectMessage
import com.gj.rong.message.InviteCallMessage
import com.gj.rong.message.MessageTypeChecks
import com.gj.rong.rongTim.MessageContent
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.RoomCustomerWelComeMessage
import com.gj.rong.room.message.RoomHideMessage
import com.gj.rong.room.message.RoomNotifyMessage
import com.gj.rong.utils.ConversationWrapper
import com.gj.rong.utils.MessageUtils
import com.zenlemex.login.model.MFConfig
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import tv.zenlemex.core.util.JsonUtils

/**
 * 转换原始消息至房间消息实体
 */
internal fun convertPri2MessageContent(v2TIMMessage: V2TIMMessage): MessageContent? {
    // Only custom elements are handled. A message with no custom element, or a custom element with
    // null data, ends at the final return null.
    v2TIMMessage.customElem?.let {
        it.data?.let { dataByte ->
            val data = String(dataByte)
            // With no extension there is no tag, so the payload is read as the generic
            // RoomCustomerMessage, the same class an unknown tag gets.
            if (v2TIMMessage.customElem.extension == null) {
                return JsonUtils.getInstance().fromJson(data, RoomCustomerMessage::class.java)
            }
            // The extension bytes are decoded to a string and matched exactly. For example
            // "MF:ChatNotice" selects RoomNotifyMessage, while any other spelling falls to the
            // generic class.
            return when (String(v2TIMMessage.customElem.extension)) {
                "MF:ChatNotice" -> {
                    JsonUtils.getInstance().fromJson(data, RoomNotifyMessage::class.java)
                }
                "MF:ChatWelMsg" -> {
                    JsonUtils.getInstance().fromJson(data, RoomCustomerWelComeMessage::class.java)
                }
                "MF:ChatCommonNotice" ->{
                    JsonUtils.getInstance().fromJson(data,RoomHideMessage::class.java)
                }
                else -> {
                    JsonUtils.getInstance().fromJson(data, RoomCustomerMessage::class.java)
                }
            }
        }
    }
    return null
}


/**
 * 转换原始消息至自定义的消息实体
 */
internal fun convert2MessageContent(v2TIMMessage: V2TIMMessage): MessageContent? {
    // Works like the room converter, but uses the "GJ:" tags and falls back to CustomerMessage
    // when the extension is missing or unknown.
    v2TIMMessage.customElem?.let {
        it.data?.let { dataByte ->
            val data = String(dataByte)
            if (v2TIMMessage.customElem.extension == null) {
                return JsonUtils.getInstance().fromJson(data, CustomerMessage::class.java)
            }
            return when (String(v2TIMMessage.customElem.extension)) {
                "GJ:Sess:TxtCustom" -> {
                    JsonUtils.getInstance().fromJson(data, CustomNotifMessage::class.java)
                }
                "GJ:Sess:AutoGreet:TxtCustom" -> {
                    JsonUtils.getInstance().fromJson(data, CustomAutoGreetMessage::class.java)
                }
                "GJ:Sess:UserInfoCustom"->{
                    JsonUtils.getInstance().fromJson(data, CustomUserInfoMessage::class.java)
                }
                "GJ:Sess:DynamicCustom"->{
                    JsonUtils.getInstance().fromJson(data, CustomDynamicMessage::class.java)
                }
                "GJ:CallCustom" -> {
                    JsonUtils.getInstance().fromJson(data, CustomCallMessage::class.java)
                }
                "GJ:Sess:inviteCallMsg" -> {
                    JsonUtils.getInstance().fromJson(data, InviteCallMessage::class.java)
                }
                "GJ:Sess:IntimacyEffect" -> {
                    JsonUtils.getInstance().fromJson(data, IntimacyEffectMessage::class.java)
                }
                "GJ:Sess:TxtCustom:Moment"->{
                    JsonUtils.getInstance().fromJson(data, CustomDynamicNotifyMessage::class.java)
                }
                else -> {
                    JsonUtils.getInstance().fromJson(data, CustomerMessage::class.java)
                }
            }
        }
    }
    return null
}


/**
 * The content of a private-chat message (the chat screen's converter).
 */
fun getMessageContent(v2TIMMessage: V2TIMMessage): MessageContent? {
    // This uses the private-chat converter, while the messageContent extension below uses the room
    // converter, so the same message can give different classes depending on the entry point.
    return convert2MessageContent(v2TIMMessage)
}

fun V2TIMMessage.messageContent(): MessageContent? {
    return convertPri2MessageContent(this)
}

/**
 * C2C conversations give userID and every other type gives groupID.
 */
fun V2TIMConversation.targetId(): String {
    return if (type == V2TIMConversation.V2TIM_C2C) {
        userID
    } else {
        groupID
    }
}


/**
 * True only for a non-empty userID that is neither the customer-service id nor the official id, so
 * a message with an empty userID never counts as private.
 */
fun V2TIMMessage.isPrivate(): Boolean {
    return userID != ConversationIds.getCompanionType() && userID != RongOfficialConversationProvider.companionType && !TextUtils.isEmpty(userID)
}

/**
 * 是不是普通单聊会话（排除和伴聊好友的会话以及官方会话）
 */
fun V2TIMConversation.isPrivate(): Boolean {
    return userID != ConversationIds.getCompanionType() && userID != RongOfficialConversationProvider.companionType && !TextUtils.isEmpty(userID)
}


/**
 * Unlike isPrivate, this has no emptiness check, so a conversation with an empty userID returns
 * true.
 */
fun V2TIMConversation.isNotCompanionOrOfficial(): Boolean {
    return userID != ConversationIds.getCompanionType() && userID != RongOfficialConversationProvider.companionType
}


fun V2TIMConversation.isNotOfficial(): Boolean {
    return userID != RongOfficialConversationProvider.companionType
}


/**
 * The customer-service conversation.
 */
fun isCustomerService(conversation: V2TIMConversation): Boolean {
    // Matches the same id that isPrivate excludes, so a conversation that passes isPrivate is
    // never customer service or the assistant.
    return conversation.userID == ConversationIds.getCompanionType()
}

/**
 * The official assistant's conversation.
 */
fun isAssistant(conversation: V2TIMConversation): Boolean {
    return conversation.userID == RongOfficialConversationProvider.companionType
}

/**
 * Applies the isPrivate rule to a raw id: "" gives false, and either special id gives false.
 */
fun String.isPrivate(): Boolean {
    return this != ConversationIds.getCompanionType() && this != RongOfficialConversationProvider.companionType && !TextUtils.isEmpty(this)
}




fun showInternalNotice(v2TIMMessage: V2TIMMessage) {
    // Nothing is shown when message reminders are off in the config or check mode is on.
    if (!MFConfig.getInstance().showMsgRemind || AppConfig.getInstance().isCheckMode) {
        return
    }
    //只展示单聊的消息
    if (!v2TIMMessage.isPrivate()) {
        return
    }
    // Only InviteCallMessage and CustomerMessage produce a notice. Any other parsed type, or a
    // null result, shows nothing.
    when (val elem = MessageUtils.parseMessageContent(v2TIMMessage)) {
        is InviteCallMessage -> {
            val notice = InternalNotice()
            notice.name = elem.getExtra()?.extraUser?.name
            notice.avatar = elem.getExtra()?.extraUser?.icon
            notice.userId = elem.getExtra()?.extraUser?.id
            // Uses the call log type when msgInfo has one and -1 when it does not. CustomerMessage
            // notices always use -1.
            notice.type = elem.getExtra()?.msgInfo?.logType?:-1
            // The preview text and time come from ConversationWrapper converting this same element
            // and message.
            val wrapper = ConversationWrapper.instance.convert(elem,v2TIMMessage)
            notice.content = wrapper.content
            notice.time = wrapper.time
            InternalNoticeUtil.showNotice(notice)
        }

        is CustomerMessage -> {
            //视频匹配时不弹窗
            if (MessageTypeChecks.isVideoMatchExtra(elem.getExtra())) {
                return
            }
            val notice = InternalNotice()
            notice.name = elem.getUser()?.name;
            notice.avatar = elem.getUser()?.icon
            notice.userId = elem.getUser()?.id
            // Only the CustomerMessage branch sets a remark. Invite notices leave it unset.
            notice.remark = elem.getUser()?.remark
            notice.type = -1
            val wrapper = ConversationWrapper.instance.convert(elem, v2TIMMessage)
            notice.content = wrapper.content
            notice.time = wrapper.time
            InternalNoticeUtil.showNotice(notice)
        }
        else -> {}
    }
}

/**
 * 将list转成拼接的字符串给服务器
 */
internal fun convert(vararg uids: String): String {
    // Commas go only between items: ("a","b","c") gives "a,b,c", one id gives "a", and no ids give
    // an empty string, which is still logged.
    val builder = StringBuilder()
    uids.forEachIndexed { index, s ->
        builder.append(s);
        if (index != uids.size - 1) {
            builder.append(",")
        }
    }
    Logger.d("准备去服务器加载用户的前信息：$builder")
    return builder.toString()
}

/**
 * 将list转成拼接的字符串给服务器
 */
internal fun convert(uids: List<String>): String {
    // Same joining for a list: ["1","2"] gives "1,2", and an empty list gives "".
    val builder = StringBuilder()
    uids.forEachIndexed { index, s ->
        builder.append(s);
        if (index != uids.size - 1) {
            builder.append(",")
        }
    }
    Logger.d("准备去服务器加载用户的前信息：$builder")
    return builder.toString()
}
