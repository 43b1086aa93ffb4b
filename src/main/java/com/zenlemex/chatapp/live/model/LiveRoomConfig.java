package com.zenlemex.chatapp.live.model;

/**
 *  聊天室的配置信息
 */
public class LiveRoomConfig extends BaseRoomConfig {

    /** 是否可以邀请首页的用户进房间 */
    public Boolean visible;
    /** messages 主播开播自定义消息 */
    public LiveRoomInfoMessageBean messages;

    /** 是否加入公会 判断开关设置帮助消息-关注人 使用 */
    public Boolean isJoinFamily;

    /**
     * 房间是否开通悬浮窗权限
     */
    public LiveRoomPKExplainControl regimentPkWin;

    /**
     * Plain string here, unlike the ChatMessageBean whisper in LiveRoomExtraInfo.
     */
    public String whisper;
}
