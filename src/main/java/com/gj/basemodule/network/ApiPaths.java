/*
 * Holds the server API paths as string constants and turns a path into a full address. serverUrl
 * prefixes the API server address, getFullUrl gives the same result, and mobileUrl builds a page
 * address on the mobile web server. Every constant begins with "/mf/", and its name follows the
 * path with a trailing "index" segment left out, so loginPath is "/mf/login/index". The constants
 * are sorted by name, and ApiConsts reuses three of them.
 */
package com.gj.basemodule.network;

import com.gj.basemodule.common.Consts;

/**
 * The paths of the app's server API and the helpers that join a path to the server address. The
 * address is read on every call, so a domain switch (Consts.resetDomain) is followed at once.
 */
public class ApiPaths {
    /**
     * serverUrl joins with no separator, so each path keeps its leading slash; a path without one
     * would run straight into the server address.
     */
    public static final String activeDevicePath = "/mf/active/device";
    public static final String alipayAppSocialPath = "/mf/alipay/appSocial";
    public static final String alipayUserAuthConfPath = "/mf/alipay/userAuthConf";
    public static final String alipayUserAuthPath = "/mf/alipay/userAuth";
    public static final String appConfigPath = "/mf/app/config";
    public static final String appInitPath = "/mf/app/init";
    public static final String appLevelConfigPath = "/mf/app/levelConfig";
    public static final String appMedalsConfigPath = "/mf/app/medalsConfig";
    /**
     * ApiConsts.urlAttention is this constant, so a change here changes both.
     */
    public static final String attentionPath = "/mf/attention/index";
    public static final String autoCallChangeStatusPath = "/mf/auto/callChangeStatus";
    public static final String businessAutoGreetAuthPath = "/mf/business/autoGreetAuth";
    public static final String businessGreetPath = "/mf/business/greet";
    public static final String businessGreetRecommendPath = "/mf/business/greetRecommend";
    public static final String businessHeartRecommendPath = "/mf/business/heartRecommend";
    public static final String businessListPath = "/mf/business/list";
    public static final String businessReceiveRedPacketPath = "/mf/business/receiveRedPacket";
    /**
     * The chatRoom paths live under "/mf/chat/", the same folder as the room gift and red-package
     * paths in ApiConsts.
     */
    public static final String chatRoomChangeMicStatusPath = "/mf/chat/roomChangeMicStatus";
    public static final String chatRoomCloseVoiceRoomPath = "/mf/chat/roomCloseVoiceRoom";
    public static final String chatRoomEnterMicSeatPath = "/mf/chat/roomEnterMicSeat";
    public static final String chatRoomKickMicSeatPath = "/mf/chat/roomKickMicSeat";
    public static final String chatRoomLeaveMicSeatPath = "/mf/chat/roomLeaveMicSeat";
    public static final String chatRoomMicPosPath = "/mf/chat/roomMicPos";
    public static final String chatRoomMuteMicSeatPath = "/mf/chat/roomMuteMicSeat";
    public static final String chatRoomRankPath = "/mf/chat/roomRank";
    public static final String chatRoomStartPushPath = "/mf/chat/roomStartPush";
    public static final String chatRoomStartVoiceRoomPath = "/mf/chat/roomStartVoiceRoom";
    public static final String commonHobbiesAvatarPath = "/mf/common/hobbiesAvatar";
    public static final String datingGalleryPath = "/mf/dating/gallery";
    public static final String datingGetConfigPath = "/mf/dating/getConfig";
    public static final String datingInfoPath = "/mf/dating/info";
    public static final String datingListPath = "/mf/dating/list";
    public static final String datingRecommendListPath = "/mf/dating/recommendList";
    public static final String datingSwitchPath = "/mf/dating/switch";
    public static final String editInfoPath = "/mf/edit/info";
    public static final String extraInfoPath = "/mf/extra/info";
    public static final String familyEditVoiceNoticePath = "/mf/family/editVoiceNotice";
    public static final String familyUpgradePath = "/mf/family/upgrade";
    public static final String feedbackPath = "/mf/feedback/index";
    public static final String fillingDataPath = "/mf/filling/data";
    public static final String friendGiftPath = "/mf/friend/gift";
    public static final String galleryByUidPath = "/mf/gallery/byUid";
    public static final String galleryDeletePicPath = "/mf/gallery/deletePic";
    public static final String galleryListPath = "/mf/gallery/list";
    public static final String galleryResortPicPath = "/mf/gallery/resortPic";
    public static final String galleryUploadPath = "/mf/gallery/upload";
    public static final String giftRankPath = "/mf/gift/rank";
    public static final String goRewardsPath = "/mf/go/rewards";
    public static final String greetDelBatchPath = "/mf/greet/delBatch";
    public static final String greetDelPath = "/mf/greet/del";
    public static final String greetListPath = "/mf/greet/list";
    public static final String greetSettingsPath = "/mf/greet/settings";
    public static final String greetUpdateAudioRemarkPath = "/mf/greet/updateAudioRemark";
    public static final String guardModeratorGuardsPath = "/mf/guard/moderatorGuards";
    public static final String indexConfigPath = "/mf/index/config";
    /**
     * Reused as ApiConsts.urlInfoColumn.
     */
    public static final String infoColumnPath = "/mf/info/column";
    public static final String lastestVersionPath = "/mf/lastest/version";
    public static final String likeListPath = "/mf/like/list";
    public static final String locationPath = "/mf/location/index";
    public static final String lockAccountPath = "/mf/lock/account";
    public static final String loginPath = "/mf/login/index";
    public static final String logoutPath = "/mf/logout/index";
    public static final String matchListPath = "/mf/match/list";
    public static final String matchLovePath = "/mf/match/love";
    public static final String matchMyLovePath = "/mf/match/myLove";
    public static final String mobileBindPath = "/mf/mobile/bind";
    public static final String mobileInfoPath = "/mf/mobile/info";
    public static final String mobileRegisterPath = "/mf/mobile/register";
    public static final String mobileVerifyVcodePath = "/mf/mobile/verifyVcode";
    public static final String momentPublishPath = "/mf/moment/publish";
    public static final String momentReplyReportPath = "/mf/moment/replyReport";
    public static final String momentReportPath = "/mf/moment/report";
    public static final String momentSavePath = "/mf/moment/save";
    public static final String oauthBindPath = "/mf/oauth/bind";
    public static final String oauthLoginPath = "/mf/oauth/login";
    public static final String oauthRegisterPath = "/mf/oauth/register";
    public static final String paramPath = "/mf/param/index";
    public static final String pkRankPath = "/mf/pk/rank";
    public static final String privateRoomInvitePath = "/mf/private/roomInvite";
    public static final String qqWalletPayPath = "/mf/qq/walletPay";
    public static final String queryParamPath = "/mf/query/param";
    /**
     * The recharge group has two alipay and two wxpay paths, one of each ending in Mf and one in
     * Vip, plus rechargeCheckPath.
     */
    public static final String rechargeAlipayAppMfPath = "/mf/recharge/alipayAppMf";
    public static final String rechargeAlipayVipPath = "/mf/recharge/alipayVip";
    public static final String rechargeCheckPath = "/mf/recharge/check";
    public static final String rechargeWxpayMfPath = "/mf/recharge/wxpayMf";
    public static final String rechargeWxpayVipPath = "/mf/recharge/wxpayVip";
    public static final String recommendPath = "/mf/recommend/index";
    public static final String relationPath = "/mf/relation/index";
    /**
     * Reused as ApiConsts.urlRemoveAttention. Its folder is "/mf/remove/", not "/mf/attention/" as
     * for attentionPath.
     */
    public static final String removeAttentionPath = "/mf/remove/attention";
    public static final String reportDeviceIdPath = "/mf/report/deviceId";
    public static final String reportJPushRegistrationIdPath = "/mf/report/jPushRegistrationId";
    public static final String requestCallPath = "/mf/request/call";
    public static final String resetPasswordVcodePath = "/mf/reset/passwordVcode";
    public static final String rewardsPath = "/mf/rewards/index";
    public static final String rongConfigPath = "/mf/rong/config";
    public static final String rongInfoPath = "/mf/rong/info";
    public static final String roomAdminsPath = "/mf/room/admins";
    public static final String roomBroadcastPath = "/mf/room/broadcast";
    public static final String roomCanILivePath = "/mf/room/canILive";
    /**
     * Three extraInfo paths exist, under "/mf/extra/", "/mf/room/" and "/mf/roomV5/"; they are
     * separate addresses, so choose by folder, not by the name's ending.
     */
    public static final String roomExtraInfoPath = "/mf/room/extraInfo";
    public static final String roomGuardGiftsPath = "/mf/room/guardGifts";
    public static final String roomHotRankInfoPath = "/mf/room/hotRankInfo";
    public static final String roomOpenBoxPath = "/mf/room/openBox";
    public static final String roomRankListPath = "/mf/room/rankList";
    public static final String roomRequestLiveAddressPath = "/mf/room/requestLiveAddress";
    public static final String roomRoomsPath = "/mf/room/rooms";
    public static final String roomSetAdminPath = "/mf/room/setAdmin";
    public static final String roomTitlesPath = "/mf/room/titles";
    public static final String roomUnsetAdminPath = "/mf/room/unsetAdmin";
    public static final String roomUpdateAnnouncementPath = "/mf/room/updateAnnouncement";
    public static final String roomUserInfoPath = "/mf/room/userInfo";
    /**
     * The roomV5 paths form their own folder, apart from the "/mf/room/" paths above.
     */
    public static final String roomV5ConfigPath = "/mf/roomV5/config";
    public static final String roomV5ExtraInfoPath = "/mf/roomV5/extraInfo";
    public static final String roomV5GiftsPath = "/mf/roomV5/gifts";
    public static final String roomV5InfoPath = "/mf/roomV5/info";
    public static final String roomV5UpdateWhisperPath = "/mf/roomV5/updateWhisper";
    public static final String roomV5WeaponsPath = "/mf/roomV5/weapons";
    public static final String sendLockSmsPath = "/mf/send/lockSms";
    public static final String sendVcodePath = "/mf/send/vcode";
    public static final String smsLoginPath = "/mf/sms/login";
    public static final String statisticsPath = "/mf/statistics/index";
    public static final String tokenLoginPath = "/mf/token/login";
    public static final String updateUserProfilePath = "/mf/update/userProfile";
    public static final String uploadAuthPicPath = "/mf/upload/authPic";
    /**
     * userGetMyInfoPath and userMyInfoPath are two different paths under "/mf/user/", and so are
     * userMfUpdateInfoPath and userUpdateInfoPath.
     */
    public static final String userGetMyInfoPath = "/mf/user/getMyInfo";
    public static final String userGetUserInfoPath = "/mf/user/getUserInfo";
    public static final String userMfUpdateInfoPath = "/mf/user/mfUpdateInfo";
    public static final String userMyInfoPath = "/mf/user/myInfo";
    public static final String userPackageInfoPath = "/mf/user/packageInfo";
    public static final String userRegisterPath = "/mf/user/register";
    public static final String userReportPath = "/mf/user/report";
    public static final String userUpdateInfoPath = "/mf/user/updateInfo";
    /**
     * The verification paths with similar names differ by folder: "/mf/vcode/getCode",
     * "/mf/vcode/verifyCode", "/mf/verify/vcode", plus mobileVerifyVcodePath under "/mf/mobile/"
     * and sendVcodePath under "/mf/send/".
     */
    public static final String vcodeGetCodePath = "/mf/vcode/getCode";
    public static final String vcodeVerifyCodePath = "/mf/vcode/verifyCode";
    public static final String verifyVcodePath = "/mf/verify/vcode";
    public static final String videoMatchCheckPath = "/mf/video/matchCheck";
    public static final String videoMatchPath = "/mf/video/match";
    /**
     * The visitor paths echo other names, such as visitorGetUserInfoPath beside
     * userGetUserInfoPath and visitorDatingListPath beside datingListPath. They are separate
     * addresses under "/mf/visitor/".
     */
    public static final String visitorBusinessListPath = "/mf/visitor/businessList";
    public static final String visitorDatingGalleryPath = "/mf/visitor/datingGallery";
    public static final String visitorDatingListPath = "/mf/visitor/datingList";
    public static final String visitorGetUserInfoPath = "/mf/visitor/getUserInfo";
    public static final String visitorUserExtraInfoPath = "/mf/visitor/userExtraInfo";
    public static final String wxpaySocialPath = "/mf/wxpay/social";
    public static final String ydReportPath = "/mf/yd/report";

    /**
     * The API server address followed by the path, e.g. "/mf/user/getUserInfo".
     */
    public static String serverUrl(String path) {
        // Plain concatenation: with an API server address A, "/mf/login/index" gives A followed by
        // "/mf/login/index". Unlike mobileUrl, no slash is added and a full address is not
        // detected, so pass a path that begins with "/".
        return Consts.BASE_URL_SERVER + path;
    }

    /**
     * Returns the same result as serverUrl for every input.
     */
    public static String getFullUrl(String path) {
        return serverUrl(path);
    }

    /**
     * The mobile web page for the path, or null when there is no path.
     */
    public static String mobileUrl(String path) {
        // Null and empty both give null, so callers must handle the case of no page.
        if (path == null || path.isEmpty()) {
            return null;
        }
        // A full address passes through unchanged, so it is never prefixed twice. The check is
        // case-sensitive, so any other scheme or casing is treated as a relative path.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Adds the leading slash when missing: "help/faq" and "/help/faq" both become the mobile
        // web address followed by "/help/faq".
        return Consts.BASE_M_URL_SERVER + (path.startsWith("/") ? path : "/" + path);
    }
}
