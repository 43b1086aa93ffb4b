/*
 * String constants that name routing targets, message types and extra formats, used to tell apart
 * which content a push or message click should open. Nested interfaces group them by use, and
 * every field is implicitly public static final. Values are compared as plain strings, so changing
 * one changes which incoming data it matches.
 */
package com.gj.rong.route;

/**
 * 路由表常量定义
 * 用于区分点击Push通知和操作的内容
 */
public interface RouteConstants {

    /**
     * 推送信息类型
     */
    interface MsgType {
        /**
         * Names of the pushed message kinds: text, card, audio, image, emoji and welcome.
         */
        String TXT_MSG = "TxtMsg";
        String CARD_MSG = "CardMsg";
        String AUDIO_MSG = "AudioMsg";
        String IMG_MSG = "ImgMsg";
        String EMO_MSG = "EmoMsg";
        String WEL_MSG = "WelMsg";
    }

    /**
     * jumpType values for ClickMessage; the subset listed in ClickMessage.JumpType is what lint
     * allows for annotated parameters.
     */
    interface PageRoute {
        String MESSAGE_LIST = "messageList"; // 打开消息列表页
        String MOUNT = "mount";
        String VIDEO_DATING = "videoDating";
        String VIDEO_DATING_LIST = "videoDatingList";
        String VIP_CENTER = "vip_center";
        String PERSONAL_DRESS = "personal_dress";
        String VOICE_CLICK = "voice_click";

        String LOVE_STORY_EDIT = "loveStoryEdit"; // 编辑情感故事
        String USER_REPORT_DETAIL = "userReportDetail"; // 跳转举报详情页
        String FILL_DATA = "fillData"; // 跳转完善资料页
        String PUBLISH_MOMENT = "publishMoment"; // 发布个人动态

        String USER_PROFILE_EDIT = "userProfileEdit";

        String API = "api";  //h5
        /**
         * LIVE and ROOM are distinct strings even though both are commented as opening a room, so
         * each must be handled where it can arrive.
         */
        String LIVE = "live"; //打开房间
        String ROOM = "room"; //打开房间
        String URL = "url"; //打开h5
        String USER = "user"; //打开用户详情
        String USER_VOICE_CARD = "userVoiceCard";

        String UPLOAD_USER_HEADER_PIC = "uploadUserHeaderPic"; //上传用户头像
        String FAMILY_APPLY = "familyApply";//家族申请
        String FAMILY_ROOM = "familyRoom";//家族房间
        String FAMILY_PLAZA = "familyPlaza";//家族广场
        String CREATE_FAMILY = "createFamily";//创建家族
        String FAMILY = "family";//查看家族首页
        String FAMILY_INVITE = "familyInvite";//家族邀请
        String FAMILY_ANN = "familyAnn";//家族公告

        String CUSTOM = "custom";
        String TRUE_PERSON_AUTH = "truePersonAuth";
        String UPLOAD_RECORD="uploadRecord";     //上传录音
        String IMAGE = "image"; // 放大图片
        String PRIVATE = "private";
        String NO_CHAT_PERMISSION = "noChatPermission";
        String UN_LOGIN = "un_login"; //退出登录
        String MOMENT_DETAIL = "moment_detail";
        String COMMENT_MOMENT_DETAIL = "comment_moment_detail"; // 定位到某条动态详情并在评论列表中插入一条新评论
        String AUDIO = "audio"; // 播放语音
        String VIDEO = "video"; // 展示视频
        String MF_CHAT = "mfChat"; // 定位到某人的聊天框
        String MF_CHAT_GIFT = "mfChatGift"; // 在聊天框发送一个礼物
        String MF_OFFLINE_REMIND = "mfOfflineRemind";  // 给某人发送一条消息提醒 Push


    }

    interface VipRoute {
        String VIP = "vip";
    }

    /**
     * 扩展字段，用于专门处理自定义消息的格式
     */
    interface ExtraType {
        /**
         * Values for the extension field that selects how a custom message is formatted: plain,
         * private invite or private end.
         */
        String PLAIN = "plain";
        String PRIVATE_INVITE = "privateInvite";
        String PRIVATE_END = "privateEnd";
    }

    interface GiftRoute{
        String NEW_PKG_GIFT = "newPkgGift";
    }

}
