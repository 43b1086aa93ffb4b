/*
 * Runs the app's main tabbed screen, which swaps one fragment per bottom tab into a single
 * container and reacts to events from EventBus, RxBus, MessageCenter and broadcast receivers.
 * initTabs builds the tabs and assigns the static tab indexes, and its tab listener drives
 * switchFragment, which looks up or creates the fragment for that tab. Startup dialogs and pushed
 * dialogs go into dialogQueue. showSerialDialog takes one item at a time while serialDialogShowing
 * is false, and a NextDialogEvent clears the flag after 500 ms so the next item can show. Most
 * startup work runs only when AppLocalConfig reports a login: own info, config, location, IM login
 * and the main timer. Receivers and listeners set up in setEventsListeners and initData are
 * released in onDestroy.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import cn.lormedex.calridex.ui.dialog.QuizDialogHelper;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lormedex.calridex.common.push.PushHelper;
import com.lormedex.calridex.common.CustomerServiceUtil;
import com.lormedex.calridex.event.CallCancelEvent;
import com.lormedex.calridex.event.FullWebDialogDismissEvent;
import com.lormedex.calridex.event.IgnoredEvent;
import com.lormedex.calridex.event.LoginInitEvent;
import com.lormedex.calridex.event.OpenFullWebEvent;
import com.lormedex.calridex.event.OpenHalfWebEvent;
import com.lormedex.calridex.event.RechargeEvent;
import com.lormedex.calridex.event.RewardEnvelopeEvent;
import com.lormedex.calridex.event.ShowLastRewardEvent;
import com.lormedex.calridex.event.TabChangedEvent;
import com.lormedex.calridex.fragments.LiveFullWebViewDialog;
import com.lormedex.calridex.fragments.LiveHalfWebViewDialog;
import com.lormedex.calridex.fragments.MessageFragment;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.receiver.UserOffLineReceiver;
import com.lormedex.calridex.response.LoginResponse;
import com.lormedex.calridex.teenmode.model.TeenModeState;
import com.lormedex.calridex.ui.dialog.DialogUtils;
import com.lormedex.user.login.ConfigRepository;
import com.lormedex.user.login.UserAccountApi;
import com.lormedex.user.repository.bean.UpdateInfo;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.event.ActivityDestroyEvent;
import com.calridex.audiochat.onevone.helper.NotifyChannelHelper;
import com.gj.basemodule.AntiFraudDialogItem;
import com.gj.basemodule.AutoGreetDialogItem;
import com.gj.basemodule.AutoGreetTriggerEvent;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.CardGuideDialogItem;
import com.gj.basemodule.ConversationDialogItem;
import com.gj.basemodule.ConversationDialogTriggerEvent;
import com.gj.basemodule.DailySignDialogItem;
import com.gj.basemodule.DialogPauseEvent;
import com.gj.basemodule.EarnMoneyDialogItem;
import com.gj.basemodule.EarnMoneyTriggerEvent;
import com.gj.basemodule.HeartRecommendDialogItem;
import com.gj.basemodule.NextDialogEvent;
import com.gj.basemodule.QuizDialogItem;
import com.gj.basemodule.base.BaseLazyFragment;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.danmu.DanmuWebHelper;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.ChatDatabase;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.listener.RewardDialogListener;
import com.gj.basemodule.listener.TabFragmentListener;
import com.gj.basemodule.model.OnAppBackgroundEvent;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;
import com.gj.basemodule.model.OnJump2ChatRoomRank;
import com.gj.basemodule.model.OnVideoSpeedStatusEvent;
import com.gj.basemodule.model.SenseModel;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.chat.ApiObserver;
import com.gj.basemodule.network.EmptyObserver;
import com.gj.basemodule.notice.NoticeClickEvent;
import com.gj.basemodule.receiver.LoginStatusChangeReceiver;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.route.service.LiveRouteService;
import com.gj.basemodule.rx.DefaultObserver;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.BadgeUtils;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.basemodule.utils.LogUploader;
import com.gj.basemodule.utils.MainTimer;
import com.gj.basemodule.utils.NotificationUtils;
import com.gj.basemodule.utils.ProcessUtils;
import com.gj.basemodule.utils.SpUtils;
import com.gj.basemodule.utils.TimerScheduler;
import com.gj.basemodule.utils.Utils;
import com.gj.basemodule.websocket.service.WebSocketManager;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.MessageClickBean;
import com.gj.rong.repository.BlurCache;
import com.gj.rong.chat.ChatHttpHelper;
import com.gj.rong.dialog.CallDialog;
import com.gj.rong.event.IMUnreadCountEvent;
import com.gj.rong.event.ReceiveMessageEvent;
import com.gj.rong.intimacy.IntimacyUpdater;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.room.RoomChatActivity;
import com.gj.rong.upload.ChatUploadManager;
import com.gj.rong.utils.MessageClickBus;
import com.gj.rong.utils.MessageUtils;
import com.gj.im.TimDelegate;
import com.gj.im.listener.LoginCallback;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.api.FamilyApi;
import com.zenlemex.chatapp.api.MainApi;
import com.zenlemex.chatapp.chat.PickupHttpHelper;
import com.zenlemex.chatapp.common.ChatNotificationHelper;
import com.zenlemex.chatapp.common.jsbridge.JsBridgeCallback;
import com.zenlemex.chatapp.dynamic.MomentPublishManager;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;
import com.zenlemex.chatapp.dynamic.api.VideoPublisher;
import com.zenlemex.chatapp.event.ClearPublishQueueEvent;
import com.zenlemex.chatapp.event.EditAlbumEvent;
import com.zenlemex.chatapp.event.EditBaseInfoEvent;
import com.zenlemex.chatapp.event.HeartRecommendEvent;
import com.zenlemex.chatapp.event.InstallApkEvent;
import com.zenlemex.chatapp.event.JumpEvent;
import com.zenlemex.chatapp.event.LocationPermissionGrantedEvent;
import com.zenlemex.chatapp.event.OpenFamilyEvent;
import com.zenlemex.chatapp.event.OpenFamilySquareEvent;
import com.zenlemex.chatapp.event.PageChangeEvent;
import com.zenlemex.chatapp.event.StartReleasePictureDynamicEvent;
import com.zenlemex.chatapp.event.PublishVideoMomentEvent;
import com.zenlemex.chatapp.event.RecordVoiceEvent;
import com.zenlemex.chatapp.event.RequestLocationEvent;
import com.zenlemex.chatapp.event.ShowAutoGreetEvent;
import com.zenlemex.chatapp.event.ShowEarnMoneyEvent;
import com.zenlemex.chatapp.event.SwitchDynamicTabEvent;
import com.zenlemex.chatapp.friends.fragments.FriendsFragmentBase;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.match.activity.CardAnimationFirstActivity;
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity;
import com.zenlemex.chatapp.match.fragment.CommonBannerFragment;
import com.zenlemex.chatapp.match.fragment.VideoDateSettingFragment;
import com.zenlemex.chatapp.match.fragment.VideoDateWrapperFragment;
import com.zenlemex.chatapp.match.repository.MatchLikeHelper;
import com.zenlemex.chatapp.mine.MineApi;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.mine.edituser.ui.EditBaseInfoTagsActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditIndividualResumeActivity;
import com.zenlemex.chatapp.mine.setting.MsgSettingsActivity;
import com.zenlemex.chatapp.mine.setting.ReportDetailActivity;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.model.ChatMainViewModel;
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent;
import com.zenlemex.chatapp.model.NewTaskRewardResult;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.chatapp.model.UserBlockResult;
import com.zenlemex.chatapp.record.RecordVoiceActivity;
import com.zenlemex.chatapp.story.activity.StoryEditActivity;
import com.zenlemex.chatapp.utils.JumpUtils;
import com.zenlemex.chatapp.utils.LiveJumpHelper;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.activitys.UploadAvatarActivity;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;
import com.zenlemex.login.common.NetEaseUtil;
import com.zenlemex.util.ActivityHelp;
import com.gyf.immersionbar.ImmersionBar;
import com.llanyu.yll.R;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.ugcupload.demo.videoupload.impl.TXUGCPublishOptCenter;
import com.uber.autodispose.AutoDispose;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.RequestExecutor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.entity.DownloadResponse;
import tv.zenlemex.core.network.entity.EmptyEntity;
import tv.zenlemex.core.network.entity.SaveFileFunction;
import tv.zenlemex.core.network.exception.ApiErrorHandler;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.resource.ResourceLoader;
import tv.zenlemex.core.resource.ResourceResult;
import tv.zenlemex.core.util.CacheChecker;
import tv.zenlemex.core.util.CoreUtils;
import tv.zenlemex.core.util.HashUtils;
import tv.zenlemex.core.util.InputUtils;

/**
 * 主页面
 */
@Route(path = "/chat/ChatMainActivity")
public class ChatMainActivity extends BaseMFragmentActivity {

    /**
     * Tab jump values read from EXTRA_JUMP_TYPE by handleJump. JUMP_TYPE_ROOM opens the room whose
     * id is in EXTRA_JUMP_DATA, and JUMP_TYPE_HOME switches to the message tab after 600 ms. Any
     * other value, including the default 0, leaves the tabs alone.
     */
    public static final int JUMP_TYPE_ROOM = 1;
    public static final int JUMP_TYPE_HOME = 2;
    /**
     * handleJump reads this with a default of 0. That default matches neither jump type, so an
     * intent without the extra causes no jump.
     */
    public static final String EXTRA_JUMP_TYPE = "extra_jump_type";
    /**
     * Carries the room id for a room jump, or the family id when EXTRA_JUMP_FAMILY_TYPE is 10.
     */
    public static final String EXTRA_JUMP_DATA = "extra_jump_data";
    /**
     * When true, handleJump reports a recall statistic for the current uid, as long as the uid is
     * not empty and not "0".
     */
    public static final String EXTRA_FROM_H5 = "extra_from_h5";
    private static final String WITHDRAW_TAG = "withdraw";
    /**
     * Read by handleFamilyJump. The value 8 opens the family apply page and 10 opens family detail
     * with EXTRA_JUMP_DATA as the family id. The default 0, and any other value, opens nothing.
     */
    public static final String EXTRA_JUMP_FAMILY_TYPE = "extra_jump_family_type";
    /**
     * Tab positions are static so other classes can read them. initTabs resets all of them to -1
     * and then numbers only the tabs it actually adds, so -1 means that tab is not on screen.
     * syncTabIndexes copies the result into PageChangeEvent.
     */
    public static int MESSAGE_TAB_INDEX = -1;
    public static int ME_TAB_INDEX = -1;
    public static int FRIENDS_TAB_INDEX = -1;
    public static int DYNAMIC_TAB_INDEX = -1;
    public static int DATING_TAB_INDEX = -1;

    private SingleTabWidget tabWidget;
    private SingleTabWidget.OnTabChangedListener tabChangeListener;
    /**
     * Assigned only when the Me tab is selected, so that the listener can call refreshUserInfo on
     * it.
     */
    private Fragment currentFragment;
    private LoginStatusChangeReceiver loginStatusReceiver;

    private CornerImageView avatarView;

    private UserOffLineReceiver userOffLineReceiver;
    private ConfigRepository userService;
    /**
     * Filled by getFragmentTag, for example "MainFragment_2" for tab 2, or "MainFragment_1_0" for
     * the friends tab at index 0 with sex 1.
     */
    private final String FRAGMENT_TAG_FORMAT = "MainFragment_%s";
    /**
     * Set to true once the displayed message count has gone past 99. While it stays true,
     * IMUnreadCountEvent skips redrawing for counts above 100, because the tab already reads
     * "99+".
     */
    private boolean unreadOverflow;
    /**
     * Stays -1 until the first accepted tab change after initTabs. While it is -1, the 200 ms
     * repeat guard in the tab listener cannot trigger.
     */
    public int currentTabIndex = -1;
    /**
     * Pending dialog items in FIFO order. To put an item at the front, a new queue is built with
     * that item first, the old items are drained into it, and the field is reassigned. This is why
     * the field is not final.
     */
    protected LinkedBlockingQueue<Object> dialogQueue = new LinkedBlockingQueue<>();

    private LiveFullWebViewDialog fullWebViewDialog;
    /**
     * Starts at 2 and is replaced by the parsed forceUpdate value in checkUpdate. When it equals
     * 1, InstallApkEvent returns without requesting an install.
     */
    private int forceUpdateFlag = 2;
    public ChatMainViewModel viewModel;

    private AMapLocationClient locationClient;
    /**
     * True from the moment startLocation calls startLocation on the client until the listener
     * receives a result, or until destroyLocation runs. While true, new location starts and
     * permission requests are skipped.
     */
    private boolean locationRequesting;
    /**
     * The APK path saved when the install-permission rationale is shown. onActivityResult for
     * REQUEST_INSTALL_UNKNOWN uses it for a single retry and then sets it back to null.
     */
    private String pendingApkPath;

    /**
     * The tab that was shown before the current change. initTabs sets it to 0, and the listener
     * updates it after switchFragment. switchFragment hides the other fragments only when it is
     * not -1.
     */
    private int lastTabIndex = -1;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Time of the last accepted tab change, in milliseconds. The 200 ms repeat-click guard
     * compares against it.
     */
    private long lastTabSwitchTime = 0L;

