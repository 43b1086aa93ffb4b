/* Stand-in for the Tencent IM SDK V2TIM API (com.tencent.imsdk.v2): the real SDK needs its native library and Tencent cloud. This one keeps messages and conversations in memory for the signed-in user. Own code, only the members the app calls. */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/** Creates, stores, reads and deletes messages of the signed-in user's conversations. */
public class V2TIMMessageManager {
    private final V2TIMManager manager;

    V2TIMMessageManager(V2TIMManager manager) {
        this.manager = manager;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !manager.advancedMsgListeners.contains(listener)) {
            manager.advancedMsgListeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        manager.advancedMsgListeners.remove(listener);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage message = new V2TIMMessage();
        V2TIMCustomElem elem = new V2TIMCustomElem();
        elem.setData(data);
        elem.setDescription(description);
        elem.setExtension(extension);
        message.customElem = elem;
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        message.msgID = UUID.randomUUID().toString();
        message.timestamp = System.currentTimeMillis() / 1000;
        synchronized (manager) {
            message.sender = manager.getLoginUser();
        }
        message.self = true;
        return message;
    }

    /**
     * Sends from the signed-in user to a user (receiver) or a joined group: the message is stored in
     * that conversation, the conversation list changes and the message listeners hear of it.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        if (message == null || (TextUtils.isEmpty(receiver) && TextUtils.isEmpty(groupID))) {
            manager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "invalid receiver");
            return null;
        }
        synchronized (manager) {
            V2TIMManager.UserStore s = manager.store();
            if (s == null) {
                manager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return null;
            }
            if (!TextUtils.isEmpty(groupID) && !s.groups.contains(groupID)) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                manager.fail(callback, V2TIMManager.ERR_NOT_GROUP_MEMBER, "not a group member");
                return message.msgID;
            }
            message.sender = manager.getLoginUser();
            message.self = true;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            // The message is stored and delivered whatever onlineUserOnly says, and priority and
            // offlinePushInfo are never read. In the Tencent IM SDK, an online-only message does
            // not enter the receiver's history or unread count, and offlinePushInfo sets the
            // offline push shown to the receiver.
            store(message, TextUtils.isEmpty(groupID) ? receiver : null, TextUtils.isEmpty(groupID) ? null : groupID);
        }
        if (callback != null) {
            manager.post(() -> callback.onProgress(100));
        }
        manager.succeed(callback, message);
        // In this stub, the signed-in user's own advanced and simple message listeners hear of the
        // message they just sent. In the Tencent IM SDK, a message sent from this device comes
        // back only through the send callback, not through onRecvNewMessage.
        deliver(message);
        return message.msgID;
    }

    /**
     * Not an SDK call: the entry through which the stand-in server (in place of the IM cloud)
     * delivers a message from another user, one-to-one (groupID null) or in a joined group. It is
     * stored unread for the signed-in user and reaches the conversation list and the listeners.
     */
    public void receiveMessage(V2TIMMessage message, String senderUserID, String groupID) {
        if (message == null || TextUtils.isEmpty(senderUserID)) {
            return;
        }
        synchronized (manager) {
            V2TIMManager.UserStore s = manager.store();
            if (s == null || (!TextUtils.isEmpty(groupID) && !s.groups.contains(groupID))) {
                return;
            }
            message.sender = senderUserID;
            message.self = senderUserID.equals(manager.getLoginUser());
            message.read = false;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            store(message, TextUtils.isEmpty(groupID) ? senderUserID : null, TextUtils.isEmpty(groupID) ? null : groupID);
        }
        deliver(message);
    }

