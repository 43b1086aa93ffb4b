/*
 * Singleton that stores two per-user boolean flags, keyed by uid, in two separate private
 * SharedPreferences files: the attention flag and the replied flag. Any uid never written reads as
 * false. Writes use apply(), so they are saved in the background while being visible to later
 * reads at once.
 */
package com.gj.rong.repository;

import android.content.Context;
import android.content.SharedPreferences;

public class ChatTagStore {

    private static final String REPLY_TAG_KEY = "REPLY_MSG_TAG";
    private static final String ATTENTION_TAG_KEY = "ATTENTION_TAG";

    private final static ChatTagStore INSTANCE = new ChatTagStore();

    private ChatTagStore() {
    }

    public static ChatTagStore getInstance() {
        return INSTANCE;
    }

    public boolean isAttention(Context activity, String uid) {
        return activity.getSharedPreferences(ATTENTION_TAG_KEY, Context.MODE_PRIVATE).getBoolean(uid, false);
    }

    /**
     * Unlike markReplied, this can both set and clear the flag.
     */
    public void setAttention(Context activity, String uid, boolean attention) {
        SharedPreferences sp = activity.getSharedPreferences(ATTENTION_TAG_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(uid, attention);
        editor.apply();
    }

    public boolean isReplied(Context activity, String uid) {
        return activity.getSharedPreferences(REPLY_TAG_KEY, Context.MODE_PRIVATE).getBoolean(uid, false);
    }

    /**
     * Can only set the replied flag to true; nothing in this class clears it again.
     */
    public void markReplied(Context activity, String uid) {
        SharedPreferences sp = activity.getSharedPreferences(REPLY_TAG_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(uid, true);
        editor.apply();
    }
}
