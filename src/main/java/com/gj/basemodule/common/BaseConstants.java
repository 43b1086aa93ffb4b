/*
 * Shared string constants for the base module: stored-setting keys and file names, default config
 * version values, URI scheme prefixes and the normal-user type code.
 */
package com.gj.basemodule.common;

public class BaseConstants {
    public static final String USER_TYPE_NORMAL = "1";   //用户类型：普通用户
    public static String COMMON_TRUE = "true";
    public static String COMMON_TRUE_NUM = "1";
    public static final String FILE_PXI = "file://";
    /**
     * Scheme prefix for Android resource URIs such as drawables packaged in the app.
     */
    public static final String SCHEME_DRAWABLE = "android.resource://";
    public static final String SF_TAG_NAME = "cf_tag";
    public static final String SF_WELCOME_AD_IMAGE_URL = "sf_welcome_ad_image_url";
    public static final String SF_MODEL_CONFIG_VERSION = "model_config_version";
    public static final String COMMON_SF_NAME = "cfg";
    public static final String SF_INSERT_GROUP_CONFIG_VERSION = "insert_group_config_version";
    public static final String USER_SF_NAME = "cf_user";
    public static final String USER_SF_LEVEL_NAME = "cf_user_level";
    public static final String COMMON_SF_ROOM_CFG = "room_cfg";   //存储在缓存的系统配置
    /**
     * Holds the same string as COMMON_SF_ROOM_CFG, so both names address the same stored entry.
     */
    public static final String COMMON_SF_STORY_CFG = "room_cfg";
    public static final String SF_LEVEL_CONFIG_VERSION = "level_config_version";
    /**
     * Version values are kept as strings, here "3", not as numbers.
     */
    public static final String COMMON_LEVEL_CONFIG_VERSION = "3";
    public static final String COMMON_MODEL_CONFIG_VERSION = "0";
    public static final String USER_MODEL_PIX_BASE = "usermodel_base";
    public static final String BAN_INFO = "ban_info";
    public static final String KEY_SENSE_BEAUTY = "KEY_SENSE_BEAUTY";    //美颜
    public static final String KEY_SENSE_FILTER = "KEY_SENSE_FILTER";   //滤镜

    public static final String LITEAV_SDK_VERSION = "liteav_sdk_version";
    /**
     * Ends in an underscore, so any suffix appended to it stays separated from the key text.
     */
    public static final String HAS_SHOW_WHOLE_NEXT = "has_show_whole_next_";   //是否已经预览过下一张
    public static final String HAS_REQUEST_UPGRADE_TIM = "has_request_upgrade_tim";
    public static final String MEDAL_LIST = "medal_list";
    public static final String PROFILE_STORE_FILE = "profile_store_file";
    public static final String HISTORY_APP_VERSION = "HISTORY_APP_VERSION"; // 历史AppVersion
    public static final String HISTORY_APP_CHANNEL = "HISTORY_APP_CHANNEL"; // 历史App渠道
    public static final String NEED_UPLOAD_LOG_KEY = "need_upload_log_key"; // 本地日志需要上传的key
    public static final String LOG_DAY_COUNT_KEY = "log_day_count_key";
    public static final String IS_PROTOCOL_CHECKED = "IS_PROTOCOL_CHECKED"; // 是否勾选用户协议
    public static final String COMMON_PROTOCOL_CHECK = "COMMON_PROTOCOL_CHECK";
    public static final String PERMISSION_DETAIL_SHOW ="PERMISSION_DETAIL_SHOW";//点击权限提示的详情按钮

}
