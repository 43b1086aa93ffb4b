package com.zenlemex.chatapp.event;

import kotlin.Metadata;

/**
 * 匹配标签选中
 */
@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\u0000\f\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002¨\u0006\u0003", d2 = {"Lcom/zenlemex/chatapp/event/OnMatchTabSelectedEvent;", "", "()V", "chat_app_release"})
public final class OnMatchTabSelectedEvent {
}
