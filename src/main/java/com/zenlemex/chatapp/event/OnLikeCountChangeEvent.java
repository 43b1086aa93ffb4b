package com.zenlemex.chatapp.event;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\b\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003¢\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003¢\u0006\b\n\u0000\u001a\u0004\b\u0005\u0010\u0006¨\u0006\u0007", d2 = {"Lcom/zenlemex/chatapp/event/OnLikeCountChangeEvent;", "", "count", "", "(I)V", "getCount", "()I", "chat_app_release"})
public final class OnLikeCountChangeEvent {
   private final int count;

   public OnLikeCountChangeEvent(int count) {
      this.count = count;
   }

   public final int getCount() {
      return this.count;
   }
}
