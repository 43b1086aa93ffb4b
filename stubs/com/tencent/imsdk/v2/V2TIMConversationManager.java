/* Stand-in for the Tencent IM SDK V2TIM API (com.tencent.imsdk.v2): the real SDK needs its native library and Tencent cloud. This one keeps messages and conversations in memory for the signed-in user. Own code, only the members the app calls. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's conversation list, newest activity first. */
public class V2TIMConversationManager {
    private final V2TIMManager manager;

    V2TIMConversationManager(V2TIMManager manager) {
        this.manager = manager;
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        manager.conversationListener = listener;
    }

    /** nextSeq is the position to continue from (0 for the first page). */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> page = new ArrayList<>();
        boolean finished;
        long next;
        synchronized (manager) {
            V2TIMManager.UserStore s = manager.store();
            if (s == null) {
                manager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<V2TIMConversation> all = new ArrayList<>(s.conversations.values());
            all.sort((a, b) -> {
                if (a.pinned != b.pinned) {
                    return a.pinned ? -1 : 1;
                }
                return Long.compare(b.orderKey, a.orderKey);
            });
            // In this stub nextSeq is a plain index into the list sorted pinned first, then by
            // falling order key, and a negative count gives an empty page; in the Tencent IM SDK
            // nextSeq is a cursor from the previous page's getNextSeq. Passing 0 first and then
            // getNextSeq works the same way with both.
            int from = (int) Math.max(0, Math.min(nextSeq, all.size()));
            int to = Math.min(all.size(), from + Math.max(0, count));
            for (int i = from; i < to; i++) {
                page.add(all.get(i).copy());
            }
            next = to;
            finished = to >= all.size();
        }
        manager.succeed(callback, new V2TIMConversationResult(next, finished, page));
    }

    /** The stored conversation, or an empty one for an id that has no messages yet. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMConversation result;
        synchronized (manager) {
            V2TIMManager.UserStore s = manager.store();
            if (s == null) {
                manager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            V2TIMConversation c = s.conversations.get(conversationID);
            result = c != null ? c.copy() : V2TIMManager.newConversation(conversationID);
        }
        manager.succeed(callback, result);
    }

    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        synchronized (manager) {
            V2TIMManager.UserStore s = manager.store();
            if (s == null) {
                manager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            V2TIMConversation c = s.conversations.get(conversationID);
            boolean isNew = c == null;
            if (isNew) {
                c = V2TIMManager.newConversation(conversationID);
                s.conversations.put(conversationID, c);
            }
            c.draftText = draftText;
            c.draftTimestamp = draftText == null ? 0 : System.currentTimeMillis() / 1000;
            c.orderKey = manager.nextOrderKey();
            List<V2TIMConversation> one = V2TIMManager.listOf(c.copy());
            manager.notifyConversations(isNew ? one : new ArrayList<>(), isNew ? new ArrayList<>() : one, manager.totalUnread(s));
        }
        manager.succeed(callback);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        long total;
        synchronized (manager) {
            V2TIMManager.UserStore s = manager.store();
            if (s == null) {
                manager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            total = manager.totalUnread(s);
        }
        manager.succeed(callback, total);
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        synchronized (manager) {
            V2TIMManager.UserStore s = manager.store();
            if (s == null) {
                manager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            s.conversations.remove(conversationID);
            s.messages.remove(conversationID);
            manager.notifyConversations(new ArrayList<>(), new ArrayList<>(), manager.totalUnread(s));
        }
        manager.succeed(callback);
    }

    /** Pins a conversation to the top of the list, or unpins it; the listeners hear of the change. */
    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        synchronized (manager) {
            V2TIMManager.UserStore s = manager.store();
            if (s == null) {
                manager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            V2TIMConversation c = s.conversations.get(conversationID);
            if (c == null) {
                manager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "no such conversation");
                return;
            }
            c.pinned = isPinned;
            manager.notifyConversations(new ArrayList<>(), V2TIMManager.listOf(c.copy()), manager.totalUnread(s));
        }
        manager.succeed(callback);
    }
}
