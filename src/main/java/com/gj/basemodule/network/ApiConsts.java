package com.gj.basemodule.network;

/**
 * Paths of the IM and chat-room calls of the app's server API, and the helper that joins a path
 * to the server address (the same address as ApiPaths).
 */
public class ApiConsts {
    public static final String urlUnreadMsgNum = "/mf/message/unreadNum";
    public static final String urlConverse = "/mf/message/converse";
    public static final String urlGiftList = "/mf/gift/list";
    public static final String urlGiftListExtra = "/mf/gift/listExtra";
    public static final String urlAutoGreetContent = "/mf/business/autoGreetContent";
    public static final String urlInfoColumn = ApiPaths.infoColumnPath;
    public static final String urlBusinessSendGift = "/mf/business/sendGift";
    public static final String urlChatRoomSendGift = "/mf/chat/roomSendGift";
    public static final String urlChatRoomSendRedPackage = "/mf/chat/roomSendRedPackage";
    public static final String urlChatRoomOpenRedPackage = "/mf/chat/roomOpenRedPackage";
    public static final String urlChatInfo = "/mf/chat/info";
    public static final String urlAddRemark = "/mf/add/remark";
    public static final String urlCallLogs = "/mf/call/logs";
    public static final String urlBusinessActivity = "/mf/business/activity";
    public static final String urlAttention = ApiPaths.attentionPath;
    public static final String urlRemoveAttention = ApiPaths.removeAttentionPath;
    public static final String urlBusinessConfig = "/mf/business/config";
    public static final String urlBusinessRevokeMsg = "/mf/business/revokeMsg";
    public static final String urlBusinessInviteCall = "/mf/business/inviteCall";

    /**
     * The full URL of a path on the app's server.
     */
    public static String serverUrl(String path) {
        return ApiPaths.serverUrl(path);
    }
}
