/*
 * Intent extra keys, request codes and mode numbers shared by live-room screens. Sender and
 * receiver must use the same constant for a value to arrive.
 */
package com.zenlemex.chatapp.live.constants;

/**
 * 直播相关 extra 键值配置
 */

public class LiveExtraKeys {

    /**
     * These request codes are named after their values and must stay distinct so that
     * onActivityResult can tell the two results apart.
     */
    public static final int REQUEST_CODE_513 = 513;
    public static final int REQUEST_CODE_516 = 516;

    // 主播房间rid
    public static final String ANCHOR_RID_KEY = "anchor_rid";
    // 主播私密
    public static final String ANCHOR_PRIVATE_KEY = "anchor_private";

    /** rid */
    public static final String EXTRA_RID_KEY = "extra_rid";

    /** logo */
    public static final String EXTRA_LOGO_KEY = "extra_logo";

    /** announcement */
    public static final String EXTRA_ANNOUNCEMENT_KEY = "extra_announcement";

    /** isRecord */
    public static final String EXTRA_IS_RECORD_KEY = "extra_is_record";

    /** multi_live */
    public static final String EXTRA_IS_MULTI_LIVE_KEY = "extra_is_multi_live";

    /** onlyAudio */
    public static final String EXTRA_ONLY_AUDIO_KEY = "extra_only_audio";

    /** camera_dir */
    public static final String CAMERA_DIR_KEY = "camera_dir";

    /** clarity_type */
    public static final String CLARITY_TYPE_KEY = "clarity_type";

    /** syn_to_dynamic */
    public static final String SYN_TO_DYNAMIC_KEY = "syn_to_dynamic";

    /** is_share_success */
    public static final String IS_SHARE_SUCCESS_KEY = "is_share_success";

    /** is_show_share */
    public static final String IS_SHOW_SHARE_KEY = "is_show_share";

    /**
     * UID
     */
    public static final String EXTRA_UID_KEY = "extra_uid";

    public static final String EXTRA_VIDEOS_KEY = "extra_videos";
    public static final String EXTRA_LIST_PAGE_KEY = "extra_list_page";
    public static final String EXTRA_CURRENT_POSITION_KEY = "extra_current_position";
    public static final String EXTRA_FROM_MY_KEY = "extra_from_my";

    /**
     * These legacy keys use upper-case values, unlike the extra_ keys above. EXTRA_UID and
     * extra_uid are therefore different keys, and a value put under one is not found under the
     * other.
     */
    public static final String LEGACY_EXTRA_UID_KEY = "EXTRA_UID";
    public static final String LEGACY_EXTRA_TYPE_KEY = "EXTRA_TYPE";
    public static final String LEGACY_EXTRA_ROOM_ID_KEY = "EXTRA_ROOM_ID";

    /**
     * Mode numbers 1 to 4; any code comparing a mode against them must use these exact values.
     */
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
}