    /**
     * Registered in initData for CONNECTIVITY_CHANGE and unregistered in onDestroy. Each broadcast
     * refreshes the video upload center's state.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TXUGCPublishOptCenter.getInstance().reFresh();
        }
    };

    /**
     * Activity 是否已销毁
     */
    private boolean destroyed = false;

    /**
     * createIntent uses CLEAR_TOP with SINGLE_TOP, so an existing instance is brought to the front
     * and receives onNewIntent instead of a second copy being created. NEW_TASK allows starting
     * from a context that is not an Activity.
     */
    public static void start(Context context) {
        Intent intent = createIntent(context);
        context.startActivity(intent);
    }

    /**
     * @param isFinish 为 true 时结束页面并杀掉进程
     */
    public static void startWithFinish(Context context, boolean isFinish) {
        // The isFinish extra is read only by checkFinish, which only onNewIntent calls. The
        // finish-and-kill behaviour therefore applies only when an instance already exists to
        // receive the intent.
        Intent intent = createIntent(context);
        intent.putExtra("isFinish", isFinish);
        context.startActivity(intent);
    }

    private static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ChatMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The third-party SDKs are initialised before super.onCreate whenever the user is logged
        // in. This keeps them ready before the base class runs its own setup.
        beforeOnCreate();
        if (AppLocalConfig.getInstance().isLogin) {
            ChatApp.initThirdPartySdks(this);
        }
        super.onCreate(savedInstanceState);
        // The clean-data notice is shown only while UserInfoConfig requests it. Confirming it
        // clears that flag, so the notice appears once.
        if (UserInfoConfig.getInstance().isNeedShowClean()) {
            showCleanDataDialog();
        }
        checkUploadLog();

        CallManager.getInstance().init();
        newUser = AppLocalConfig.getInstance().isNewUser(UserInfoConfig.getInstance().id);

        PickupHttpHelper.getInstance().setUp(this);

        ChatHttpHelper.getInstance().bindLifecycle(this);

        // The chat database tables are emptied on every creation of this screen, on an IO thread.
        clearChatDatabase();

        // The config sync waits 500 ms, and the login services wait 2000 ms. Both run only for a
        // logged-in user, because syncConfigData checks isLogin itself.
        CoreUtils.runDelayed(() -> syncConfigData(), 500L);