    public String insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        return insert(message, userID, null, sender, callback);
    }

    public String insertGroupMessageToLocalStorage(V2TIMMessage message, String groupID, String sender,
                                                   V2TIMValueCallback<V2TIMMessage> callback) {
        return insert(message, null, groupID, sender, callback);
    }

    private String insert(V2TIMMessage message, String userID, String groupID, String sender,
                          V2TIMValueCallback<V2TIMMessage> callback) {
        if (message == null || (TextUtils.isEmpty(userID) && TextUtils.isEmpty(groupID)) || TextUtils.isEmpty(sender)) {
            manager.fail(callback, V2TIMManager.ERR_INVALID_PARAMETERS, "invalid parameters");
            return null;
        }
        synchronized (manager) {
            if (manager.store() == null) {
                manager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return null;
            }
            message.sender = sender;
            message.self = sender.equals(manager.getLoginUser());
            message.read = true;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED;
            store(message, userID, groupID);
        }
        manager.succeed(callback, message);
        return message.msgID;
    }

    /** Puts a message into its conversation and tells the conversation listener. Call with the lock held. */
    private void store(V2TIMMessage message, String userID, String groupID) {
        V2TIMManager.UserStore s = manager.store();
        message.userID = userID;
        message.groupID = groupID;
        if (message.msgID == null) {
            message.msgID = UUID.randomUUID().toString();
        }
        if (message.timestamp == 0) {
            message.timestamp = System.currentTimeMillis() / 1000;
        }
        message.seq = manager.nextSeq();
        String id = userID != null ? V2TIMManager.c2cId(userID) : V2TIMManager.groupId(groupID);
        List<V2TIMMessage> list = s.messages.get(id);
        if (list == null) {
            list = new ArrayList<>();
            s.messages.put(id, list);
        }
        list.add(message);
        V2TIMConversation c = s.conversations.get(id);
        boolean isNew = c == null;
        if (isNew) {
            c = V2TIMManager.newConversation(id);
            s.conversations.put(id, c);
        }
        if (!message.isExcludedFromLastMessage()) {
            c.lastMessage = message;
            c.orderKey = manager.nextOrderKey();
        }
        if (!message.self && !message.read && !message.isExcludedFromUnreadCount()) {
            c.unreadCount++;
        }
        List<V2TIMConversation> one = V2TIMManager.listOf(c.copy());
        manager.notifyConversations(isNew ? one : new ArrayList<>(), isNew ? new ArrayList<>() : one, manager.totalUnread(s));
    }

    /** Hands a message to the message listeners. */
    private void deliver(V2TIMMessage message) {
        for (V2TIMAdvancedMsgListener l : manager.advancedMsgListeners) {
            manager.post(() -> l.onRecvNewMessage(message));
        }
        byte[] data = message.customElem != null ? message.customElem.getData() : null;
        if (data == null) {
            return;
        }
        for (V2TIMSimpleMsgListener l : manager.simpleMsgListeners) {
            if (message.groupID != null) {
                V2TIMGroupMemberInfo member = new V2TIMGroupMemberInfo();
                member.userID = message.sender;
                member.nickName = message.nickName;
                manager.post(() -> l.onRecvGroupCustomMessage(message.msgID, message.groupID, member, data));
            } else {
                V2TIMUserInfo user = new V2TIMUserInfo();
                user.userID = message.sender;
                user.nickName = message.nickName;
                manager.post(() -> l.onRecvC2CCustomMessage(message.msgID, user, data));
            }
        }
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(V2TIMManager.c2cId(userID), count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history(V2TIMManager.groupId(groupID), count, lastMsg, callback);
    }

    /** Newest first, older than lastMsg when given, at most count. */
    private void history(String conversationID, int count, V2TIMMessage lastMsg,
                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> result = new ArrayList<>();
        synchronized (manager) {
            V2TIMManager.UserStore s = manager.store();
            if (s == null) {
                manager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<V2TIMMessage> list = s.messages.get(conversationID);
            if (list != null) {
                for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
                    V2TIMMessage m = list.get(i);
                    if (lastMsg == null || m.seq < lastMsg.seq) {
                        result.add(m);
                    }
                }
            }
        }
        manager.succeed(callback, result);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead(V2TIMManager.c2cId(userID), callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead(V2TIMManager.groupId(groupID), callback);
    }

    public void markAllMessageAsRead(V2TIMCallback callback) {
        markRead(null, callback);
    }

    /** Marks the messages of one conversation (or of all when id is null) read. */
    private void markRead(String conversationID, V2TIMCallback callback) {
        synchronized (manager) {
            V2TIMManager.UserStore s = manager.store();
            if (s == null) {
                manager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<V2TIMConversation> changed = new ArrayList<>();
            for (V2TIMConversation c : s.conversations.values()) {
                if (conversationID != null && !conversationID.equals(c.conversationID)) {
                    continue;
                }
                List<V2TIMMessage> list = s.messages.get(c.conversationID);
                if (list != null) {
                    for (V2TIMMessage m : list) {
                        m.read = true;
                    }
                }
                if (c.unreadCount > 0) {
                    c.unreadCount = 0;
                    changed.add(c.copy());
                }
            }
            if (!changed.isEmpty()) {
                manager.notifyConversations(new ArrayList<>(), changed, manager.totalUnread(s));
            }
        }
        manager.succeed(callback);
    }

    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        delete(messages, callback);
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        delete(message == null ? Collections.emptyList() : V2TIMManager.listOf(message), callback);
    }

    private void delete(List<V2TIMMessage> messages, V2TIMCallback callback) {
        synchronized (manager) {
            V2TIMManager.UserStore s = manager.store();
            if (s == null) {
                manager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<V2TIMConversation> changed = new ArrayList<>();
            for (V2TIMMessage target : messages) {
                String id = target.userID != null ? V2TIMManager.c2cId(target.userID)
                        : target.groupID != null ? V2TIMManager.groupId(target.groupID) : null;
                List<V2TIMMessage> list = id == null ? null : s.messages.get(id);
                if (list == null) {
                    continue;
                }
                for (Iterator<V2TIMMessage> it = list.iterator(); it.hasNext(); ) {
                    V2TIMMessage m = it.next();
                    if (m.msgID.equals(target.msgID)) {
                        it.remove();
                        m.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
                        target.status = V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
                    }
                }
                V2TIMConversation c = s.conversations.get(id);
                if (c != null && c.lastMessage != null && c.lastMessage.msgID.equals(target.msgID)) {
                    c.lastMessage = list.isEmpty() ? null : list.get(list.size() - 1);
                    changed.add(c.copy());
                }
            }
            if (!changed.isEmpty()) {
                manager.notifyConversations(new ArrayList<>(), changed, manager.totalUnread(s));
            }
        }
        manager.succeed(callback);
    }

    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        synchronized (manager) {
            V2TIMManager.UserStore s = manager.store();
            if (s == null) {
                manager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            String id = V2TIMManager.groupId(groupID);
            s.messages.remove(id);
            V2TIMConversation c = s.conversations.get(id);
            if (c != null) {
                c.lastMessage = null;
                c.unreadCount = 0;
                manager.notifyConversations(new ArrayList<>(), V2TIMManager.listOf(c.copy()), manager.totalUnread(s));
            }
        }
        manager.succeed(callback);
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> found = new ArrayList<>();
        synchronized (manager) {
            V2TIMManager.UserStore s = manager.store();
            if (s == null) {
                manager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (List<V2TIMMessage> list : s.messages.values()) {
                for (V2TIMMessage m : list) {
                    if (messageIDList != null && messageIDList.contains(m.msgID)) {
                        found.add(m);
                    }
                }
            }
        }
        manager.succeed(callback, found);
    }
}
