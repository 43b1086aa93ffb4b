package com.gj.rong.utils;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.gj.rong.conversations.provider.ConversationIds;
import com.gj.rong.conversations.provider.RongOfficialConversationProvider;
import com.gj.rong.rongTim.Conversation;

import tv.zenlemex.core.util.UiUtils;

/**
 * Small helpers of the chat views.
 */
public class ChatViewUtils {
    private static long lastClickTime;

    /**
     * True when the previous call was less than intervalMillis ago (a double tap to ignore).
     */
    public static boolean isFastDoubleClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < intervalMillis;
        lastClickTime = now;
        return fast;
    }

    /**
     * The official assistant and the system sender are system conversations, everyone else private.
     */
    public static Conversation.ConversationType getConversationType(String targetId) {
        if (RongOfficialConversationProvider.getTargetId().equals(targetId) || ConversationIds.getSystemId().equals(targetId)) {
            return Conversation.ConversationType.SYSTEM;
        }
        return Conversation.ConversationType.PRIVATE;
    }

    /**
     * A one-character text showing the drawable at sizePx.
     */
    public static SpannableString createResourceSpan(int drawableRes, int sizePx) {
        SpannableString span = new SpannableString(" ");
        Drawable drawable = ContextCompat.getDrawable(UiUtils.getContext(), drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, sizePx, sizePx);
            span.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
