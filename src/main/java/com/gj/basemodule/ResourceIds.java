package com.gj.basemodule;

/**
 * Names the resources that the base module and its users read, grouped by kind. Each field is the
 * id of the resource of the same name in R.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    /**
     * The strings.
     */
    public static final class StringIds {
        public static final int cancel = R.string.cancel;
        public static final int crop_image_no_500 = R.string.crop_image_no_500;
        public static final int live_connect_permission_tip = R.string.live_connect_permission_tip;
        public static final int net_err_not_force = R.string.net_err_not_force;
        public static final int notification_tip_desc = R.string.notification_tip_desc;
        public static final int paly_gift_num_empty = R.string.paly_gift_num_empty;
        public static final int server_error = R.string.server_error;
        public static final int setting_account_aquarius = R.string.setting_account_aquarius;
        public static final int setting_account_aries = R.string.setting_account_aries;
        public static final int setting_account_cancer = R.string.setting_account_cancer;
        public static final int setting_account_capricorn = R.string.setting_account_capricorn;
        public static final int setting_account_gemini = R.string.setting_account_gemini;
        public static final int setting_account_leo = R.string.setting_account_leo;
        public static final int setting_account_libra = R.string.setting_account_libra;
        public static final int setting_account_pisces = R.string.setting_account_pisces;
        public static final int setting_account_sagittarius = R.string.setting_account_sagittarius;
        public static final int setting_account_scorpio = R.string.setting_account_scorpio;
        public static final int setting_account_taurus = R.string.setting_account_taurus;
        public static final int setting_account_virgo = R.string.setting_account_virgo;
        public static final int setting_open_notification_msg = R.string.setting_open_notification_msg;
        public static final int settings = R.string.settings;
        public static final int social_anchor = R.string.social_anchor;
        public static final int social_host = R.string.social_host;
        public static final int welcome_sign_error_tip = R.string.welcome_sign_error_tip;
    }

    /**
     * The strings (second set).
     */
    public static final class StringRes2 {
        public static final int audit_real_person_before_operate = R.string.audit_real_person_before_operate;
        public static final int cancel = R.string.cancel;
        public static final int contact_cust = R.string.contact_cust;
        public static final int give_up = R.string.give_up;
        public static final int go_realpeople_audit = R.string.go_realpeople_audit;
        public static final int go_realpeople_audit2 = R.string.go_realpeople_audit2;
        public static final int guess_like_tips1 = R.string.guess_like_tips1;
        public static final int me_real_now = R.string.me_real_now;
        public static final int no_longer_recommended = R.string.no_longer_recommended;
        public static final int title_reminder = R.string.title_reminder;
        public static final int title_reminder_content = R.string.title_reminder_content;
        public static final int upload_now = R.string.upload_now;
        public static final int upload_voice = R.string.upload_voice;
        public static final int upload_voice_and_realpeople_title = R.string.upload_voice_and_realpeople_title;
        public static final int upload_voice_and_realpeople_title2 = R.string.upload_voice_and_realpeople_title2;
        public static final int upload_voice_and_realpeople_title_check = R.string.upload_voice_and_realpeople_title_check;
        public static final int video_recommend_confirm = R.string.video_recommend_confirm;
        public static final int video_recommend_content = R.string.video_recommend_content;
        public static final int video_recommend_title = R.string.video_recommend_title;
    }

    /**
     * The colours.
     */
    public static final class ColorIds {
        public static final int red = R.color.red;
        public static final int transparent = R.color.transparent;
        public static final int white = R.color.white;
    }

    /**
     * The layouts.
     */
    public static final class LayoutRes2 {
        public static final int a_common_qustom_dialog_layout = R.layout.a_common_qustom_dialog_layout;
        public static final int a_pop_sendnum_layou = R.layout.a_pop_sendnum_layou;
        public static final int dialog_answer_questions = R.layout.dialog_answer_questions;
        public static final int dialog_beauty_list = R.layout.dialog_beauty_list;
        public static final int dialog_common_confirm = R.layout.dialog_common_confirm;
        public static final int dialog_progress = R.layout.dialog_progress;
        public static final int dialog_real_person = R.layout.dialog_real_person;
        public static final int open_notification_dialog = R.layout.open_notification_dialog;
        public static final int pager_empty = R.layout.pager_empty;
        public static final int pager_error = R.layout.pager_error;
        public static final int pager_loading = R.layout.pager_loading;
        public static final int view_list_empty_image_text = R.layout.view_list_empty_image_text;
    }

    /**
     * The view ids.
     */
    public static final class IdRes2 {
        public static final int btnConfirm = R.id.btnConfirm;
        public static final int contentPanel = R.id.contentPanel;
        public static final int customPanel = R.id.customPanel;
        public static final int dialog_progress_iv = R.id.dialog_progress_iv;
        public static final int giftback = R.id.giftback;
        public static final int giftname = R.id.giftname;
        public static final int giftnum0 = R.id.giftnum0;
        public static final int giftnum1 = R.id.giftnum1;
        public static final int giftnum2 = R.id.giftnum2;
        public static final int giftnum3 = R.id.giftnum3;
        public static final int giftnum4 = R.id.giftnum4;
        public static final int giftnum5 = R.id.giftnum5;
        public static final int giftnum6 = R.id.giftnum6;
        public static final int giftnum7 = R.id.giftnum7;
        public static final int giftnum8 = R.id.giftnum8;
        public static final int giftnum9 = R.id.giftnum9;
        public static final int giftnumBack = R.id.giftnumBack;
        public static final int giftnumClear = R.id.giftnumClear;
        public static final int icon = R.id.icon;
        public static final int ivBg = R.id.ivBg;
        public static final int ivClose = R.id.ivClose;
        public static final int iv_image = R.id.iv_image;
        public static final int loadingPager = R.id.loadingPager;
        public static final int message = R.id.message;
        public static final int negative = R.id.negative;
        public static final int playing_gifts_bottom_btn_complete = R.id.playing_gifts_bottom_btn_complete;
        public static final int playing_gifts_bottom_ll_input_num = R.id.playing_gifts_bottom_ll_input_num;
        public static final int positive = R.id.positive;
        public static final int tvConfirm = R.id.tvConfirm;
        public static final int tvDesc = R.id.tvDesc;
        public static final int tvGoRealPersonAuth = R.id.tvGoRealPersonAuth;
        public static final int tvNotify = R.id.tvNotify;
        public static final int tv_text = R.id.tv_text;
    }

    /**
     * The view ids of the base screens.
     */
    public static final class ViewIds {
        public static final int loadingPager = R.id.loadingPager;
    }

    /**
     * The styles.
     */
    public static final class StyleIds {
        public static final int ActionSheetDialogStyle = R.style.ActionSheetDialogStyle;
        public static final int BaseAlertDialog = R.style.BaseAlertDialog;
        public static final int base_dialog = R.style.base_dialog;
    }

    /**
     * The drawables (also looked up by field name).
     */
    public static final class DrawableIds {
        public static final int transparent_background = R.drawable.transparent_background;
    }

    /**
     * The drawables of the widgets.
     */
    public static final class Drawable {
        public static final int icon_friends_radio = R.drawable.icon_friends_radio;
    }

    /**
     * The animations.
     */
    public static final class AnimIds {
        public static final int rotate_clockwise = R.anim.rotate_clockwise;
    }

    /**
     * The theme attributes.
     */
    public static final class AttrIds {
        public static final int colorPrimary = R.attr.colorPrimary;
    }

    /**
     * The placeholders of the image loader.
     */
    public static final class drawable {
        public static final int bg_head_default = R.drawable.bg_head_default;
        public static final int icon_loading_mini = R.drawable.icon_loading_mini;
    }

    /**
     * The styles of the base dialogs.
     */
    public static final class StyleRes {
        public static final int base_dialog = R.style.base_dialog;
    }

    /**
     * The attribute sets of the custom views and their indexes.
     */
    public static final class Styleable {
        public static final int[] CircleProgress = R.styleable.CircleProgress;
        public static final int CircleProgress_backCircleColor = R.styleable.CircleProgress_backCircleColor;
        public static final int CircleProgress_circleWidth = R.styleable.CircleProgress_circleWidth;
        public static final int CircleProgress_foreCircleColor = R.styleable.CircleProgress_foreCircleColor;
        public static final int[] CornerImageView = R.styleable.CornerImageView;
        public static final int CornerImageView_borderColor = R.styleable.CornerImageView_borderColor;
        public static final int CornerImageView_borderWidth = R.styleable.CornerImageView_borderWidth;
        public static final int CornerImageView_cornerRadius = R.styleable.CornerImageView_cornerRadius;
        public static final int CornerImageView_shapeType = R.styleable.CornerImageView_shapeType;
        public static final int CornerImageView_showBorder = R.styleable.CornerImageView_showBorder;
        public static final int[] GiftBroadcastCountDownTextView = R.styleable.GiftBroadcastCountDownTextView;
        public static final int GiftBroadcastCountDownTextView_cdtv_countDownTextFormat = R.styleable.GiftBroadcastCountDownTextView_cdtv_countDownTextFormat;
        public static final int GiftBroadcastCountDownTextView_cdtv_enableOnCountDown = R.styleable.GiftBroadcastCountDownTextView_cdtv_enableOnCountDown;
        public static final int GiftBroadcastCountDownTextView_cdtv_fillAfter = R.styleable.GiftBroadcastCountDownTextView_cdtv_fillAfter;
        public static final int GiftBroadcastCountDownTextView_cdtv_normalText = R.styleable.GiftBroadcastCountDownTextView_cdtv_normalText;
        public static final int GiftBroadcastCountDownTextView_cdtv_totalCountDownTimeSec = R.styleable.GiftBroadcastCountDownTextView_cdtv_totalCountDownTimeSec;
        public static final int GiftBroadcastCountDownTextView_cdtv_underline = R.styleable.GiftBroadcastCountDownTextView_cdtv_underline;
        public static final int[] RatioLayout = R.styleable.RatioLayout;
        public static final int RatioLayout_ratio = R.styleable.RatioLayout_ratio;
        public static final int RatioLayout_relative = R.styleable.RatioLayout_relative;
        public static final int[] SuperLoadingLayout = R.styleable.SuperLoadingLayout;
        public static final int SuperLoadingLayout_empty_view = R.styleable.SuperLoadingLayout_empty_view;
        public static final int SuperLoadingLayout_error_view = R.styleable.SuperLoadingLayout_error_view;
        public static final int SuperLoadingLayout_loading_view = R.styleable.SuperLoadingLayout_loading_view;
    }
}
