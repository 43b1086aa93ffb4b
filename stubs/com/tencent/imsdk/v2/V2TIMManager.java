/* Stand-in for the Tencent IM SDK V2TIM API (com.tencent.imsdk.v2): the real SDK needs its native library and Tencent cloud. This one keeps messages and conversations in memory for the signed-in user. Own code, only the members the app calls. What other users send reaches it from the app's stand-in server, which plays the IM cloud: signed in, it connects to the push socket that the setting "imsdk.cloud" names. */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Sign-in state, groups and listeners. Each signed-in user has an in-memory store of conversations
 * and messages. Callbacks answer on the main thread, as the SDK's do.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_NOT_GROUP_MEMBER = 10007;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager(INSTANCE);
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager(INSTANCE);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, UserStore> stores = new HashMap<>();
    final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMAdvancedMsgListener> advancedMsgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();
    V2TIMConversationListener conversationListener;
    private V2TIMSDKListener sdkListener;
    private boolean initialized;
    private String loginUser;
    private long seqCounter;
    private long orderCounter;
    private WebSocket cloud;

    /** What one signed-in user has: conversations by id (c2c_<user>, group_<group>), their messages, groups. */
    static class UserStore {
        final Map<String, V2TIMConversation> conversations = new LinkedHashMap<>();
        final Map<String, List<V2TIMMessage>> messages = new HashMap<>();
        final Set<String> groups = new HashSet<>();
    }

    protected V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (sdkAppID <= 0) {
            return false;
        }
        synchronized (this) {
            initialized = true;
            sdkListener = listener;
        }
        if (listener != null) {
            post(listener::onConnecting);
            post(listener::onConnectSuccess);
        }
        return true;
    }

    /** Ends the SDK: signs out and drops every listener; the stored messages stay. */
    public void unInitSDK() {
        synchronized (this) {
            initialized = false;
            sdkListener = null;
            loginUser = null;
            connectCloud(null, null);
        }
        simpleMsgListeners.clear();
        advancedMsgListeners.clear();
        groupListeners.clear();
        conversationListener = null;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            fail(callback, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            fail(callback, ERR_INVALID_PARAMETERS, "invalid userID or userSig");
            return;
        }
        synchronized (this) {
            loginUser = userID;
            store();
            connectCloud(userID, userSig);
        }
        V2TIMConversationListener l = conversationListener;
        if (l != null) {
            post(l::onSyncServerStart);
            post(l::onSyncServerFinish);
        }
        succeed(callback);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (this) {
            loginUser = null;
            connectCloud(null, null);
        }
        succeed(callback);
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (TextUtils.isEmpty(groupID)) {
            fail(callback, ERR_INVALID_PARAMETERS, "invalid groupID");
            return;
        }
        synchronized (this) {
            if (loginUser == null) {
                fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            store().groups.add(groupID);
        }
        succeed(callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        synchronized (this) {
            if (loginUser == null) {
                fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (!store().groups.remove(groupID)) {
                fail(callback, ERR_NOT_GROUP_MEMBER, "not a group member");
                return;
            }
        }
        succeed(callback);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !simpleMsgListeners.contains(listener)) {
            simpleMsgListeners.add(listener);
        }
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        if (listener != null && !groupListeners.contains(listener)) {
            groupListeners.add(listener);
        }
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    /**
     * Ends the connection to the cloud and, for a user, opens one: each message the cloud hands on
     * ({"from", "group", "data", "ext"}: a custom message from another user, one-to-one when group
     * is null) is received as theirs. A group the cloud sends to is one the user belongs to. When the
     * cloud tells that the account signed in elsewhere ({"kicked": true}), the user is signed out and
     * the SDK listener hears onKickedOffline. Call with the lock held.
     */
    private void connectCloud(String userID, String userSig) {
        if (cloud != null) {
            cloud.close(1000, null);
            cloud = null;
        }
        String address = System.getProperty("imsdk.cloud");
        if (userID == null || address == null) {
            return;
        }
        Request request = new Request.Builder().url(address + "?uid=" + userID + "&userSig=" + userSig).build();
        cloud = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                com.google.gson.JsonObject m = com.google.gson.JsonParser.parseString(text).getAsJsonObject();
                String group = m.has("group") ? m.get("group").getAsString() : null;
                boolean kicked = m.has("kicked");
                V2TIMSDKListener listener;
                synchronized (V2TIMManager.this) {
                    if (socket != cloud) {
                        return;
                    }
                    listener = sdkListener;
                    if (kicked) {
                        // the account signed in on another device: this one is signed out
                        loginUser = null;
                        connectCloud(null, null);
                    } else if (group != null) {
                        store().groups.add(group);
                    }
                }
                if (kicked) {
                    if (listener != null) post(listener::onKickedOffline);
                    return;
                }
                V2TIMMessage message = MESSAGE_MANAGER.createCustomMessage(m.get("data").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8),
                        null, m.has("ext") ? m.get("ext").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8) : null);
                MESSAGE_MANAGER.receiveMessage(message, m.get("from").getAsString(), group);
            }
        });
    }

    // ---- shared by the message and conversation managers ----

    /** The signed-in user's store, or null when nobody is signed in. Call with the lock held. */
    UserStore store() {
        if (loginUser == null) {
            return null;
        }
        UserStore s = stores.get(loginUser);
        if (s == null) {
            s = new UserStore();
            stores.put(loginUser, s);
        }
        return s;
    }

    long nextSeq() {
        return ++seqCounter;
    }

    long nextOrderKey() {
        return ++orderCounter;
    }

    static String c2cId(String userID) {
        return "c2c_" + userID;
    }

    static String groupId(String groupID) {
        return "group_" + groupID;
    }

    /** A conversation object for an id, filled from the id alone. */
    static V2TIMConversation newConversation(String conversationID) {
        V2TIMConversation c = new V2TIMConversation();
        c.conversationID = conversationID;
        if (conversationID != null && conversationID.startsWith("group_")) {
            c.type = V2TIMConversation.V2TIM_GROUP;
            c.groupID = conversationID.substring("group_".length());
            c.groupType = "Public";
            c.showName = c.groupID;
        } else {
            c.type = V2TIMConversation.V2TIM_C2C;
            c.userID = conversationID != null && conversationID.startsWith("c2c_")
                    ? conversationID.substring("c2c_".length()) : conversationID;
            c.showName = c.userID;
        }
        return c;
    }

    /** Sum of unread counts over the store's conversations. Call with the lock held. */
    long totalUnread(UserStore s) {
        long total = 0;
        if (s != null) {
            for (V2TIMConversation c : s.conversations.values()) {
                total += c.unreadCount;
            }
        }
        return total;
    }

    /** Tells the conversation listener about changed conversations (and the new unread total). */
    void notifyConversations(List<V2TIMConversation> added, List<V2TIMConversation> changed, long totalUnread) {
        V2TIMConversationListener l = conversationListener;
        if (l == null) {
            return;
        }
        if (!added.isEmpty()) {
            post(() -> l.onNewConversation(added));
        }
        if (!changed.isEmpty()) {
            post(() -> l.onConversationChanged(changed));
        }
        post(() -> l.onTotalUnreadMessageCountChanged(totalUnread));
    }

    void post(Runnable r) {
        mainHandler.post(r);
    }

    void succeed(V2TIMCallback callback) {
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    <T> void succeed(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    void fail(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    void fail(V2TIMValueCallback<?> callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    static <T> List<T> listOf(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
