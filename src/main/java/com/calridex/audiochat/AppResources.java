package com.calridex.audiochat;

/**
 * Resource ids of the call screens, grouped by resource type. Each constant names the R field of
 * the same name, so the ids stay those that aapt gives.
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class ColorRes {
        public static final int color_07c160 = R.color.color_07c160;
        public static final int color_f95644 = R.color.color_f95644;
        public static final int white = R.color.white;
    }

    public static final class DrawableRes {
        public static final int btn_camera_close_selector = R.drawable.btn_camera_close_selector;
        public static final int btn_camera_open_selector = R.drawable.btn_camera_open_selector;
        public static final int icon_call_narrow_hangup = R.drawable.icon_call_narrow_hangup;
        public static final int icon_call_narrow_pickup = R.drawable.icon_call_narrow_pickup;
        public static final int icon_logo = R.drawable.icon_logo;
    }

    public static final class IdRes2 {
        public static final int containerGiftPanel = R.id.containerGiftPanel;
        public static final int containerGiftPlay = R.id.containerGiftPlay;
        public static final int coverSmall = R.id.coverSmall;
        public static final int fyCall = R.id.fyCall;
        public static final int groupClean = R.id.groupClean;
        public static final int ivBigbg = R.id.ivBigbg;
        public static final int ivCameraEnable = R.id.ivCameraEnable;
        public static final int ivCameraSwitch = R.id.ivCameraSwitch;
        public static final int ivGift = R.id.ivGift;
        public static final int ivHandUp = R.id.ivHandUp;
        public static final int ivIcon = R.id.ivIcon;
        public static final int ivSmall = R.id.ivSmall;
        public static final int llCallFinish = R.id.llCallFinish;
        public static final int seMovable = R.id.seMovable;
        public static final int textureViewVideo = R.id.textureViewVideo;
        public static final int topView = R.id.topView;
        public static final int tvAutoCallTips = R.id.tvAutoCallTips;
        public static final int tvCameraEnable = R.id.tvCameraEnable;
        public static final int tvHandUp = R.id.tvHandUp;
        public static final int tvRecharge = R.id.tvRecharge;
        public static final int tvReport = R.id.tvReport;
        public static final int tvStatus = R.id.tvStatus;
        public static final int tvTimer = R.id.tvTimer;
        public static final int txMovable = R.id.txMovable;
        public static final int vFixEggPainfulBug = R.id.vFixEggPainfulBug;
        public static final int vMemoryWarning = R.id.vMemoryWarning;
        public static final int vSenseCameraViewHost = R.id.vSenseCameraViewHost;
        public static final int vTXCloudVideoView = R.id.vTXCloudVideoView;
        public static final int vTXCloudVideoViewHost = R.id.vTXCloudVideoViewHost;
        public static final int viewAudio = R.id.viewAudio;
        public static final int viewVideo = R.id.viewVideo;
    }

    public static final class LayoutRes2 {
        public static final int activity_call_up = R.layout.activity_call_up;
        public static final int fragment_video_call_running = R.layout.fragment_video_call_running;
        public static final int view_call_floating_window = R.layout.view_call_floating_window;
    }

    public static final class RawRes {
        public static final int call_response_bgm_android = R.raw.call_response_bgm_android;
        public static final int call_response_bgm_android_local = R.raw.call_response_bgm_android_local;
    }

    public static final class StringRes {
        public static final int invite_video_call = R.string.invite_video_call;
        public static final int invite_voice_call = R.string.invite_voice_call;
    }

    public static final class StringRes2 {
        public static final int app_name = R.string.app_name;
        public static final int call_cancle = R.string.call_cancle;
        public static final int call_hung_up_other = R.string.call_hung_up_other;
        public static final int call_low_memory_tips = R.string.call_low_memory_tips;
        public static final int call_mic_close = R.string.call_mic_close;
        public static final int call_mic_open = R.string.call_mic_open;
        public static final int call_msg_audio = R.string.call_msg_audio;
        public static final int call_msg_cancle = R.string.call_msg_cancle;
        public static final int call_msg_cancle_by_other = R.string.call_msg_cancle_by_other;
        public static final int call_no_balance = R.string.call_no_balance;
        public static final int call_no_mic_permission = R.string.call_no_mic_permission;
        public static final int call_speaker_close = R.string.call_speaker_close;
        public static final int call_speaker_open = R.string.call_speaker_open;
        public static final int camera_closed = R.string.camera_closed;
        public static final int camera_opened = R.string.camera_opened;
        public static final int close_camera = R.string.close_camera;
        public static final int illegal_content = R.string.illegal_content;
        public static final int one_v_one_stop_tip = R.string.one_v_one_stop_tip;
        public static final int open_camera = R.string.open_camera;
        public static final int turn_to_back_camera = R.string.turn_to_back_camera;
        public static final int turn_to_front_camera = R.string.turn_to_front_camera;
        public static final int video_call = R.string.video_call;
        public static final int video_call_msg_cancle = R.string.video_call_msg_cancle;
        public static final int video_call_msg_cancle_by_other = R.string.video_call_msg_cancle_by_other;
    }

    public static final class StyleRes {
        public static final int TranslucentLeftExit = R.style.TranslucentLeftExit;
        public static final int TranslucentRightExit = R.style.TranslucentRightExit;
    }

    public static final class drawable {
        public static final int btn_chat_handsfree_selector = R.drawable.btn_chat_handsfree_selector;
        public static final int btn_chat_nohandsfree_selector = R.drawable.btn_chat_nohandsfree_selector;
        public static final int btn_chat_novoice_selector = R.drawable.btn_chat_novoice_selector;
        public static final int btn_chat_voice_selector = R.drawable.btn_chat_voice_selector;
    }
}
