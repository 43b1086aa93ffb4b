/*
 * Holds event name strings for the chat and matching push events; the class is abstract and adds
 * only these constants to PushEventBase.
 */
package com.gj.basemodule.websocket.service;

import com.gj.basemodule.push.PushEventBase;

public abstract class PushEvents extends PushEventBase {
    /* 聊天事件 */
    public static final String CHAT_BEGIN = "onChatBegin"; // 开始聊天
    public static final String CHAT_END = "onChatEnd"; // 聊天结束
    public static final String CHAT_REFUSE = "onChatRefuse"; // 一对一聊天被对方拒绝
    public static final String CHAT_MATCH = "onChatMatch"; // 匹配聊天
    public static final String NEED_RECHARGE = "onNeedRecharge"; // 余额不足，充值
    public static final String UPDATE_MATCH_NUM = "onUpdateMatchNum"; // 匹配人数
    public static final String UPDATE_ONLINE_NUM = "onUpdateOnlineNum"; // 在线人数
}
