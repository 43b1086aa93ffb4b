/*
 * Groups string constants in nested interfaces, whose fields are implicitly public static final.
 * Chat, Live and Teen hold route paths for screens and services by feature area, and EXTRA_KEY
 * holds names for values passed between screens. Each path has the form /group/Name. The first
 * segment does not always match the nested interface it sits in, so moving an entry between
 * interfaces does not change its group. Sender and receiver must use the same constant, since
 * matching is on the exact text.
 */
package com.gj.basemodule.common;

public interface Routers {

    interface Chat {
        /**
         * Names a service rather than an activity, though it shares the /chat group with the
         * screens below.
         */
        String CHAT_SERVICE = "/chat/NormalService";
        String CHAT_USER_ACTIVITY = "/chat/OtherInfoActivity";

        String CHAT_STORY_LIST_ACTIVITY = "/chat/StoryListActivity";
        String CHAT_DYNAMIC_ACTIVITY = "/chat/DynamicActivity";
        String CHAT_SELECTED_VIDEO = "/chat/SelectedVideoActivity";
        String CHAT_FEEDBACK_ACTIVITY = "/chat/FeedbackActivity";
        String CHAT_URL_ACTIVITY = "/chat/UrlActivity";
        String CHAT_TXT_PICKUP_ACTIVITY = "/chat/TxtPickupActivity";
        String CHAT_IMG_PICKUP_ACTIVITY = "/chat/ImgPickupActivity";
        String CHAT_VOICE_PICKUP_ACTIVITY = "/chat/VoicePickupActivity";
        /**
         * Sits in the /call123 group, not /chat, although it is listed under Chat.
         */
        String CHAT_CHAT_CALL_ACTIVITY = "/call123/ChatCallActivity";

        String CHAT_EDIT_ALBUM_ACTIVITY = "/chat/EditAlbumActivity";
        String CHAT_DYNAMIC_RELEASE = "/chat/ReleaseDynamicActivity";
        String CHAT_AUTO_PICKUP_ACTIVITY = "/chat/AutoPickupActivity";
        String CHAT_RECORD_VOICE_ACTIVITY = "/chat/RecordVoiceActivity";
        String CHAT_VIDEO_SPEED_DATING_ACTIVITY = "/chat/VideoSpeedDatingActivity";
        String CHAT_MAIN_ACTIVITY = "/chat/ChatMainActivity";
        String CHAT_SENSE_BEAUTY_SETTING_ACTIVITY = "/chat/SenseBeautySettingsActivity";
        String CHAT_FAMILY_SQUARE_ACTIVITY = "/chat/FamilySquareActivity";
        String CHAT_FAMILY_DETAIL_ACTIVITY = "/chat/FamilyDetailActivity";
        String CHAT_FAMILY_APPLY_ACTIVITY = "/chat/FamilyApplyActivity";
        String CHAT_EDIT_INFO_ACTIVITY = "/chat/EditUserInfoActivity";
        String CHAT_REAL_VERIFY_ACTIVITY = "/chat/RealVerifyActivity";
        String CHAT_REAL_VERIFY_CONFIRM_ACTIVITY = "/chat/RealVerifyConfirmActivity";
        /**
         * Points into the /login group, not /chat.
         */
        String CHAT_LOGIN_ACTIVITY = "/login/LoginActivity";
        String CHAT_VIDEO_DATING_SETTING_ACTIVITY = "/chat/VideoDateSettingActivity";
        String CHAT_CHARGE_SETTING_ACTIVITY = "/chat/ChargeSettingActivity";
        String CHAT_REPORT_ACTIVITY = "/chat/ReportActivity";
    }

    interface Live {
        /**
         * Uses the /liveservice group, separate from the /live group of the screens below it.
         */
        String LIVE_ROUTE_SERVICE = "/liveservice/LiveRouteService";
        String LIVE_MEDIA_PLAYER_ACTIVITY = "/live/LiveMediaPlayerActivity";
        String LIVE_CAMERA_STREAM_ACTIVITY = "/live/LiveCameraStreamActivity";
        String READY_TO_LIVE_ACTIVITY = "/live/ReadyToLiveActivity";
        /**
         * Listed under Live and in the /live group, while the other teen-mode paths use /teen.
         */
        String TEEN_MODE_EXPLAIN = "/live/TeenModeExplainActivity";
    }

    interface Teen {
        String TEEN_MODE = "/teen/teen_mode";
        String TEEN_MODE_ACTIVITY = "/teen/teen_mode_activity";
        String TEEN_MODE_ANTI = "/teen/teen_mode_anti";
    }


    /**
     * Key names mix upper and lower case, e.g. EXTRA_IS_CANCELABLE versus extra_is_live, so the
     * receiving side must read with the same constant rather than retyping the text.
     */
    interface EXTRA_KEY {

        String EXTRA_FID = "FID_KEY";
        String EXTRA_USER_ID = "USER_ID";
        String IS_FROM_OTHER_INFO = "is_from_other_info";
        String EXTRA_IS_LIVE = "extra_is_live";
        String EXTRA_IS_BIND_PHONE = "extra_is_bind_phone";

        String EXTRA_SHARE_DATA = "extra_share_data";
        String EXTRA_SHARE_MINI_APP = "extra_share_mini_app";
        String EXTRA_URL = "extra_url";
        String EXTRA_PAY_TYPE = "extra_pay_type";
        String EXTRA_REPORT_UID = "report_id";
        String EXTRA_REPORT_TYPE = "report_type";
        String EXTRA_REPORT_UNAME = "report_uname";
        String EXTRA_IS_CANCELABLE = "EXTRA_IS_CANCELABLE";
        String EXTRA_IS_FANS_MEDAL = "extra_is_fans_medal";

        String EXTRA_FAMILY_DATA = "EXTRA_FAMILY_DATA";
        String EXTRA_FAMILY_IDENTITY = "EXTRA_FAMILY_IDENTITY";
        String EXTRA_IS_TRANSPARENT = "extra_is_transparent";

        String EXTRA_IS_PERSONAL_DRESS = "extra_is_personal_dress";

    }

}