        if (AppLocalConfig.getInstance().isLogin) {
            CoreUtils.runDelayed(() -> {
                initLoginServices();
            }, 2000L);
        }
    }

    /**
     * Uploads the push token once per account, then posts LoginInitEvent(0) so other subscribers
     * can start their own login-time work.
     */
    private void initLoginServices() {
        uploadNetEaseToken();
        EventBus.getDefault().post(new LoginInitEvent(0));
    }

    private void loadSenseResource(SenseModel senseModel) {
        ResourceLoader resourceLoader = ResourceLoader.with(CoreUtils.getContext());
        resourceLoader.check(senseModel)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(result -> (ObservableSource<File>) downloadSenseResource(senseModel, result))
                .flatMap(file -> resourceLoader.unzip(file))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ResourceResult>() {
                    @Override
                    public void onNext(ResourceResult result) {
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(LiveRouteService.class).initSenseSdk();
                    }
                });
    }

    private static ObservableSource downloadSenseResource(SenseModel senseModel, CacheChecker.Result result) throws Exception {
        if (result.exists) {
            return Observable.just(result.file);
        } else {
            return HttpClient.getInstance().download(senseModel.getUrl())
                    .retryWhen(new ApiErrorHandler())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .filter((Predicate<DownloadResponse>) response -> isDownloadValid(response))
                    .map(response -> getDownloadBody(response))
                    .map(new SaveFileFunction(result.file));
        }
    }

    private static boolean isDownloadValid(DownloadResponse response) throws Exception {
        return response.success && response.body != null;
    }

    private static okhttp3.ResponseBody getDownloadBody(DownloadResponse response) throws Exception {
        return response.body;
    }

    private void clearChatDatabase() {
        // RxJava 2 does not allow fromCallable to return null, so the callable returns a dummy
        // byte 0. DefaultObserver ignores that value.
        Observable.fromCallable(new Callable<Byte>() {
            @Override
            public Byte call() throws Exception {
                ChatDatabase.getInstance().clearAllTables();
                return (byte) 0;
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DefaultObserver());
    }


    /**
     * The call manager is notified of the app coming to the front unless CoreUtils.isFastClick
     * reports a repeat within the 5000 ms window passed to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppFrontEventAtOnce event) {
        if (!CoreUtils.isFastClick(new long[]{5000L})) {
            CallManager.getInstance().onAppFront();
        }

        // This undoes the background handler's change. For a female user whose speed-dating status
        // was 1, going to the background set it to -1. Coming back to the front now sees -1, shows
        // the interrupted toast, stores 0 and broadcasts 0.
        if (UserInfoConfig.getInstance().isFemale() && AppLocalConfig.getInstance().getVideoSpeedStatus() == -1) {
            CoreUtils.showToast(R.string.video_speed_dating_status_interrupted);
            AppLocalConfig.getInstance().setVideoSpeedStatus(0);

            // 更新外面的状态
            RxBus.getInstance().send(new OnVideoSpeedStatusEvent(0));
        }

        // A suspended timer is resumed, and if the resume fails it is rebuilt. A timer that is
        // neither suspended nor running is started from scratch by startTimer.
        MainTimer timer = MainTimer.getInstance();
        if (timer.isSuspended()) {
            if (!timer.resume()) {
                //恢复失败，尝试重新初始化
                Logger.info("TimerSys", "定时器恢复失败，尝试重新初始化");
                startTimer();
            }
        } else if (!timer.isRunning()) {
            //定时器已停止则尝试重新初始化
            startTimer();
        }
    }

    /**
     * Opens the conversation with the user in event.getUid(). If there is no cancel time, it opens
     * with empty call text. Otherwise it builds a cancel notice from the first 16 characters of
     * the cancel time plus the audio text (media type 1) or the video text (any other type).
     * subSequence needs at least 16 characters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CallCancelEvent event) {
        Activity activity = BaseApp.getCurrentActivityRef().get();

        String cancelTime = event.getCancelTime();
        int mediaType = event.getMediaType();
        String uid = event.getUid();
        boolean isCallHim = event.isCallHim();

        if (TextUtils.isEmpty(cancelTime)) {
            RongConversationActivity.startWithCallInfo(
                    mRxActivity,
                    uid,
                    "",
                    "",
                    false, true, 2, null, false, "", -1);
        } else {
            //1:语音；其他：视频
            String text = (mediaType == 1
                    ? ("于" + cancelTime.subSequence(0, 16) + CoreUtils.getString(R.string.audio_call_cancel_content))
                    : ("于" + cancelTime.subSequence(0, 16) + CoreUtils.getString(R.string.video_call_cancel_content)));
            RongConversationActivity.startWithCallInfo(
                    mRxActivity,
                    uid,
                    "",
                    "",
                    false, true, 2, null, isCallHim, text, mediaType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppBackgroundEvent event) {
        Logger.info(TAG, "应用切到后台");
        // For a female user who was in speed dating (status 1), the status becomes -1 on going to
        // the background. The front handler and resetVideoDatingStatus later turn this into 0.
        if (UserInfoConfig.getInstance().isFemale() && AppLocalConfig.getInstance().getVideoSpeedStatus() == 1) {
            AppLocalConfig.getInstance().setVideoSpeedStatus(-1);

            // 更新外面的状态
            RxBus.getInstance().send(new OnVideoSpeedStatusEvent(-1));
        }

        // 定时器
        MainTimer timer = MainTimer.getInstance();
        //应用进入后台，定时器运行中且未挂起则挂起定时器
        if (timer.isRunning() && !timer.isSuspended()) {
            Logger.debug("TimerSys", "应用进入后台，暂停定时器");
            // The timer is suspended only when it is running and not already suspended, so
            // repeated background events do not suspend it twice.
            timer.suspend();
        }
    }

    private void showCleanDataDialog() {
        // The dialog cannot be cancelled and has one button, so the user must confirm it. The
        // confirm handler then checks notification permission.
        new CommonDialog.Builder(mRxActivity)
                .setMessageRes(R.string.long_no_login_clear)
                .setMessageGravity(Gravity.START)
                .setCancelable(false)
                .setOnPositiveClickListener(view -> onCleanDataConfirm(view))
                .setSingleButton(true)
                .build()
                .show();
    }

    private void onCleanDataConfirm(View view) {
        // The notification prompt is checked first. The flag is then cleared so that the
        // clean-data notice is not shown again on later launches.
        checkNotificationPermission();
        UserInfoConfig.getInstance().updateNeedShowClean(false);
    }

    /**
     * 如果未打开推送，且距上次提示超过 7 天，那么就进行弹窗征求
     */
    private void checkNotificationPermission() {
        if (PushHelper.Companion.needCheckPermission()) {
            boolean isOpenNotify = NotificationUtils.isEnabled(this);
            if (isOpenNotify) {
                return;
            }
            float days = (System.currentTimeMillis() / 1000L - UserInfoConfig.getInstance().lastCheckNotificationPermissionTime) / 3600.0F / 24.0F;
            if (days <= 7.0F) {
                return;
            }
            UserInfoConfig.getInstance().updateLastCheckNotificationPermissionTime((int) (System.currentTimeMillis() / 1000L));

            new CommonDialog.Builder(this)
                    .setMessage(CoreUtils.getString(R.string.open_push_hint))
                    .setNegativeText(CoreUtils.getString(R.string.later))
                    .setPositiveText(CoreUtils.getString(R.string.to_settings))
                    .setOnPositiveClickListener(view -> openAppSettings(view))
                    .build()
                    .show();
        }
    }

    /**
     * Opens the system app-details settings page for this package, where notifications can be
     * turned on.
     */
    private void openAppSettings(View view) {
        OperationHelper.build().onEvent("ClickPushOnPopup_PushOnButton");
        startActivity(new Intent()
                .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", CoreUtils.getPackageName(), null)));
    }

    @Override
    public void initWidgets() {
        // showFriendTab must be computed before initTabs, because initTabs reads it. It is true
        // for female users, and for any user when the config's first tab is 1.
        AppLocalConfig.getInstance().showFriendTab = MFConfig.getInstance().firstTab == 1 || UserInfoConfig.getInstance().isFemale();

        tabWidget = (SingleTabWidget) findViewById(R.id.main_tabs);
        tabWidget.setLayout(R.layout.item_main_tab);
        initTabs();

        // The avatar view sits inside the message tab's layout, so it can be looked up only after
        // initTabs has assigned MESSAGE_TAB_INDEX.
        avatarView = (CornerImageView) tabWidget.getChildAt(MESSAGE_TAB_INDEX).findViewById(R.id.ivAvatar);

        new NotifyChannelHelper().initChannel(this);
    }

    @Override
    protected void setEventsListeners() {
        registerLoginStatusReceiver();
        registerUserOfflineReceiver();
        observeMessageClick();

        MessageCenter.getInstance().register(this);
        // A new-task reward message reloads rewards for that task id. Because the id is non-zero,
        // loadRewardList puts the envelope at the front of the dialog queue.
        MessageCenter.getInstance().subscribe(new MessageHandler<NewTaskRewardResult>(NewTaskRewardResult.class) {
            @Override
            public void onMessage(MessageInfo info, NewTaskRewardResult result) {
                loadRewardList(result.data.taskId);
            }
        }, "onNewTaskReward", this);

        // A block message logs out of IM and clears the login flag. It then broadcasts login
        // status 2, limited to this package, which onLoginStatusChanged treats as not logged in
        // and so resets the report flags. Finally it opens LoginActivity in a cleared task,
        // passing block data filled with the local sex, uid and nickname, and finishes this
        // screen.
        tv.zenlemex.core.message.MessageCenter.getInstance().subscribe(new MessageHandler<UserBlockResult>(UserBlockResult.class) {
            @Override
            public void onMessage(MessageInfo info, UserBlockResult result) {
                TimDelegate.logout((V2TIMCallback) null);
                AppLocalConfig.getInstance().setLogin(false);

                // 发送用户被封禁的登录状态广播
                Intent intent = new Intent("login_status_change_action");
                intent.putExtra("login_status_type", 2);
                intent.setPackage(ChatMainActivity.this.getApplicationContext().getPackageName());
                ChatMainActivity.this.sendBroadcast(intent);

                Intent blockIntent = new Intent(ChatMainActivity.this, LoginActivity.class);
                LoginResponse.BlockUserInfoDTO data = result.getData();
                data.sex = String.valueOf(UserInfoConfig.getInstance().sex);
                data.uid = UserInfoConfig.getInstance().id;
                data.nickname = UserInfoConfig.getInstance().nickname;
                blockIntent.putExtra("data", data);
                blockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ChatMainActivity.this.startActivity(blockIntent);
                ChatMainActivity.this.finish();
            }
        }, "onUserBlock", this);

        // The reward event is delayed by 500 ms on the RxJava computation scheduler.
        // onShowLastReward then changes dialogQueue and UI state off the main thread.
        RxBus.getInstance()
                .toObservable(ShowLastRewardEvent.class)
                .delay(500L, TimeUnit.MILLISECONDS)
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(event -> onShowLastReward(event));

        // LiveData delivers the customer-service unread count on the main thread, and only while
        // this activity is at least started.
        CustomerServiceUtil.INSTANCE.getCsUnreadMsgCount().observe(this, count -> onServiceUnreadChanged(count));
    }

    /**
     * Puts the saved envelope at the head of the queue. Example: queue [A, B] becomes [Envelope,
     * A, B]. lastRewardShowBean is cleared right away, so a second ShowLastRewardEvent finds null
     * and returns.
     */
    private void onShowLastReward(ShowLastRewardEvent event) throws Exception {
        Log.d(TAG, "setEventsListeners() called lastRewardShowBeans = " + lastRewardShowBean);
        if (lastRewardShowBean == null) {
            return;
        }
        LinkedBlockingQueue<Object> newQueue = new LinkedBlockingQueue<>();
        newQueue.add(new RewardEnvelopeEvent(lastRewardShowBean, false));
        lastRewardShowBean = null;

        Object o = dialogQueue.poll();

        while (o != null) {
            newQueue.offer(o);
            o = dialogQueue.poll();
        }

        dialogQueue = newQueue;

        showSerialDialog();
    }

    /**
     * The Me tab dot uses CustomerServiceUtil's combined unread count, not the value passed in. A
     * value of -1 asks the view model to clear the service count.
     */
    private void onServiceUnreadChanged(Integer serviceUnreadCount) {
        Logger.debug(TAG, "客服未读消息数: " + serviceUnreadCount);
        updateMeRedDot(CustomerServiceUtil.INSTANCE.getUnreadMsgCount());

        if (serviceUnreadCount.intValue() == -1) {
            getViewModel().clearServiceUnreadCount();
        }
    }

    /**
     * Routes each message click by its type string. Types with empty branches are accepted and do
     * nothing. A non-empty type not listed here shows the update-the-app toast. A null or empty
     * type does nothing.
     */
    private void observeMessageClick() {
        MessageClickBus.getInstance().observe()
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DefaultObserver<MessageClickBean>() {
                    @Override
                    public void onNext(MessageClickBean click) {
                        com.orhanobut.logger.Logger.i(click.toString());
                        Activity activity = ChatApp.getCurrentActivityRef().get();
                        // 自定义消息点击跳转功能
                        if ("room".equals(click.type)) {

                        } else if ("userVoiceCard".equals(click.type)) {

                        } else if ("custom".equals(click.type)) {

                        } else if ("private".equals(click.type)) {

                        } else if ("noChatPermission".equals(click.type)) {

                        } else if ("voice_click".equals(click.type)) {

                        } else if ("moment_detail".equals(click.type)) {
                            DynamicActivity.Companion.start(mRxActivity, click.id, click.nickname);
                        } else if ("comment_moment_detail".equals(click.type)) {
                            DynamicDetailActivity.Companion.start(mRxActivity, click.momentId, true, click.commentId, click.nickname, true, true);
                        } else if ("videoDatingList".equals(click.type)) {
                            // In check mode the dating-list link does nothing. Otherwise it
                            // selects the dating tab, which is -1 when that tab was not built.
                            if (AppConfig.getInstance().isCheckMode()) {
                                return;
                            }
                            tabWidget.setCurrentTab(DATING_TAB_INDEX);
                            // 跳转 URL
                        } else if ("url".equals(click.type)) {
                            // Uses the activity currently on top as reported by ChatApp, not this
                            // screen, so the page opens from wherever the click happened.
                            UrlActivity.start(activity, click.data);
                            // 跳转个人主页
                        } else if ("user".equals(click.type)) {
                            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/chat/OtherInfoActivity")
                                    .withString("USER_ID", click.id)
                                    .navigation();
                            // 跳转头像上传页面
                        } else if ("uploadUserHeaderPic".equals(click.type)) {
                            UploadAvatarActivity.start(mRxActivity);
                            // 跳转图片展示
                        } else if ("image".equals(click.type)) {
                            // The browser receives a one-item URL list and starts at position 0.
                            List<String> imageUrls = new ArrayList<>();
                            imageUrls.add(click.imageUrl);

                            Intent intent = new Intent(mRxActivity, ImageBrowserActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("init_show_position", 0);
                            bundle.putSerializable("image_url", (Serializable) imageUrls);
                            intent.putExtras(bundle);
                            mRxActivity.startActivity(intent);
                        } else if ("un_login".equals(click.type)) {
                            AppLocalConfig.getInstance().setLogin(false);
                            // 跳转认证界面
                        } else if ("truePersonAuth".equals(click.type)) {
                            ActivityHelp.INSTANCE.toVerifyActivity();
                        } else if ("videoDating".equals(click.type)) {
                            VideoDateSettingActivity.start(mRxActivity);
                            // 跳转上传音频
                        } else if ("uploadRecord".equals(click.type)) {
                            RecordVoiceActivity.actionStart(mRxActivity, 0);
                        } else if ("audio".equals(click.type) || "video".equals(click.type)) {

                        } else if ("mfChat".equals(click.type)) {
                            RongConversationActivity.start(ChatMainActivity.this, click.id, click.nickname, click.headPic, false);
                        } else if ("mfChatGift".equals(click.type)) {
                            RongConversationActivity.start(
                                    ChatMainActivity.this
                                    , click.id
                                    , click.nickname
                                    , click.headPic
                                    , true);
                        } else if ("familyApply".equals(click.type)) {
                            Intent intent = new Intent(mRxActivity, FamilyApplyActivity.class);
                            mRxActivity.startActivity(intent);
                        } else if ("familyRoom".equals(click.type)) {
                            enterFamilyRoom(click.id);
                        } else if ("familyPlaza".equals(click.type)) {
                            Intent intent = new Intent(mRxActivity, FamilySquareActivity.class);
                            mRxActivity.startActivity(intent);
                        } else if ("createFamily".equals(click.type)) {
                            Intent intent = new Intent(mRxActivity, CreateFamilyActivity.class);
                            mRxActivity.startActivity(intent);
                        } else if ("family".equals(click.type)) {
                            FamilyDetailActivity.Companion.start(mRxActivity, click.id);
                        } else if ("familyAnn".equals(click.type)) {
                            FamilyDeclarationActivity.Companion.startAction(mRxActivity, click.id);
                        } else if ("mfOfflineRemind".equals(click.type)) {
                            startActivity(new Intent(mRxActivity, MsgSettingsActivity.class));
                        } else if ("messageList".equals(click.type)) {
                            // Closes every activity above this one first, so the message tab is
                            // visible. The tab is selected and its fragment switched to directly.
                            BaseApp.finishActivitiesAbove(ChatMainActivity.class.getName());
                            tabWidget.setCurrentTab(MESSAGE_TAB_INDEX);
                            switchFragment(MESSAGE_TAB_INDEX);
                        } else if ("mount".equals(click.type)) {
                            DanmuWebHelper.open(
                                    mRxActivity,
                                    WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/vehicle.html")
                            );
                        } else if ("familyInvite".equals(click.type)) {
                            // A repeat click inside CoreUtils.isFastClick's default window is
                            // ignored. The invite is accepted only when click.id equals the
                            // current user's id. click.data is passed on as the invite id and
                            // click.rid as the family id.
                            if (CoreUtils.isFastClick(new long[0])) {
                                return;
                            }
                            if (UserInfoConfig.getInstance().id.equals(click.id)) {
                                joinFamily(click.data, click.rid);
                            } else {
                                CoreUtils.showToast(R.string.family_invite_self_click);
                            }
                        } else if ("vip_center".equals(click.type)) {
                            String url = WebConstants.getFullWebMDomain(WebConstants.VIP_CENTER);

                            // The VIP and dress pages both open the full web URL built from a path
                            // constant, using the base class's default flags.
                            UrlActivity.startWithOptions(mRxActivity, url, false, BaseMFragmentActivity.DEFAULT_FLAGS);
                        } else if ("personal_dress".equals(click.type)) {
                            String url = WebConstants.getFullWebMDomain(WebConstants.PERSONAL_DRESS);
                            UrlActivity.startWithOptions(mRxActivity, url, false, BaseMFragmentActivity.DEFAULT_FLAGS);
                        } else if ("loveStoryEdit".equals(click.type)) {
                            startActivity(new Intent(mRxActivity, StoryEditActivity.class));
                        } else if ("userReportDetail".equals(click.type)) {
                            Intent intent = new Intent(ChatMainActivity.this, ReportDetailActivity.class);
                            intent.putExtra("from_type", 1);
                            intent.putExtra("report_id", click.reportId);
                            intent.putExtra("user_id", click.id);
                            intent.putExtra("user_nickname", click.nickname);
                            ChatMainActivity.this.startActivity(intent);
                        } else if ("fillData".equals(click.type)) { // 完善资料
                            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation();
                        } else if ("publishMoment".equals(click.type)) { // 发布动态
                            // The publish page is opened for a result with request code 108.
                            ReleaseDynamicActivity.Companion.startForResult(mRxActivity, 108);
                        } else if ("userProfileEdit".equals(click.type)) {
                            EditIndividualResumeActivity.Companion.toActivity(ChatMainActivity.this);
                        } else if ("api".equals(click.type)) {
                            // The click's data string is passed straight to the view model's api
                            // call.
                            getViewModel().api(click.data);
                        } else if ("live".equals(click.type)) {
                            // The live jump receives a map whose only entry is "rid" set to
                            // click.rid.
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("rid", click.rid);
                            LiveJumpHelper.Companion.jumpWithParams(ChatMainActivity.this, map);
                        } else {
                            if (!TextUtils.isEmpty(click.type)) {
                                CoreUtils.showToast(R.string.perform_operation_after_the_version_updated);
                            }
                        }
                    }
                });
    }

    /**
     * 接受家族邀请，成功后进入家族详情
     */
    private void joinFamily(String inviteId, String familyId) {
        // Once the server accepts the invite, the family detail page opens for familyId and a
        // success toast shows. Failures are handled only by ApiObserver.
        FamilyApi.getInstance().acceptInvite(inviteId)
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<EmptyEntity>() {
                    @Override
                    public void onNext(EmptyEntity entity) {
                        FamilyDetailActivity.Companion.start(mRxActivity, familyId);
                        CoreUtils.showToast(R.string.family_invite_join_success);
                    }
                });
    }

    /**
     * 进入家族直播间
     */
    private void enterFamilyRoom(String roomId) {
        RoomChatActivity.Companion.start(this, roomId);
    }

    /**
     * On an offline broadcast, the login flag is cleared and the websocket is reset before any UI
     * work. That state change happens even when no live activity is found to show the dialog.
     */
    private void registerUserOfflineReceiver() {
        //注册监听 用户离线 广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_user_offline");
        userOffLineReceiver = new UserOffLineReceiver();
        userOffLineReceiver.setListener(new UserOffLineReceiver.UserOfflineListener() {
            @Override
            public void onUserOffline() {
                Logger.info(TAG, "onChanged UserOffLineReceiver.ReceiverCallback");

                AppLocalConfig.getInstance().setLogin(false);

                WebSocketManager.getInstance().reset();

                Activity activity = ChatApp.getCurrentActivityRef().get();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }

                // 如果当前页面是直播房间，需要结束房间，再弹出离线提示
                if (activity.getClass() == RoomChatActivity.class) {
                    activity = ChatApp.getActivityStack().get(ChatApp.getActivityStack().size() - 2);
                    ChatApp.getCurrentActivityRef().get().finish();
                    if (activity == null || activity.isDestroyed()) {
                        return;
                    }
                }

                // The dialog cannot be cancelled by the back key or an outside touch, so the user
                // must choose between re-logging in and going to the login page.
                Dialog dialog = DialogUtils.showConfirmDialog(
                        activity,
                        R.string.rongcloud_user_online_tip,
                        R.string.rongcloud_user_relogin,
                        R.string.rongcloud_user_logout,
                        (dialogInterface, which) -> onRelogin(dialogInterface, which),
                        (dialogInterface, which) -> onLogout(dialogInterface, which));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                // 需要停止定时器
                MainTimer.getInstance().suspend();
            }

            private void onRelogin(DialogInterface dialog, int which) {
                relogin();
            }

            private void onLogout(DialogInterface dialog, int which) {
                LoginHelper.startLogin(ChatMainActivity.this, true, false);
            }
        });
        registerReceiver(userOffLineReceiver, filter);
    }

    /**
     * 重新拉取用户信息并恢复登录状态
     */
    public void relogin() {
        // After a successful user-info fetch, IM logs in and the login flag is set. The call
        // manager is re-initialised and both report flags are cleared. Config is synced and the
        // timer suspended by the offline handler is resumed.
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig userInfoConfig) {
                        loginIm();

                        // 更改登录状态
                        AppLocalConfig.getInstance().setLogin(true);

                        CallManager.getInstance().init();

                        ChatAppConfigDataHelper.getInstance().setReportFlag(false);
                        ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);

                        syncConfigData();

                        MainTimer.getInstance().resume();
                    }

                });
    }

    /**
     * unregisterReceiver throws when the receiver is not registered. Any exception here is logged
     * instead of interrupting onDestroy.
     */
    private void unregisterUserOfflineReceiver() {
        try {
            if (userOffLineReceiver != null) {
                unregisterReceiver(userOffLineReceiver);
            }
        } catch (Exception e) {
            Logger.info(TAG, e.getMessage());
        }
    }

    private void registerLoginStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_status_change_action");
        loginStatusReceiver = new LoginStatusChangeReceiver();
        // The receiver passes the status type to onLoginStatusChanged on each
        // login_status_change_action broadcast for this package.
        loginStatusReceiver.setListener(statusType -> onLoginStatusChanged(statusType));
        mRxActivity.registerReceiver(loginStatusReceiver, filter);
    }

    /**
     * 接收用户登录状态的变更
     *
     * @param statusType 1 为登录成功
     */
    private void onLoginStatusChanged(int statusType) {
        // Any status other than 1, such as the 2 sent on a user block, clears both report flags
        // instead of logging in.
        if (statusType == 1) {
            loginIm();
        } else {
            // 重置举报用户信息
            ChatAppConfigDataHelper.getInstance().setReportFlag(false);
            ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenFullWebEvent event) {
        showFullWebDialog(event.getUrl());
    }

    /**
     * Nothing happens when the URL is empty or the top activity is not a FragmentActivity. A new
     * dialog is created only when none exists or the previous one is not showing, so a request
     * made while one is visible is dropped. The dialog is added to the top activity's fragment
     * manager. It is built with true as its last argument except for the buy-panel URL.
     */
    private void showFullWebDialog(String url) {
        if (TextUtils.isEmpty(url) || !(BaseApp.getCurrentActivityRef().get() instanceof FragmentActivity)) {
            return;
        }
        if (fullWebViewDialog == null || !fullWebViewDialog.isShowing()) {
            if (this.isFinishing() || this.isDestroyed()) {
                return;
            }
            Logger.info(TAG, "空的Dialog 或者Dialog 未展示");
            fullWebViewDialog = LiveFullWebViewDialog.newInstance(WebConstants.getFullWebMDomain(url),
                    -1, false, !url.equals(WebConstants.URL_SOCIAL_BUY_PANEL));
            ((FragmentActivity) (BaseApp.getCurrentActivityRef().get())).getSupportFragmentManager().
                    beginTransaction().add(fullWebViewDialog, "LiveFullUrlDialog")
                    .commitAllowingStateLoss();
            // The callback closes the dialog instance captured here, so it still closes the right
            // one after the field points to a newer dialog.
            LiveFullWebViewDialog dialog = fullWebViewDialog;
            dialog.setJsCallback(new JsBridgeCallback() {
                @Override
                public void onCloseDialog() {
                    dialog.dismiss();
                }

                @Override
                public void onCoinChanged(int coin) {
                }

                @Override
                public void refreshCoin(@NonNull String coin) {
                }

                @Override
                public void onResult(boolean success, String data, String extra) {
                }

                @Override
                public void onStatusChanged(int status) {
                }

                @Override
                public void onCountChanged(int count) {
                }
            });
            // Dismissing the dialog advances the dialog queue. This is how the daily-sign item
            // ends.
            fullWebViewDialog.setOnDismissListener(dialogInterface -> onFullWebDialogDismiss(dialogInterface));
        }
    }

    private static void onFullWebDialogDismiss(DialogInterface dialog) {
        Logger.info("mmmm", "发送下一个事件431");
        // 关闭后继续弹窗队列
        EventBus.getDefault().post(new NextDialogEvent());
        EventBus.getDefault().post(new FullWebDialogDismissEvent());
    }

    private void unregisterLoginStatusReceiver() {
        if (null != loginStatusReceiver) {
            mRxActivity.unregisterReceiver(loginStatusReceiver);
        }
    }

    /**
     * Starts the IM login without a callback. It is called after config loads or fails, after
     * relogin, and on login broadcast status 1.
     */
    public void loginIm() {
        TimDelegate.login(null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The customer-service unread count is refreshed on each resume, but only for a logged-in
        // user.
        if (AppLocalConfig.getInstance().isLogin) {
            getViewModel().getServiceUnreadCount();
        }
        // inForeground is set before showSerialDialog. Items held back while in the background,
        // which are any items other than reward envelopes and conversation dialogs, can then show
        // on return.
        inForeground = true;

        showSerialDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // checkFinish runs first because it may end the process, in which case nothing after it
        // matters. The websocket reset and call manager init run on every new intent before the
        // jump extras are handled.
        checkFinish(intent);
        WebSocketManager.getInstance().reset();

        CallManager.getInstance().init();
        handleJump(intent);
        handleFamilyJump(intent);

        super.onNewIntent(intent);
    }

    /**
     * 根据 Intent 参数打开家族相关页面
     *
     * @param intent
     */
    private void handleFamilyJump(Intent intent) {
        // Only family types 8 and 10 open a page. For 10, EXTRA_JUMP_DATA is expected to hold the
        // family id.
        int familyType = intent.getIntExtra(EXTRA_JUMP_FAMILY_TYPE, 0);
        if (familyType == 8) {
            mRxActivity.startActivity(new Intent(mRxActivity, FamilyApplyActivity.class));
        } else if (familyType == 10) {
            String jumpData = intent.getStringExtra(EXTRA_JUMP_DATA);
            FamilyDetailActivity.Companion.start(mRxActivity, jumpData);
        }
    }

    /**
     * 根据 Intent 参数进入直播间或切换到消息页
     */
    private void handleJump(Intent intent) {
        int jumpType = intent.getIntExtra(EXTRA_JUMP_TYPE, 0);
        String jumpData = intent.getStringExtra(EXTRA_JUMP_DATA);
        boolean fromH5 = intent.getBooleanExtra(EXTRA_FROM_H5, false);

        Logger.warn("jjj", "jumpType = " + jumpType + "  roomId = " + jumpData);
        // A room jump needs a non-empty room id. The home jump waits 600 ms before switching to
        // the message tab.
        if (jumpType == JUMP_TYPE_ROOM && !TextUtils.isEmpty(jumpData)) {
            RoomChatActivity.Companion.start(this, jumpData);
        } else if (jumpType == JUMP_TYPE_HOME) {
            postDelayed(() -> switchToMessageTab(), 600L);
        }
        if (fromH5) {
            String myUid = UserInfoConfig.getInstance().id;
            if (!TextUtils.isEmpty(myUid) && !TextUtils.equals(myUid, "0")) {
                getViewModel().reportRecallStat(myUid);
            }
        }
    }

    private void switchToMessageTab() {
        // The fragment is switched before the tab widget is updated, so the message page is shown
        // no matter what the widget does on selection.
        switchFragment(MESSAGE_TAB_INDEX);
        tabWidget.setCurrentTab(MESSAGE_TAB_INDEX);
    }

    /**
     * 需要时结束页面并杀掉进程
     */
    private void checkFinish(Intent intent) {
        if (intent == null) {
            return;
        }
        // With isFinish true, the activity finishes and the whole process is killed right away.
        boolean finishAllActivity = intent.getBooleanExtra("isFinish", false);
        if (finishAllActivity) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RecordVoiceEvent event) {
        RecordVoiceActivity.actionStart(mRxActivity, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EditBaseInfoEvent event) {
        // The user's base info is merged by BaseInfoConvertor, and the edit tags page opens with 0
        // as its second argument.
        ArrayList<BaseInfoModel.BaseInfo> dataList = BaseInfoConvertor.merge(UserInfoConfig.getInstance().baseInfo);
        EditBaseInfoTagsActivity.start(mRxActivity, 0, dataList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(JumpEvent event) {
        JumpUtils.jump(this, event.getData());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(NoticeClickEvent event) {
        // A notice with a room id other than empty or "0" goes to that room. Otherwise, callType
        // -1 opens a chat built from the notice's user, with systemId 2 and type 1, and any other
        // callType opens the call dialog after hiding the keyboard.
        if (!TextUtils.isEmpty(event.getNotice().getRid()) && !Objects.equals(event.getNotice().getRid(), "0")) {
            LiveJumpHelper.Companion.jumpToRoom(this, event.getNotice().getRid());
        } else {
            if (event.getNotice().getCallType() == -1) {
                IMUserInfo imUserInfo = new IMUserInfo();
                imUserInfo.uid = event.getNotice().getUid();
                imUserInfo.headPic = event.getNotice().getHeadPic();
                imUserInfo.nickname = event.getNotice().getNickname();
                imUserInfo.systemId = 2;
                imUserInfo.type = 1;
                RongConversationActivity.startWithUser(this, imUserInfo, false, false);
            } else {
                InputUtils.hideKeyboard(this);
                CallDialog.Companion.show(this, event.getNotice().getUid(), event.getNotice().getCallType());
            }
            // The sender avatar on the message tab is hidden after a non-room notice is handled.
            avatarView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EditAlbumEvent event) {
        // The gallery is fetched for the current user and passed as a serializable list to the
        // edit-album route.
        MineApi.getInstance().getGallery(UserInfoConfig.getInstance().id)
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> openEditAlbum(list));
    }

    private static void openEditAlbum(List list) throws Exception {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/chat/EditAlbumActivity")
                .withSerializable("gallery", (ArrayList) list)
                .navigation();
    }

    /**
     * Being sticky, the last posted count is delivered as soon as EventBus.register runs in
     * initData. Example: 150 arrives with no overflow, so the display becomes "99+" and the
     * overflow flag is set. A later 160 is skipped. 80 clears the flag and redraws. A count of
     * exactly 100 takes the redraw branch.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMUnreadCountEvent event) {
        int unreadCount = event.count;
        Logger.debug(TAG, "IMUnreadCountEvent count:" + unreadCount);
        if (unreadCount > 100) {
            if (!unreadOverflow) {
                Logger.debug(TAG, "IMUnreadCountEvent unSet");
                updateMessageUnread(unreadCount);
            }
        } else {
            Logger.debug(TAG, "IMUnreadCountEvent count <= 100");
            unreadOverflow = false;
            updateMessageUnread(unreadCount);
        }
    }

    /**
     * The displayed number adds UserInfoConfig.newMessageNum to the IM count. Example: 95 + 10 =
     * 105, which shows "99+" and sets the overflow flag. The launcher badge is updated with the
     * merged count even when logged out, through JPush for two listed brands and BadgeUtils for
     * the rest.
     */
    private void updateMessageUnread(int unreadCount) {
        TextView tvRedDot = (TextView) tabWidget.getChildAt(MESSAGE_TAB_INDEX).findViewById(R.id.pop_number);
        //合并消息计数
        if (UserInfoConfig.getInstance().newMessageNum != 0) {
            unreadCount += UserInfoConfig.getInstance().newMessageNum;
        }

        //更新桌面角标
        String brand = Build.BRAND.toLowerCase();
        switch (brand) {
            case "huawei":
            case "honor":
                JPushInterface.setBadgeNumber(CoreUtils.getContext(), unreadCount);
                break;
            default:
                BadgeUtils.setBadgeCount(unreadCount, CoreUtils.getContext());
                break;
        }

        Logger.debug(TAG, "小红点607:" + unreadCount);
        if (AppLocalConfig.getInstance().isLogin) {
            unreadOverflow = unreadCount > 99;
            tvRedDot.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            tvRedDot.setText(unreadCount > 99 ? "99+" : ("" + unreadCount));
        } else {
            unreadOverflow = false;
            tvRedDot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.warn("ChatMainActivity", "onPause");
        // Location stops on pause only when BaseApp reports no activities in the foreground, so
        // moving between this app's pages does not stop it.
        if (BaseApp.frontCount == 0 && null != locationClient) {
            locationClient.stopLocation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // inForeground stays false from onStop until onResume. During that time showSerialDialog
        // lets through only reward envelopes and conversation dialogs.
        inForeground = false;

        MatchLikeHelper.getInstance().check(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: pending uploads are cancelled, fragments removed, the timer destroyed
        // and receivers unregistered. destroyLocation sets locationClient to null, so the null
        // check further down finds nothing to stop.
        VideoPublisher.getInstance().cancel();
        removeAllFragments();
        MainTimer.getInstance().destroy();
        unregisterLoginStatusReceiver();
        unregisterUserOfflineReceiver();
        unregisterConnectivityReceiver();

        destroyLocation();
        // Clears the base class handler's pending callbacks, including the delayed quiz offer
        // posted in loadConfig.
        handler.removeCallbacksAndMessages(null);
        // The location listener checks this flag and ignores results that arrive after
        // destruction.
        destroyed = true;
        fullWebViewDialog = null;
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        EventBus.getDefault().unregister(this);

        MessageCenter.getInstance().unregister(this);

        // The app database is closed and the moment publishing manager is released before the base
        // class finishes destruction.
        AppDatabase.getInstance().closeDatabase();
        MomentPublishManager.getInstance().release();
        BlurCache.clearOldCache();
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initIntimacy();
        resetVideoDatingStatus();
        userService = new ConfigRepository();
        Intent intent = getIntent();
        // Restored fragments must be hidden before any tab switch, or pages from the previous
        // instance would overlap.
        hideRestoredFragments(savedInstanceState);
        if (AppLocalConfig.getInstance().isLogin) {
            loadMyInfo();
            loadConfig();
            checkLocationPermission();
        }

        registerConnectivityReceiver();
        // checkUpdate runs on every creation whether or not the user is logged in. EventBus
        // registration comes after it, which also delivers the sticky unread count.
        checkUpdate(intent);
        EventBus.getDefault().register(this);

        // Startup dialog timing: the daily-sign item is queued after 2 s (logged-in users only),
        // the heart recommendation after 3 s (all users), and the match-like check runs after 5 s.
        // The AutoDispose scope drops any timer that has not fired when the activity is destroyed.
        if (AppLocalConfig.getInstance().isLogin) {
            //2s后塞入签到弹窗
            Observable.timer(2L, TimeUnit.SECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new io.reactivex.functions.Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            Logger.debug(TAG, "塞入下一个事件643");
                            dialogQueue.offer(new DailySignDialogItem());
                            showSerialDialog();
                        }
                    });
        }
        //3s后塞入心动推荐
        Observable.timer(3L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        dialogQueue.offer(new HeartRecommendDialogItem());
                        showSerialDialog();
                    }
                });

        Observable.timer(5L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aLong -> checkMatchLike(aLong));

        // The launching intent's jump extras are handled here. Later intents reach handleJump
        // through onNewIntent.
        handleJump(intent);
        handleFamilyJump(intent);

        ChatUploadManager.getInstance().startUpload();
    }

    private void checkMatchLike(Long aLong) throws Exception {
        MatchLikeHelper.getInstance().check(this);
    }

    /**
     * 启动主线程定时器
     */
    private void startTimer() {
        if (!ProcessUtils.isMainProcess(this)) {
            return;
        }
        MainTimer timer = MainTimer.getInstance();
        //释放已有的定时器
        if (timer.isRunning()) {
            timer.release();
        }

        timer.setScheduler(TimerScheduler.create());

        timer.addIgnoredPage("RongConversationActivity").
                addIgnoredPage("OtherInfoActivity").
                addIgnoredPage("VideoSpeedDatingActivity").
                addIgnoredPage("ChatCallActivity").
                addIgnoredPage("VideoDateDetailActivity");
        // Each timer tick calls reportAutoCall.
        timer.setTask(() -> onTimerTick());
        //启动定时器
        if (!timer.isRunning() && !timer.start()) {
            Logger.info("TimerSys", "定时器启动失败");
        }
    }

    private void onTimerTick() {
        reportAutoCall();
    }

    /**
     * No auto-call start is reported while a call is in progress.
     */
    private void reportAutoCall() {
        // 通话中不上报
        if (CallManager.getInstance().isInCall()) {
            return;
        }

        getViewModel().reportAutoCallStart(null);
    }

    /**
     * 女性视频速配状态被中断时重置状态
     */
    private void resetVideoDatingStatus() {
        // A status of 1 at creation means the earlier speed-dating session did not end normally.
        // The user is told, and the status is reset to 0.
        if (UserInfoConfig.getInstance().isFemale() && AppLocalConfig.getInstance().getVideoSpeedStatus() == 1) {
            CoreUtils.showToast(R.string.video_speed_dating_status_interrupted);
            AppLocalConfig.getInstance().setVideoSpeedStatus(0);
        }
    }

    private void initIntimacy() {
        new IntimacyUpdater().updateIntimacyList(this);
    }


    /**
     * Turns the Me tab's count badge into a plain dot. Visibility is updated on every call. The
     * first call also tags the view, clears its text and resizes it to 8 dp square with 2 dp right
     * and 6 dp top margins. The tag makes later calls skip the resize. Returns early when the Me
     * tab is missing.
     */
    private void updateMeRedDot(int unreadCount) {
        View tab = tabWidget.getChildAt(ME_TAB_INDEX);
        if (tab == null) {
            return;
        }
        TextView tvRedDot = (TextView) tab.findViewById(R.id.pop_number);
        tvRedDot.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);

        if (tvRedDot.getTag() != null) {
            return;
        }
        tvRedDot.setTag(Boolean.valueOf(true));
        tvRedDot.setText("");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvRedDot.getLayoutParams();
        params.height = params.width = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8.0F);
        params.leftMargin = 0;
        params.rightMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2.0F);
        params.topMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(6.0F);
        tvRedDot.setLayoutParams(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish this screen. It launches the home screen, so the activity and its
        // state stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键回到桌面
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
    }

    private void unregisterConnectivityReceiver() {
        // Paired with registerConnectivityReceiver in initData. It is called only from onDestroy.
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * 检查新版本，有更新时打开升级页面
     */
    public void checkUpdate(Intent intent) {
        // An update with a null versionCode, or one not higher than the installed version, is
        // ignored. Otherwise the force flag is parsed with Integer.parseInt, which requires
        // forceUpdate to be numeric, and AppUpdateActivity receives the flag, the last version,
        // the URL, the fix log and a fixed size string.
        userService.checkUpdate()
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UpdateInfo>() {
                    @Override
                    public void onNext(UpdateInfo updateInfo) {
                        Integer versionCode = updateInfo.versionCode;
                        if (versionCode == null) {
                            return;
                        }
                        int currentVersionCode = CoreUtils.getVersionCode(CoreUtils.getContext());
                        if (versionCode.intValue() > currentVersionCode) {
                            String fixLog = updateInfo.fixLog;
                            forceUpdateFlag = Integer.parseInt(updateInfo.forceUpdate);
                            String lastVersion = updateInfo.lastVersion;
                            String url = updateInfo.url;
                            Bundle bundle = new Bundle();
                            bundle.putInt("responseFP", forceUpdateFlag);
                            bundle.putString("responseLastVersion", lastVersion);
                            bundle.putString("responseUrl", url);
                            bundle.putString("fixLog", fixLog);
                            bundle.putString("fileSize", "10.2M");
                            AppUpdateActivity.start(mRxActivity, bundle);
                        }
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        return false;
                    }
                });
    }

    private void loadConfig() {
        LoginRepository.getInstance().getConfig().as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<MFConfig>() {
                    @Override
                    public void onNext(MFConfig mfConfig) {

                        // The quiz item is queued 3 s later through the handler. The
                        // showSerialDialog call here runs at once, so the quiz shows only when a
                        // later call empties the queue down to it.
                        if (mfConfig.showQuiz && AppLocalConfig.getInstance().shouldShowQuiz()) {
                            handler.postDelayed(() -> offerQuizDialog(), 3000L);
                            showSerialDialog();
                        }
                        if (!TextUtils.isEmpty(mfConfig.baseInfo)) {
                            // The local file name is the hash of the base-info URL, so a changed
                            // URL leads to a new download. An existing file is reused. Without
                            // external storage nothing is downloaded.
                            String fileName = HashUtils.hash(mfConfig.baseInfo);
                            File parentFilesDir = BaseApp.appContext.getExternalFilesDir(null);
                            if (parentFilesDir != null) {
                                String path = parentFilesDir.getAbsolutePath() + File.separator + fileName;
                                File file = new File(path);
                                if (!file.exists()) {
                                    // 文件不存在时下载
                                    downloadBaseInfo(mfConfig.baseInfo, path);
                                }
                            }
                        }
                        // configLoaded is set and LoadMFConfigSuccessEvent posted before the tabs
                        // are rebuilt, so the loaded config can change which tabs appear.
                        configLoaded = true;

                        EventBus.getDefault().post(new LoadMFConfigSuccessEvent());

                        initTabs();
                        // initTabs removes all tab views, so the avatar must be looked up again in
                        // the new message tab.
                        avatarView = (CornerImageView) tabWidget.getChildAt(MESSAGE_TAB_INDEX).findViewById(R.id.ivAvatar);

                        loginIm();

                        startTimer();
                    }

                    private void offerQuizDialog() {
                        dialogQueue.offer(new QuizDialogItem());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, IM login and the timer still start, but the tabs keep the
                        // layout built in initWidgets.
                        super.onError(e);
                        loginIm();

                        startTimer();
                    }
                });
    }

    private void downloadBaseInfo(String baseInfo, String path) {
        // MainApi saves the file at the given path. Nothing else happens on success.
        MainApi.getInstance().downloadFile(baseInfo, path)
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<File>() {
                    @Override
                    public void onNext(File file) {

                    }
                });
    }

    private void loadMyInfo() {
        // The side effect runs in doOnNext, so EmptyObserver only keeps the subscription alive
        // until ON_DESTROY.
        LoginRepository.getInstance().getMyInfo()
                .doOnNext((io.reactivex.functions.Consumer<UserInfoConfig>) userInfoConfig -> onMyInfoLoaded(userInfoConfig))
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new EmptyObserver());
    }

    private void onMyInfoLoaded(UserInfoConfig userInfoConfig) throws Exception {
        // Reward type 0 appends general envelopes to the end of the queue. A user who still needs
        // a picture is then sent to the avatar upload page.
        loadRewardList(0);
        if (userInfoConfig.needPic) {
            UploadAvatarActivity.start(mRxActivity);
        }
    }

    /**
     * 拉取红包并插入弹窗队列，非 0 时插入到队列最前面
     */
    private void loadRewardList(int rewardType) {
        MainApi.getInstance().getRewardList(rewardType)
                .delay(2L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<RewardShowBean>() {
                    @Override
                    public void onNext(RewardShowBean w) {
                        if (w != null && w.list.size() > 0) {

                            if (rewardType != 0) {
                                lastRewardShowBean = w;
                                Logger.info("mmmm", "塞入下一个事件指定的红包，插入到最前面852");
                                LinkedBlockingQueue<Object> newQueue = new LinkedBlockingQueue<>();
                                newQueue.offer(new RewardEnvelopeEvent(w, false));

                                Object o = dialogQueue.poll();

                                while (o != null) {
                                    newQueue.offer(o);
                                    o = dialogQueue.poll();
                                }
                                dialogQueue = newQueue;
                            } else {
                                Logger.info("mmmm", "塞入下一个事件854");
                                dialogQueue.offer(new RewardEnvelopeEvent(w, false));
                            }
                        }
                        showSerialDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showSerialDialog();
                    }

                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(NextDialogEvent event) {
        // While dialogs are paused, advance requests are dropped. DialogPauseEvent posts a fresh
        // NextDialogEvent when the pause ends.
        if (dialogSuppressed) {
            return;
        }
        Logger.debug("mmmm", "下一个事件755");
        // serialDialogShowing stays true during the 500 ms wait, so no other caller can start a
        // dialog in the gap. The flag is cleared when the timer fires and also if the subscription
        // is disposed first, so a destroyed activity does not leave it set.
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                    onNextDialogDisposed();
                })
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aLong -> onNextDialogTimer(aLong));
    }

    private void onNextDialogDisposed() throws Exception {
        serialDialogShowing = false;
        Logger.verbose(TAG, "onMainEvent() dispose mIsShowSerialDialog: " + serialDialogShowing, true);
    }

    private void onNextDialogTimer(Long aLong) throws Exception {
        serialDialogShowing = false;
        Logger.verbose(TAG, "onMainEvent() onNext mIsShowSerialDialog: " + serialDialogShowing, true);
        showSerialDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(DialogPauseEvent event) {
        // Unpausing posts NextDialogEvent, which clears serialDialogShowing after 500 ms and shows
        // the next item.
        dialogSuppressed = event.isPaused();

        if (!dialogSuppressed) {
            EventBus.getDefault().post(new NextDialogEvent());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ActivityDestroyEvent event) {
        // The reward dialog saved through onDialogCreated is dismissed and the reference dropped
        // when a call screen reports destruction.
        CommonDialog dialog = rewardDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        rewardDialog = null;
    }

    /**
     * True from the moment showSerialDialog takes an item until a NextDialogEvent timer or
     * disposal clears it. Only one queued dialog shows at a time.
     */
    private boolean serialDialogShowing = false;
    /**
     * Set by DialogPauseEvent. While true, showSerialDialog returns and NextDialogEvent is
     * ignored.
     */
    private boolean dialogSuppressed = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ConversationDialogTriggerEvent event) {
        Logger.info("mmmm", "塞入下一个事件763");
        // The conversation item is queued only when a conversation page is on top.
        // serialDialogShowing is forced to false so it can show even while another item is marked
        // as showing.
        if (ChatApp.getCurrentActivityRef().get() instanceof RongConversationActivity) {
            dialogQueue.offer(new ConversationDialogItem());
            serialDialogShowing = false;
            showSerialDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EarnMoneyTriggerEvent event) {
        Logger.info("mmmm", "塞入下一个事件770");
        dialogQueue.offer(new EarnMoneyDialogItem());
        showSerialDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(AutoGreetTriggerEvent event) {
        Logger.info("mmmm", "塞入下一个事件760");
        dialogQueue.offer(new AutoGreetDialogItem());
        showSerialDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CardGuideDialogItem event) {
        // The card guide is put at the front of the queue and shown at once, unless this activity
        // is finishing or destroyed.
        if (!mRxActivity.isDestroyed() && !mRxActivity.isFinishing()) {
            LinkedBlockingQueue<Object> newQueue = new LinkedBlockingQueue<>();
            newQueue.offer(new CardGuideDialogItem());
            Object o = dialogQueue.poll();

            while (o != null) {
                newQueue.offer(o);
                o = dialogQueue.poll();
            }
            dialogQueue = newQueue;
            showSerialDialog();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RewardEnvelopeEvent event) {
        Logger.info("mmmm", "塞入下一个事件960");
        // Every reward event is queued and shown whether or not its ids were seen. For
        // specified-task events, handledTaskIds records the ids the first time they arrive.
        if (event.isSpecifiedTask() && !handledTaskIds.contains(event.getRewardShowBean().taskIds)) {
            dialogQueue.offer(event);
            showSerialDialog();
            handledTaskIds.add(event.getRewardShowBean().taskIds);
        } else {
            dialogQueue.offer(event);
            showSerialDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(AntiFraudDialogItem event) {
        dialogQueue.offer(new AntiFraudDialogItem());
        showSerialDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(SwitchDynamicTabEvent event) {
        tabWidget.setCurrentTab(DYNAMIC_TAB_INDEX);
    }

    /**
     * 收到消息时，不在消息页则在消息 Tab 上显示发送者头像
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ReceiveMessageEvent event) {
        // Nothing happens on the message tab. Elsewhere, the message tab shows the sender's avatar
        // for a CustomerMessage in a normal conversation whose user has an icon.
        int currentIndex = currentTabIndex;
        int messageIndex = MESSAGE_TAB_INDEX;
        if (currentIndex == messageIndex) {
            return;
        }
        if (currentIndex != messageIndex &&
                event.message instanceof CustomerMessage && MessageUtils.isNormalConversation(event.targetId)) {
            CustomerMessage msg = (CustomerMessage) event.message;
            if (msg.getUser() != null && msg.getUser().icon != null) {
                avatarView.setVisibility(View.VISIBLE);
                ImageManager.getInstance().newRequest()
                        .url(msg.getUser().icon)
                        .placeholder(R.drawable.bg_head_default)
                        .error(R.drawable.bg_head_default)
                        .into(mRxActivity, avatarView);
            }
        }
    }

    private void uploadNetEaseToken() {
        // The token is uploaded once per account. The flag is set only on success, so a failure is
        // retried at the next login initialisation.
        if (!UserInfoConfig.getInstance().hasUploadNetEaseToken()) {
            NetEaseUtil.INSTANCE.getNetEaseToken().flatMap(token -> uploadToken(token))
                    .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<ApiResponse>() {
                        @Override
                        public void onNext(ApiResponse data) {
                            UserInfoConfig.getInstance().setHasUploadNetEaseToken(true);
                        }
                    });
        }
    }

    private static ObservableSource<ApiResponse> uploadToken(String token) throws Exception {
        return ConfigRepository.getInstance().reportWithToken(token);
    }


    /**
     * 从队列中取出下一个弹窗展示，同一时间只展示一个
     */
    private void showSerialDialog() {
        // Steps: stop if a dialog is showing or dialogs are paused. Peek so that a blocked item
        // stays at the head. In the background, block everything except reward envelopes and
        // conversation dialogs. Example: with [DailySign, Envelope] in the background, the
        // envelope also waits behind DailySign. Poll, set the flag, and dispatch by type.
        Logger.verbose(TAG, "showSerialDialog() called mIsShowSerialDialog: " + serialDialogShowing + ", queueSize:" + dialogQueue.size(), true);

        if (serialDialogShowing || dialogSuppressed) {
            return;
        }
        Object nextObject = dialogQueue.peek();
        if (nextObject == null) {
            return;
        }
        // 不在前台时只展示红包和会话页弹窗
        if (!(nextObject instanceof RewardEnvelopeEvent) && !inForeground && !(nextObject instanceof ConversationDialogItem)) {
            Logger.verbose(TAG, "showSerialDialog() called 不是红包 && 不在顶部", true);
            return;
        }
        Object o = dialogQueue.poll();

        if (o == null) {
            return;
        }

        serialDialogShowing = true;
        Logger.verbose(TAG, "showSerialDialog() called mIsShowSerialDialog: " + serialDialogShowing, true);
        if (o instanceof RewardEnvelopeEvent) {
            // In check mode, reward envelopes, heart recommendations, earn-money and auto-greet
            // items are skipped by posting NextDialogEvent, which clears the flag after 500 ms and
            // moves on.
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.info(TAG, "审核模式不显示红包");
                EventBus.getDefault().post(new NextDialogEvent());
            } else {
                RewardEnvelopeEvent tmp = (RewardEnvelopeEvent) o;
                // A specified-task event opens the task envelope. Any other event opens the list
                // envelope with the bean's list.
                if (tmp.isSpecifiedTask()) {
                    showRewardEnvelope(tmp.getRewardShowBean().taskIds);
                } else {
                    showRedEnvelope(tmp.getRewardShowBean().taskIds, tmp.getRewardShowBean().list);
                }
            }
        } else if (o instanceof DailySignDialogItem) {
            //每日签到弹框
            showDailySign();
        } else if (o instanceof HeartRecommendDialogItem) {    // 心动推荐
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.info(TAG, "审核模式不显示心动推荐");
                EventBus.getDefault().post(new NextDialogEvent());
            } else {
                showHeartRecommend();
            }
        } else if (o instanceof ConversationDialogItem) {
            showChatGuide();
        } else if (o instanceof EarnMoneyDialogItem) {  // 我要赚钱
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.info(TAG, "审核模式不显示我要赚钱弹窗");
                EventBus.getDefault().post(new NextDialogEvent());
            } else {
                showEarnMoney();
            }
        } else if (o instanceof AutoGreetDialogItem) { // 自动打招呼
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.info(TAG, "审核模式不显示自动打招呼弹窗");
                EventBus.getDefault().post(new NextDialogEvent());
            } else {
                showAutoGreet();
            }
        } else if (o instanceof CardGuideDialogItem) {
            // The card guide is an activity, not a dialog. This method does not post
            // NextDialogEvent for it.
            CardAnimationFirstActivity.start(mRxActivity);
        } else if (o instanceof AntiFraudDialogItem) {
            // 防诈骗提示
            if (currentTabIndex == MESSAGE_TAB_INDEX) {
                showAntiFraudDialog();
            } else {
                EventBus.getDefault().post(new NextDialogEvent());
            }
        } else if (o instanceof QuizDialogItem) {
            QuizDialogHelper.show(mRxActivity);
        } else {
            // An item of an unknown type is dropped, and the method calls itself to try the next
            // one.
            serialDialogShowing = false;
            showSerialDialog();
        }
    }

    private void showAntiFraudDialog() {
        // The anti-fraud dialog cannot be cancelled and closes only through its two buttons. The
        // image loads the configured picture over a placeholder when one is set. The "more" button
        // opens the configured web page before dismissing.
        View dialog = LayoutInflater.from(mRxActivity).inflate(R.layout.v_prevent_frau_dialog, null);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        ImageView ivView = (ImageView) dialog.findViewById(R.id.ivView);
        Button btnMore = (Button) dialog.findViewById(R.id.btnMore);

        if (MFConfig.getInstance().treatPic != null) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.img_fzp_tc);
            Glide.with(mRxActivity).load(MFConfig.getInstance().treatPic).apply(requestOptions).into(ivView);
        }
        CommonDialog customeDialog = new CommonDialog.Builder(mRxActivity).setContentView(dialog)
                .setCancelable(false).setCanceledOnTouchOutside(false).build();
        customeDialog.show();
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlActivity.start(mRxActivity, MFConfig.getInstance().treatH5);
                customeDialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customeDialog.dismiss();
            }
        });
        // Marking the dialog as shown stops the tab listener from posting another anti-fraud item
        // on later visits to the message tab.
        AppLocalConfig.getInstance().antiFraudShown = true;
        customeDialog.setOnDismissListener(dialogInterface -> onAntiFraudDismiss(dialogInterface));
    }

    private static void onAntiFraudDismiss(DialogInterface dialog) {
        // 关闭后继续弹窗队列
        EventBus.getDefault().post(new NextDialogEvent());
    }

    /**
     * 弹出自动打招呼弹窗
     */
    private void showAutoGreet() {
        // This only posts an event. The queue moves on when something posts NextDialogEvent, for
        // example onActivityResult after returning with REQUEST_CODE_EARN_MONEY.
        EventBus.getDefault().post(new ShowAutoGreetEvent());
    }

    private void showEarnMoney() {
        EventBus.getDefault().post(new ShowEarnMoneyEvent());
    }

    private void showChatGuide() {
        // The chat guide check runs against the activity on top, which showSerialDialog lets
        // through even when this screen is in the background.
        ChatNotificationHelper.checkAndNotify(ChatApp.getCurrentActivityRef().get());
    }

    private void showHeartRecommend() {
        // If no subscriber is registered for HeartRecommendEvent, EventBus sends NoSubscriberEvent
        // instead, and the handler below advances the queue.
        EventBus.getDefault().post(new HeartRecommendEvent());
    }

    /**
     * EventBus wraps any posted event that has no subscriber in a NoSubscriberEvent. Only a
     * wrapped HeartRecommendEvent is acted on here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(org.greenrobot.eventbus.NoSubscriberEvent event) {
        // No recommend panel is up (its date page is not built): the queue goes on past the item.
        if (event.originalEvent instanceof HeartRecommendEvent) {
            EventBus.getDefault().post(new NextDialogEvent());
        }
    }

    /**
     * 指定任务领取红包，弹出红包弹窗
     */
    private void showRewardEnvelope(String taskIds) {
        Logger.verbose(TAG, "showRewardEnvelope() called with: taskIds = [" + taskIds + "]", true);
        com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ChatNormalService.class)
                .showRewardEnvelope(ChatApp.getCurrentActivityRef().get(), taskIds, new RewardDialogListener() {

                    @Override
                    public void onReceived() {
                        rewardDialog = null;
                        Logger.info("mmmm", "发送下一个事件1044");
                        // 下一个事件
                        EventBus.getDefault().post(new NextDialogEvent());
                    }

                    @Override
                    public void onClosed() {
                        rewardDialog = null;
                    }

                    @Override
                    public void onDialogCreated(@org.jetbrains.annotations.NotNull CommonDialog dialog) {
                        ChatMainActivity.this.rewardDialog = dialog;
                    }
                });
    }

    /**
     * Set only by loadRewardList for a non-zero reward type, and consumed by onShowLastReward,
     * which sets it back to null.
     */
    RewardShowBean lastRewardShowBean = null;
    /**
     * The current reward dialog reported through onDialogCreated, so that ActivityDestroyEvent can
     * dismiss it.
     */
    private CommonDialog rewardDialog;
    /**
     * Task ids of specified reward events already seen. Ids are added and never removed.
     */
    private Set<String> handledTaskIds = new HashSet<>();

    /**
     * Returns when there is no top activity. Each of the three callbacks posts NextDialogEvent, so
     * the queue moves on after the dialog is created without waiting for it to close.
     */
    private void showRedEnvelope(String taskIds, List<RewardShowBean.RewardList> list) {
        Logger.verbose(TAG, "showRedEnvelope() called with: taskIds = [" + taskIds + "]", true);
        if (ChatApp.getCurrentActivityRef().get() == null) {
            return;
        }

        com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ChatNormalService.class)
                .showRedEnvelope(ChatApp.getCurrentActivityRef().get(), taskIds, list
                        , new RewardDialogListener() {

                            @Override
                            public void onReceived() {
                                rewardDialog = null;
                                Logger.info("mmmm", "发送下一个事件838");
                                // 下一个事件
                                EventBus.getDefault().post(new NextDialogEvent());
                            }

                            @Override
                            public void onClosed() {
                                // 下一个事件
                                EventBus.getDefault().post(new NextDialogEvent());
                                rewardDialog = null;
                            }

                            @Override
                            public void onDialogCreated(@org.jetbrains.annotations.NotNull CommonDialog dialog) {
                                EventBus.getDefault().post(new NextDialogEvent());
                                ChatMainActivity.this.rewardDialog = dialog;
                            }
                        });
    }

    private void showDailySign() {
        // The sign-in page opens only when daily sign is enabled and MainApi has no sign record
        // for this user. The record is written right after showing, so the page opens once per
        // record. Otherwise the queue moves on at once.
        if (UserInfoConfig.getInstance().daySign &&
                !MainApi.getInstance().hasSigned(UserInfoConfig.getInstance().id)) {
            showFullWebDialog(WebConstants.GET_MAKE_FRIEND_URL);
            MainApi.getInstance().markSigned(UserInfoConfig.getInstance().id);
        } else {
            // 下一个事件
            Logger.debug(TAG, "发送下一个事件858");
            EventBus.getDefault().post(new NextDialogEvent());
        }
    }

    /**
     * Fixed order: friends or dating slot, then an optional dating slot when not in check mode,
     * then message, then dynamic when enabled and not in check mode, then Me. Message and Me are
     * always added. Example: a female user (showFriendTab is true) with dynamic on gets friends 0,
     * dating 1, message 2, dynamic 3, Me 4.
     */
    private void initTabs() {
        boolean needFriendTab = AppLocalConfig.getInstance().showFriendTab;
        tabWidget.removeAllViews();

        MESSAGE_TAB_INDEX = -1;
        ME_TAB_INDEX = -1;
        FRIENDS_TAB_INDEX = -1;
        DYNAMIC_TAB_INDEX = -1;
        DATING_TAB_INDEX = -1;
        int index = 0;

        if (needFriendTab) {
            FRIENDS_TAB_INDEX = index++;
            tabWidget.addTab(R.drawable.btn_friends_selector,
                    R.string.main_chat,
                    FRIENDS_TAB_INDEX, R.color.a_text_chat_tab_friend);
        } else if (!MFConfig.getInstance().hideDatingTab) {
            FRIENDS_TAB_INDEX = index++;
            tabWidget.addTab(R.drawable.btn_friends_selector,
                    R.string.main_dating,
                    FRIENDS_TAB_INDEX, R.color.a_text_chat_tab_friend);
        }
        if (!AppConfig.getInstance().isCheckMode()) {

            if (UserInfoConfig.getInstance().isFemale()) {
                DATING_TAB_INDEX = index++;
                tabWidget.addTab(R.drawable.btn_setting_selector,
                        R.string.me_setting,
                        DATING_TAB_INDEX, R.color.a_text_chat_tab_dating);
            } else if (!needFriendTab) {
                DATING_TAB_INDEX = index++;
                tabWidget.addTab(R.drawable.btn_dating_selector,
                        R.string.main_chat,
                        DATING_TAB_INDEX, R.color.a_text_chat_tab_dating);
            } else if (!MFConfig.getInstance().hideDatingTab) {
                DATING_TAB_INDEX = index++;
                tabWidget.addTab(R.drawable.btn_dating_selector,
                        R.string.main_dating,
                        DATING_TAB_INDEX, R.color.a_text_chat_tab_dating);
            }
        }

        //消息
        MESSAGE_TAB_INDEX = index++;
        tabWidget.addTab(R.drawable.btn_news_selector,
                R.string.main_message,
                MESSAGE_TAB_INDEX, R.color.a_text_chat_tab_chat);

        if (!AppConfig.getInstance().isCheckMode() && AppConfig.getInstance().showDynamicModel()) { // 动态模块开关关闭，则不显示动态模块
            //动态
            DYNAMIC_TAB_INDEX = index++;
            tabWidget.addTab(R.drawable.btn_dynamic_selector,
                    R.string.dynamic,
                    DYNAMIC_TAB_INDEX,
                    R.color.a_text_chat_tab_dynamic);
        }

        //我的
        ME_TAB_INDEX = index++;
        tabWidget.addTab(R.drawable.btn_me_selector,
                R.string.main_me,
                ME_TAB_INDEX, R.color.a_text_chat_tab_me);

        syncTabIndexes();

        // lastTabIndex 0 and currentTabIndex -1 make the next selection of tab 0 count as a
        // reselect of slot 0. The -1 keeps it past the 200 ms repeat guard.
        lastTabIndex = 0;
        currentTabIndex = -1;
        lastTabSwitchTime = 0L;
        initTabListener();
        tabWidget.setCurrentTab(0);
    }

    private void syncTabIndexes() {
        // PageChangeEvent keeps its own copies of the indexes. They must be refreshed each time
        // initTabs renumbers the tabs.
        PageChangeEvent.setFriendsTabIndex(FRIENDS_TAB_INDEX);
        PageChangeEvent.setDatingTabIndex(DATING_TAB_INDEX);
        PageChangeEvent.setDynamicTabIndex(DYNAMIC_TAB_INDEX);
        PageChangeEvent.setMeTabIndex(ME_TAB_INDEX);
        PageChangeEvent.setMessageTabIndex(MESSAGE_TAB_INDEX);
    }

    /**
     * 页面重建时隐藏已恢复的 Fragment
     */
    private void hideRestoredFragments(Bundle savedInstanceState) {
        // A fresh start has no saved state and nothing to hide. On re-creation, each restored
        // fragment is hidden so that only the one shown by the next switch is visible.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                transaction.hide(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    private void initTabListener() {
        tabChangeListener = new SingleTabWidget.OnTabChangedListener() {
            @Override
            public void onTabChanged(int tabIndex) {
                Logger.debug(TAG, "onTabChanged:" + tabIndex);

                // 200ms 内重复点击同一个 Tab 忽略（消息 Tab 除外）
                if (currentTabIndex != -1 && tabIndex == currentTabIndex
                        && System.currentTimeMillis() - lastTabSwitchTime < 200L
                        && tabIndex != MESSAGE_TAB_INDEX) {
                    return;
                }

                // A logged-out user tapping dynamic or message is asked to log in, and the widget
                // is set back to the current tab.
                if (!AppLocalConfig.getInstance().isLogin) {
                    if (tabIndex == DYNAMIC_TAB_INDEX || tabIndex == MESSAGE_TAB_INDEX) {
                        LoginHelper.needLogin(ChatMainActivity.this);
                        tabWidget.setCurrentTab(currentTabIndex);
                        return;
                    }
                }
                if (tabIndex == MESSAGE_TAB_INDEX) {
                    avatarView.setVisibility(View.GONE);
                }

                //切换先保存索引值再切换界面
                currentTabIndex = tabIndex;
                lastTabSwitchTime = System.currentTimeMillis();

                Logger.debug(TAG, "onTabChange :" + tabIndex);
                Fragment lastFragment = fragmentManager.findFragmentByTag(getFragmentTag(lastTabIndex));
                if (lastFragment != null && lastFragment instanceof TabFragmentListener) {
                    ((TabFragmentListener) lastFragment).onTabLeave();
                }

                if (tabIndex == lastTabIndex) {
                    Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(tabIndex));
                    if (fragment != null && fragment instanceof TabFragmentListener) {
                        ((TabFragmentListener) fragment).onTabReselected();
                    }
                }

                if (tabIndex == MESSAGE_TAB_INDEX) {
                    MobclickAgent.onEvent(ChatApp.appContext, "switchMessage");
                    // Each entry to the message tab posts an anti-fraud item until that dialog has
                    // been shown once and AppLocalConfig still allows it.
                    if (!AppLocalConfig.getInstance().antiFraudShown && AppLocalConfig.getInstance().shouldShowAntiFraud()) {
                        EventBus.getDefault().post(new AntiFraudDialogItem());
                    }
                    setStatusBarDarkFont(false);
                } else {
                    setStatusBarDarkFont(true);
                }
                if (tabIndex == FRIENDS_TAB_INDEX) {
                    OperationHelper.build().onEvent(Constants.CLICK_ENTER_FRIEND_TAB);
                } else if (tabIndex == DATING_TAB_INDEX) {
                    OperationHelper.build().onEvent(Constants.CLICK_ENTER_DATING_TAB);
                }
                EventBus.getDefault().post(new TabChangedEvent(lastTabIndex, tabIndex));
                switchFragment(tabIndex);
                lastTabIndex = tabIndex;

                // The Me tab uses an immersive bar that does not fit the system windows, and
                // refreshes user info each time it is shown. Every other tab restores the base
                // status bar.
                if (tabIndex == ME_TAB_INDEX && ME_TAB_INDEX >= 0) {
                    ImmersionBar
                            .with(ChatMainActivity.this)
                            .fitsSystemWindows(false)
                            .init();
                    currentFragment = fragmentManager.findFragmentByTag(getFragmentTag(tabIndex));
                    if (currentFragment != null
                            && currentFragment instanceof UserFragment) {
                        ((UserFragment) currentFragment).refreshUserInfo();
                    }
                    setImmersive(true);
                } else {
                    initStatusBar();
                    setImmersive(false);
                }
            }
        };
        tabWidget.setOnTabChangedListener(tabChangeListener);
    }

    private void setStatusBarDarkFont(boolean darkFont) {
        ImmersionBar.with(this).statusBarDarkFont(darkFont).init();
    }

    /**
     * 底部采用{@link SingleTabWidget}实现，故每个Fragment的Tag必须唯一
     */
    private String getFragmentTag(int tabIndex) {
        // Example: friends at index 0 with sex 1 gives "MainFragment_1_0". Message at index 2
        // gives "MainFragment_2". Other tabs use only the index, so a renumbering in initTabs can
        // make an existing tag refer to a different tab.
        if (tabIndex == FRIENDS_TAB_INDEX) { // 带上性别，避免切换男女时 Tab 与性别不匹配
            return String.format(FRAGMENT_TAG_FORMAT, UserInfoConfig.getInstance().sex + "_" + tabIndex);
        } else {
            return String.format(FRAGMENT_TAG_FORMAT, Integer.valueOf(tabIndex));
        }
    }


    /**
     * Hides every added, visible fragment held directly by this manager, then shows or adds the
     * chosen one. It is added under its tag only when no fragment has that tag yet. If
     * createFragment returns null, the transaction just hides and commits. The synchronous commit
     * applies the transaction before onTabShow is called.
     */
    private void switchFragment(int tabIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //首先隐藏其他所有相关Fragment
        if (lastTabIndex != -1) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment.isAdded() && !fragment.isHidden()) {
                    transaction.hide(fragment);
                }
            }
        }
        // 显示选中的Fragment
        Fragment toFragment = getOrCreateFragment(tabIndex, fragmentManager);
        if (toFragment != null) {
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            if (toFragment.isAdded()) {
                // 重新显示
                transaction.show(toFragment);
            } else {
                // 添加并提交
                if (fragmentManager.findFragmentByTag(getFragmentTag(tabIndex)) == null) {
                    transaction.add(R.id.cal_frame_layout, toFragment, getFragmentTag(tabIndex));
                }
            }
        }
        transaction.commitNowAllowingStateLoss();
        // onTabShow runs once the transaction is applied, with the page attached.
        if (toFragment instanceof TabFragmentListener) {
            ((TabFragmentListener) toFragment).onTabShow();
        }
    }

    private Fragment getOrCreateFragment(int tabIndex, FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(tabIndex));
        // An existing fragment is reused by tag, and a new one is built only when no fragment has
        // that tag.
        return fragment != null ? fragment : createFragment(tabIndex);
    }

    /**
     * Chooses the page by index. The friends slot builds the friends page when showFriendTab is
     * true, or else the video date wrapper. The dating slot builds the date settings page for
     * female users, or else the make-friend page. An index that matches no tab returns null.
     */
    private Fragment createFragment(int tabIndex) {
        BaseLazyFragment fragment = null;
        if (tabIndex == MESSAGE_TAB_INDEX) {
            // 消息页--放置横幅
            fragment = new MessageFragment(null, (containerId, fragmentManager1, list) -> addMessageBanner(containerId, fragmentManager1, list));
        } else if (tabIndex == ME_TAB_INDEX) {
            fragment = new UserFragment();
        } else if (tabIndex == FRIENDS_TAB_INDEX) {
            if (AppLocalConfig.getInstance().showFriendTab) {
                fragment = new FriendsFragmentBase();
            } else {
                fragment = new VideoDateWrapperFragment();
            }
        } else if (tabIndex == DATING_TAB_INDEX) {
            if (UserInfoConfig.getInstance().isFemale()) {
                fragment = new VideoDateSettingFragment();
            } else {
                fragment = new HomeMakeFriendFragment();
            }
        } else if (tabIndex == DYNAMIC_TAB_INDEX) {
            fragment = new HomeDynamicFragment();
        }
        return fragment;
    }

    private static void addMessageBanner(int containerId, FragmentManager fragmentManager, ArrayList list) {
        // The message page calls back with a container and its fragment manager, and the banner
        // fragment is added there under the name "messageBanner".
        FragmentUtils.addFragment(fragmentManager, CommonBannerFragment.newInstance(list, "messageBanner"), containerId);
    }

    private void removeAllFragments() {
        // Removes every added fragment during onDestroy. Any exception, including one from
        // committing after state was saved, is swallowed so destruction can continue.
        try {
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            FragmentTransaction ft = fm.beginTransaction();

            if (null == fragments || fragments.size() <= 0) {
                return;
            }
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).isAdded()) {
                    ft.remove(fragments.get(i));
                }
            }
            ft.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    private void checkLocationPermission() {
        // PermissionChecker returns 0 for a granted permission. Location starts only if coarse
        // location is already granted, and nothing is requested here.
        if (PermissionChecker.checkPermission(this, "android.permission.ACCESS_COARSE_LOCATION",
                android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) == 0) {
            startLocation();
        }
    }

    private void startLocation() {
        // Skipped when logged out, when a location was already obtained, or when a request is in
        // flight. The client is built once, with the privacy calls made before it is constructed.
        // Later calls reuse the client and just start it again.
        if (!AppLocalConfig.getInstance().isLogin || locationObtained || locationRequesting) {
            return;
        }
        Logger.warn("TelephoneUtil", "正在获取位置信息 ... ", true);
        if (null == locationClient) {
            try {
                //初始化定位
                AMapLocationClient.updatePrivacyShow(ChatApp.appContext, true, true);
                AMapLocationClient.updatePrivacyAgree(ChatApp.appContext, true);
                locationClient = new AMapLocationClient(ChatApp.appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //设置定位回调监听
            locationClient.setLocationOption(buildLocationOption());
            locationClient.setLocationListener(locationListener);
            //启动定位
            locationClient.startLocation();
            locationRequesting = true;
        } else {
            locationClient.startLocation();
            locationRequesting = true;
        }
    }

    /**
     * 拿到权限并开始定位
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(LocationPermissionGrantedEvent event) {
        Logger.warn("TelephoneUtil", "接受 定位权限的申请了  ", true);
        startLocation();
    }

    /**
     * 请求定位权限
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RequestLocationEvent event) {
        if (!AppLocalConfig.getInstance().isLogin
                || locationRequesting
                || locationObtained) {
            return;
        }

        com.yanzhenjie.permission.AndPermission.with(CoreUtils.getContext())
                .runtime()
                .permission(com.yanzhenjie.permission.runtime.Permission.Group.LOCATION)
                .onGranted(data -> onLocationGranted(data))
                .onDenied(data -> onLocationDenied(data))
                .rationale((context, data, executor) -> onLocationRationale(context, data, executor))
                .start();
    }

    /**
     * The grant is turned into a bus event, which the main-thread subscriber handles by starting
     * location.
     */
    private static void onLocationGranted(List data) {
        EventBus.getDefault().post(new LocationPermissionGrantedEvent());
    }

    /**
     * A denial records that permission was asked, then shows a permission dialog with the
     * notification tip as its only title.
     */
    private void onLocationDenied(List data) {
        AppLocalConfig.getInstance().markPermissionRequested();

        ArrayList<String> title = new ArrayList<>();
        title.add(CoreUtils.getString(R.string.notification_tip_2));
        ChatNotificationHelper.showPermissionDialog(this, title);
    }

    /**
     * The rationale records the request and continues it at once, without an explanation screen.
     */
    private static void onLocationRationale(Context context, List data, RequestExecutor executor) {
        AppLocalConfig.getInstance().markPermissionRequested();
        executor.execute();
    }

    private static void onPermissionDialogResult(Boolean aBoolean) {
        AppLocalConfig.getInstance().markPermissionRequested();
    }


    /**
     * One high-accuracy fix without address lookup. setOnceLocationLatest(false) takes the first
     * fix instead of waiting for the most accurate one.
     */
    private AMapLocationClientOption buildLocationOption() {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(false);
        //不返回地址信息
        mLocationOption.setNeedAddress(false);

        return mLocationOption;
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Results after onDestroy are dropped. Otherwise the in-flight flag is cleared for
            // success and failure alike, so a failed fix can be retried.
            if (destroyed) {
                return;
            }
            locationRequesting = false;
            // Error code 0 means success. The coordinates are stored, locationObtained stops
            // further requests, and the location is reported to the server.
            if (amapLocation.getErrorCode() == 0) {
                UserInfoConfig.getInstance().longitude = amapLocation.getLongitude();
                UserInfoConfig.getInstance().latitude = amapLocation.getLatitude();
                locationObtained = true;

                reportLocation(amapLocation);

                Logger.warn("TelephoneUtil",
                        "获取位置成功 longitude = " + amapLocation.getLongitude() + "  , latitude = " + amapLocation.getLatitude(),
                        true);
            } else {
                Logger.debug("TelephoneUtil", "获取位置失败  " + amapLocation.getErrorCode() + "  -- " + amapLocation.getErrorInfo(), true);
            }
        }

        /**
         * 上报当前位置信息
         */
        private synchronized void reportLocation(AMapLocation location) {
            UserAccountApi.getInstance()
                    .updateLocation(location.getLongitude(), location.getLatitude())
                    .retryWhen(new ApiErrorHandler())
                    .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(ChatMainActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new EmptyObserver());
        }
    };

    /**
     * Set only after a successful fix. Once true, startLocation and RequestLocationEvent do
     * nothing for the rest of this activity's life.
     */
    private boolean locationObtained = false;
    private boolean spareFlag = false;
    private boolean newUser = false;
    private boolean reserveFlag = false;

    /**
     * The in-flight flag is reset and the listener unregistered before the client is destroyed and
     * set to null.
     */
    private void destroyLocation() {
        if (null != locationClient) {
            locationRequesting = false;
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(InstallApkEvent event) {
        // With a force flag of 1 from checkUpdate, the install request is skipped.
        if (forceUpdateFlag == 1) {
            return;
        }

        com.yanzhenjie.permission.AndPermission.with(mRxActivity)
                .install()
                .rationale((context, file, executor) -> onInstallRationale(event, context, file, executor))
                .onDenied(file -> onInstallDenied(file))
                .file(new File(event.getPath()))
                .start();
    }

    /**
     * The rationale saves the APK path and shows the unknown-sources dialog with
     * REQUEST_INSTALL_UNKNOWN. The executor is not called, so the install continues only through
     * onActivityResult.
     */
    private void onInstallRationale(InstallApkEvent event, Context context, File file, RequestExecutor executor) {
        List<String> title = new ArrayList<>();
        title.add(CoreUtils.getString(R.string.install_unknow_apk));
        pendingApkPath = event.getPath();
        ChatNotificationHelper.showInstallUnknowPermissionDialog(
                mRxActivity, title, REQUEST_INSTALL_UNKNOWN
        );
    }

    private static void onInstallDenied(File file) {
        CoreUtils.showToast(R.string.request_install_permission);
    }

    /**
     * The request code that the install-permission dialog returns with, matched in
     * onActivityResult for the single install retry.
     */
    private final static int REQUEST_INSTALL_UNKNOWN = 2184;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChangeEvent(PageChangeEvent event) {
        if (event != null) {
            // 不显示好友页时，跳好友页改为跳约会页
            if (!AppLocalConfig.getInstance().showFriendTab
                    && event.getIndex() == FRIENDS_TAB_INDEX) {
                tabWidget.setCurrentTab(DATING_TAB_INDEX);
            } else {
                tabWidget.setCurrentTab(event.getIndex());
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenFamilyEvent event) {
        FamilyDetailActivity.Companion.start(mRxActivity, event.getFamilyId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenFamilySquareEvent event) {
        Intent intent = new Intent(mRxActivity, FamilySquareActivity.class);
        mRxActivity.startActivity(intent);
    }

    /**
     * 进入排行榜
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnJump2ChatRoomRank event) {
        Intent intent = new Intent(mRxActivity, ChatRoomRankActivity.class);
        mRxActivity.startActivity(
                intent.putExtra("roomId", event.getRoomId())
        );
    }

    /**
     * 发布视频动态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(PublishVideoMomentEvent event) {
        // The task is registered with MomentPublishManager as type 2 before upload, and the
        // callback reports success or failure back to it. The picture error callback is not used
        // for videos.
        MomentPublishManager.getInstance().addVideoTask(event.getContent(), 2);
        VideoPublisher.getInstance().requestVideoSign(this, event.getVideoPath(), event.getCoverPath(), event.getContent(), new VideoPublisher.PublishCallback() {
            @Override
            public void onSuccess() {
                Logger.info(TAG, "发布动态成功");
                MomentPublishManager.getInstance().onPublishSuccess();
            }

            @Override
            public void onVideoError(String videoPath, String coverPath) {
                Logger.info(TAG, "发布动态失败 videoPath:" + videoPath + " coverPath:" + coverPath);
                MomentPublishManager.getInstance().onPublishFailed();
            }

            @Override
            public void onPicsError(String content, List<AlbumBean> data) {
            }
        });
    }

    /**
     * 发布图片动态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(StartReleasePictureDynamicEvent event) {
        // Picture moments are registered as type 1. Only onSuccess and onPicsError update the
        // manager.
        MomentPublishManager.getInstance().addImageTask(event.getContent(), event.getPics(), 1);

        VideoPublisher.getInstance().compressAndPublishPics(this, event.getContent(), event.getPics(),
                new VideoPublisher.PublishCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.info(TAG, "发布动态成功");
                        MomentPublishManager.getInstance().onPublishSuccess();
                    }

                    @Override
                    public void onPicsError(String content, List<AlbumBean> data) {
                        Logger.info(TAG, "发布动态失败 content:" + content + " albumBeans size:" + data.size());
                        MomentPublishManager.getInstance().onPublishFailed();
                    }

                    @Override
                    public void onVideoError(String videoPath, String coverPath) {

                    }
                });
    }

    /**
     * 清空发布动态队列
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(ClearPublishQueueEvent event) {
        // Clears the manager's pending publish tasks, passing this activity as context.
        MomentPublishManager.getInstance().clearQueue(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenHalfWebEvent event) {
        // A new half web dialog is refused while the previous one is still showing. It is shown on
        // the top activity when that is a FragmentActivity. The JS callback is attached after the
        // show call.
        LiveHalfWebViewDialog dialog = halfWebViewDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        halfWebViewDialog = LiveHalfWebViewDialog.newInstance(
                event.getUrl(), false, event.getExtra());
        if (BaseApp.getCurrentActivityRef().get() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) BaseApp.getCurrentActivityRef().get();
            halfWebViewDialog.show(activity.getSupportFragmentManager(), "LiveActivityDialogFragment");
        } else if (BaseApp.getCurrentActivityRef().get() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) BaseApp.getCurrentActivityRef().get();
            halfWebViewDialog.show(activity.getSupportFragmentManager(), "LiveActivityDialogFragment");
        }
        LiveHalfWebViewDialog currentDialog = halfWebViewDialog;
        currentDialog.setJsCallback(new JsDialogCallback(currentDialog));
    }

    private LiveHalfWebViewDialog halfWebViewDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RechargeEvent event) {
        // Opens the chat recharge web page with the base class's default flags and records a click
        // statistic.
        UrlActivity.startWithExtra(mRxActivity, WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW, false, DEFAULT_FLAGS, true);
        OperationHelper.build().onEvent("NEWS CilckRechargeButtonOfMine");
    }

    /**
     * H5 弹窗的 JS 回调
     */
    class JsDialogCallback extends JsBridgeCallback {

        private DialogFragment dialog;

        public JsDialogCallback(DialogFragment dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onCloseDialog() {
            dialog.dismiss();
        }

        @Override
        public void onCoinChanged(int coin) {
            Logger.info(TAG, "onCoinChanged : " + coin);
        }

        @Override
        public void refreshCoin(@NonNull String coin) {
            Logger.info(TAG, "refreshCoin : " + coin);
        }

        @Override
        public void onResult(boolean success, String data, String extra) {
        }

        @Override
        public void onStatusChanged(int status) {
        }

        @Override
        public void onCountChanged(int count) {
        }
    }

    /**
     * Created lazily the first time it is needed. ViewModelProvider scoped to this activity
     * returns the same instance on every call.
     */
    private ChatMainViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(ChatMainViewModel.class);
        }
        return viewModel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each top-level fragment receives the result too, so a page that started an activity
        // through this one still gets its answer.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        // 从我要赚钱返回后延时继续弹窗队列
        if (requestCode == REQUEST_CODE_EARN_MONEY) {
            Logger.info("mmmm", "从我要赚钱回来了");
            Observable.timer(500L, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new io.reactivex.functions.Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            Logger.info("mmmm", "发送下一个事件1214");
                            EventBus.getDefault().post(new NextDialogEvent());
                        }
                    });
        } else if (requestCode == REQUEST_INSTALL_UNKNOWN) {
            // Retries the install once with the saved path, then clears the path. The retry
            // rationale does nothing, and a denial shows the permission toast.
            if (pendingApkPath == null) {
                return;
            }
            com.yanzhenjie.permission.AndPermission.with(mRxActivity)
                    .install()
                    .rationale((context, file, executor) -> onRetryInstallRationale(context, file, executor))
                    .onDenied(file -> onRetryInstallDenied(file))
                    .file(new File(pendingApkPath))
                    .start();
            pendingApkPath = null;
        }
    }

    private static void onRetryInstallDenied(File file) {
        CoreUtils.showToast(R.string.request_install_permission);
    }

    private static void onRetryInstallRationale(Context context, File file, RequestExecutor executor) {
    }

    /**
     * The request code matched in onActivityResult to resume the dialog queue after the earn-money
     * page returns.
     */
    public static final int REQUEST_CODE_EARN_MONEY = 819;

    /**
     * Starts as true so dialogs can show before the first onResume. onStop sets it to false and
     * onResume sets it back to true.
     */
    private boolean inForeground = true;

    private void checkUploadLog() {
        // The stored string is converted by Utils.strBool. When the result is true, the log upload
        // starts after 3 s.
        if (Utils.strBool(SpUtils.getString(CoreUtils.getContext(), "need_upload_log_key"))) {
            postDelayed(() -> uploadLog(), 3000L);
        }
    }

    private void uploadLog() {
        Logger.error(TAG, "开始上传日志");
        LogUploader.upload();
    }

    private void syncConfigData() {
        // Does nothing while logged out. It is called after creation and after relogin.
        if (!AppLocalConfig.getInstance().isLogin) {
            return;
        }
        ChatAppConfigDataHelper.getInstance().startSyncDataFromNetwork(this, null);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_chat_main;
    }

    /**
     * These subscribers do nothing. Having them registered means EventBus delivers these events
     * here instead of wrapping them in NoSubscriberEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IgnoredEvent event) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(TeenModeState event) {}

    /**
     * Static and set to true after config loads. Nothing in this class resets it, so it stays true
     * for the rest of the process.
     */
    public static boolean configLoaded = false;
}
