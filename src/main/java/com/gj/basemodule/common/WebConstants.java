/*
 * Holds paths of the H5 pages the app opens, plus helpers that pick the identity-verification page
 * and prefix a path with the mobile web base address. Most entries are relative paths meant for
 * getFullWebMDomain, which joins Consts.BASE_M_URL_SERVER and the suffix with no separator. The
 * two recharge entries holding full addresses are the exception. Some paths end in a query key, a
 * slash or a hash route, so the caller appends an id or parameter after them.
 */
package com.gj.basemodule.common;

import com.zenlemex.login.model.MFConfig;

public class WebConstants {

    // 实名认证页面
    private static String REAL_NAME_NO_BIND = "/income/authentication";
    /**
     * Both verification paths are private, so callers reach them only through getAuthentication;
     * this one adds a needCheckLivingFace query parameter for the page.
     */
    private static String REAL_NAME_NO_BIND_NEW = "/dist/makeFriends/authentication.html?needCheckLivingFace=1";

    public static String PERSONAL_THIRD_SHARE = "/dist/protocal/privacySDK.html";
    public static String PERSONAL_COLLECT = "/dist/protocal/privacySelf.html";
    public static String CHAT_PRIVATE = "/dist/protocal/privacyProtocal.html";
    public static String SETTING_PRIVATE_ABSTRACT = "/dist/protocal/privacySummary.html";

    public static String getAuthentication() {
        // Only identity_type 1 selects the new page; any other value, including 0, falls back to
        // REAL_NAME_NO_BIND.
        boolean isNoBind = MFConfig.getInstance().identity_type == 1;
        return (isNoBind ? REAL_NAME_NO_BIND_NEW : REAL_NAME_NO_BIND);
    }

    public static String getFullWebMDomain(String suffix) {
        return new StringBuilder(Consts.BASE_M_URL_SERVER).append(suffix).toString();
    }

    // 用户注册协议页面  /dist/protocal/userProtocal.html
    public static String REGISTER_PROTOCOL = "/dist/protocal/userProtocal.html";

    public static String LOGIN_AND_BIND_GUIDE_URL = "/dist/makeFriends/loginAfterBind/index.html";

    /**
     * Same path as RECHARGE_WEB_URL_FOR_CHAT.
     */
    public static String GET_RECHARGE_LIST_URL = "/dist/makeFriends/recharge.html";

    public static String GET_RECHARGE_HISTORY_URL = "/dist/makeFriends/budgetHistory.html";

    public static String CALL_RECORD_URL = "/dist/makeFriends/callLog.html";

    public static String DRESS_FAMILY = "/dist/makeFriends/family/dressUp.html";

    public static String FAMILY_LEVEL_HELP = "/dist/makeFriends/family/levelInfo.html";

    public static String COMMON_ME_INCOME_URL_FOR_CHAT = "/dist/makeFriends/index.html";

    public static String GET_MAKE_FRIEND_SHARE = "/dist/makeFriends/share.html";

    public static String GET_MAKE_FRIEND_URL = "/dist/makeFriends/sign.html";

    public static String PERSONAL_DRESS = "/dist/makeFriends/backpack/dressUp.html";

    // 视频交友H5地址
    public static String WEB_VIDEO_DATE = "/dist/makeFriends/videoDating.html?v=3";
    // 社交等级
    public static final String WEB_SOCIAL_LEVEL = "/dist/makeFriends/socialRank.html?androidVerify=";
    // 社交会员
    public static String VIP_CENTER = "/dist/makeFriends/vip/buy.html";
    // 我的道具
    public static final String WEB_MY_PROP_FOR_CHAT = "/dist/makeFriends/backpack/prop.html";
    //我的座驾
    public static final String WEB_MY_CAR_FOR_CHAT = "/dist/makeFriends/backpack/vehicle.html";
    /**
     * 主播等级
     */
    public static String GET_MY_ANCHOR_LEVEL_URL_FOR_CHAT = "/myLevel/moderator";

    /**
     * 防诈骗 web页面
     */
    public static String PREVENT_FRAU = "/dist/vmaker/common/static.html?id=37";

    /**
     * 访问通知web页面
     */
    public static String WEB_ACCESS_NOTIFICATION = "/dist/vmaker/social/settingGuide.html";

    /**
     * Shares the /income prefix with the private REAL_NAME_NO_BIND path rather than the /dist
     * pages.
     */
    public static String REAL_NAME = "/income/auResult";

    /**
     * 充值页面
     */
    public static String RECHARGE_WEB_URL_FOR_CHAT = "/dist/makeFriends/recharge.html";

    /**
     * Holds a full address rather than a relative path, so it must not go through
     * getFullWebMDomain.
     */
    public static String RECHARGE_WEB_URL_FOR_CHAT_NEW = "https://m.site.example/dist/makeFriends/recharge.html";

    /**
     * Also a full address, for the recharge panel page; the same rule as the entry above applies.
     */
    public static String RECHARGE_WEB_URL_FOR_CHAT_HALF = "https://m.site.example/dist/makeFriends/rechargePanel.html";

    // 答题页面（月度答题）
    public static String ANSWER_QUESTIONS = "/dist/makeFriends/answer/monthly.html";

    public static String REDPACKET_WEB_URL = "/dist/redPacket/index.html";
    /**
     * Relative path under the same /dist/redPacket directory as REDPACKET_WEB_URL.
     */
    public static String REDPACKET_HELP_WEB_URL = "/dist/redPacket/rule.html";

    // 主播守护
    public static String WEB_MODERATOR_GUARD_URL = "/guard/index/mid/";
    // 真人认证
    public static String REAL_PERSON_AUTHENTICATION = "/dist/makeFriends/certification/realPersonAuthentication.html";

    /**
     * Ends in a slash so the caller appends a value after /room/; the result is still relative
     * until prefixed with the base.
     */
    public static String SHARE_LIVE_PIX = "/room/";
    /**
     * Relative like most entries, so it needs getFullWebMDomain before it can be loaded.
     */
    public static String GET_TASK_CENTER_URL = "/dist/makeFriends/taskCenter.html";

    // 社交视频缴费跳过来的主页
    public static String URL_SOCIAL_PAY = "/dist/recharge/buyVip.html";

    // 社交视频缴费--购买面板
    public static String URL_SOCIAL_BUY_PANEL = "/dist/makeFriends/vip/buyPanel.html";

    // 礼物墙
    public static String GIFTS_WALL = "/dist/giftH5/";

    //粉丝规则
    public static String FANS_SYSTEM = "/dist/fans/rule.html";

    //幸运盲盒详情
    public static String WEB_LUCKY_BOX_DETAIL = "/dist/vmaker/social/2021/3/luckyBlindBox.html";

    //交友规范
    public static String MAKEFRIENDS_NORMS = "/dist/makeFriends/norms/index.html";

    //如何出现在礼物播报中
    public static String WEB_HOW_TO_APPEARS_ON_GIFT_BROADCAST = "/dist/makeFriends/broadcastAnnouncement.html";
    //赚钱说明
    public static String MAKE_MONEY_INSTRUCTIONS = "/dist/makeFriends/makeMoneyInstructions.html";
    //帮助与反馈
    public static String HELP_AND_FEEDBACK = "/dist/makeFriends/help/#/";

    //在线匹配页面
    public static String MATCH_USER_ON_LINE = "/dist/makeFriends/matching.html";
    //直播间协议
    public static String LIVE_PROTOCAL_WEB_URL = "/dist/protocal/liveProtocal.html";
    //主播粉丝团规则
    public static String FANS_LIVE_SYSTEM = "/dist/fans/moderatorRule.html?mid=";


}
