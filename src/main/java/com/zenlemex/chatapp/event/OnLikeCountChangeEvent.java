package com.zenlemex.chatapp.event;

/**
 * Immutable event carrying a like count that is fixed at construction.
 */
public final class OnLikeCountChangeEvent {
   private final int count;

   public OnLikeCountChangeEvent(int count) {
      this.count = count;
   }

   public final int getCount() {
      return this.count;
   }
}
