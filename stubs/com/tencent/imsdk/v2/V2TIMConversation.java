/* Stand-in for the Tencent IM SDK V2TIM API (com.tencent.imsdk.v2): the real SDK needs its native library and Tencent cloud. This one keeps messages and conversations in memory for the signed-in user. Own code, only the members the app calls. */
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    int type;
    String conversationID;
    String userID;
    String groupID;
    String groupType;
    String showName;
    String faceUrl;
    int unreadCount;
    V2TIMMessage lastMessage;
    String draftText;
    long draftTimestamp;
    boolean pinned;
    long orderKey;

    V2TIMConversation() {
    }

    /** A copy, so that what the app holds doesn't change under it. */
    V2TIMConversation copy() {
        V2TIMConversation c = new V2TIMConversation();
        c.type = type;
        c.conversationID = conversationID;
        c.userID = userID;
        c.groupID = groupID;
        c.groupType = groupType;
        c.showName = showName;
        c.faceUrl = faceUrl;
        c.unreadCount = unreadCount;
        c.lastMessage = lastMessage;
        c.draftText = draftText;
        c.draftTimestamp = draftTimestamp;
        c.pinned = pinned;
        c.orderKey = orderKey;
        return c;
    }

    public int getType() {
        return type;
    }

    public String getConversationID() {
        return conversationID;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public String getDraftText() {
        return draftText;
    }

    public long getDraftTimestamp() {
        return draftTimestamp;
    }

    public boolean isPinned() {
        return pinned;
    }

    public long getOrderKey() {
        return orderKey;
    }
}
