/*
 * Runs the screen a streamer sees before going live: a camera preview with an optional beauty
 * panel, a clarity choice, a topic field, a protocol checkbox and a one-shot device location
 * lookup. On entry the location permission is requested, and a successful fix stores the
 * coordinates and the city label. Outside record mode a TXLivePusher is built for the preview, and
 * it reports camera and microphone events back through onPushEvent. Pressing the live button
 * checks the checkbox and the camera, then disables the button and sends a start-live request with
 * the topic and an optional "lat,lng". On success the settings are saved, the pusher is released
 * and the live room opens with the chosen camera and clarity. While the screen is resumed, a
 * connectivity receiver fetches the room config until one fetch succeeds, re-enabling the live
 * button.
 */
package com.zenlemex.chatapp.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lormedex.calridex.common.location.LocationUtils;
import com.calridex.audiochat.onevone.beauty.CameraPreview;
import com.calridex.audiochat.onevone.beauty.CameraPreviewImpl;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.danmu.UrlNavigator;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.OnVideoSpeedStatusEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.receiver.ConnectionChangeReceiver;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.utils.Utils;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.common.share.ShareCallback;
import com.zenlemex.chatapp.common.share.SocialShareApi;
import com.zenlemex.chatapp.live.api.LiveRoomApi;
import com.zenlemex.chatapp.live.model.LiveRoomConfig;
import com.zenlemex.chatapp.utils.ActivityJumpUtil;
import com.zenlemex.util.SpUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.llanyu.yll.R;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.UiUtils;

/**
 * 开播前的准备页面。
 */
@Route(path = "/live/ReadyToLiveActivity")
public class ReadyToLiveActivity extends BaseFragmentActivity implements View.OnClickListener, ITXLivePushListener {

    //请求话题列表
    public static final int REQUEST_TOPIC = 100;
    /**
     * Request code for the location settings screen opened by setLocationEnabled; onActivityResult
     * re-checks the system location switch when it returns.
     */
    public static final int REQUEST_LOCATION_SETTING = 3;
    private final static int STATUS_PUSH_STARTED = 1; //推流开始成功
    public int liveMode = 1;
    /**
     * Sets only the camera the pusher config starts with; the camera handed to the live room is
     * tracked separately in useFrontCamera.
     */
    public boolean defaultFrontCamera = true;
    /**
     * 2 matches the standard radio button and 3 the high one; restoreClarityType and
     * onClarityChanged turn any other value into 3, and the value is saved per user and passed to
     * the live room.
     */
    public int clarityType = 3; //默认是高清 直播视频质量
    /**
     * Posted through sendMessage when the pusher reports event 1003.
     */
    private final static int STATUS_PUSH_READY = 2; //准备好了（能收到数据，并且首帧渲染出来了）

    /**
     * Posted through sendMessage when the pusher reports event -1301.
     */
    private final static int MSG_PUSH_FAILED = -2; //推流失败

    private static final int REQUEST_CODE_EXTRA = 101;

    private ImageView backButton;
    private TextView cameraChangeButton;
    private EditText topicTitleEdit;
    private TextView locationCity;
    private TextView agreeProtocolText;
    /**
     * Latitude and longitude are written only on a successful fix, and startLive sends them only
     * when the fix and the enabled flag both hold.
     */
    private double latitude;
    private double longitude;
    private RadioGroup clarityGroup;
    private Button beautyButton;
    private CheckBox agreeCheckBox;
    protected InputMethodManager inputMethodManager;
    private ImageView previewBackBg;
    private ImageView previewAudioBg;

    private TextView liveButton;
    private ConnectionChangeReceiver connectionReceiver;
    private AMapLocationClient locationClient;
    /**
     * Set once the location settings screen has been opened, so setLocationEnabled opens it at
     * most once per activity instance.
     */
    private boolean locationRequested;
    /**
     * Turns true on the first successful fix; afterwards startLocation returns at once and
     * setLocationEnabled no longer opens the settings screen.
     */
    private boolean locationLocated;
    /**
     * Last value passed to setLocationEnabled; startLive includes coordinates only while it is
     * true.
     */
    private boolean locationEnabled;
    private LiveRoomApi liveRoomService;
    /**
     * Becomes true after the first successful config fetch, so later connectivity broadcasts do
     * not fetch again; a failed fetch leaves it false and the next broadcast retries.
     */
    private boolean roomConfigLoaded;
    /**
     * Owns the visible preview; it is created in initPreferences and released from both finish and
     * onDestroy.
     */
    private CameraPreview beautyManager;
    /**
     * Read from the launch intent; when true no pusher is created, the back background is shown
     * and the camera switch is hidden.
     */
    private boolean isRecord = false;
    private String roomId;
    private String announcement;
    private boolean shareEnabled = false;
    private SocialShareApi shareHelper;
    private CommonDialog cameraPermissionDialog;
    /**
     * Flipped by the camera switch button and passed to toLiveActivity, so the live room opens
     * with the camera the preview last used.
     */
    private boolean useFrontCamera = true;

    /**
     * Created only by initLiveStream and set to null by destroyPusher, so each use checks it for
     * null first.
     */
    private TXLivePusher pusher;
    private TXLivePushConfig pushConfig;
    private CommonDialog audioPermissionDialog;
    private AlertDialog permissionDialog;
    private boolean pendingLive;


    /**
     * True on API 18 and above; initLiveStream uses it to choose hardware acceleration mode 2
     * instead of 0.
     */
    @SuppressLint("NewApi")
    private static boolean showPendingNotices() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Packs the arguments under the extra keys; onCreate reads extra_rid and extra_is_record back
     * from the intent.
     */
    public static void start(Context cxt, String rid, boolean isRecord, boolean isMultiLive,
                             boolean onlyAudio) {
        Intent intent = new Intent(cxt, ReadyToLiveActivity.class);
        intent.putExtra("extra_rid", rid);
        intent.putExtra("extra_is_record", isRecord);
        intent.putExtra("extra_is_multi_live", isMultiLive);
        intent.putExtra("extra_only_audio", onlyAudio);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so isRecord, roomId and announcement already hold
        // their values during any setup the base class runs inside that call.
        Intent intent = getIntent();
        isRecord = intent.getBooleanExtra("extra_is_record", false);
        roomId = intent.getStringExtra("extra_rid");
        announcement = intent.getStringExtra("extra_announcement");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ready_to_live;
    }

    @Override
    protected void initStatusBar() {
        // Keeps the view R.id.topView clear of the transparent status bar and gives the navigation
        // bar a white color.
        ImmersionBar.with(this).titleBar(R.id.topView, false).navigationBarColor(R.color.white)
                .transparentStatusBar().init();
    }

    @Override
    protected void initPreferences() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        backButton = findViewById(R.id.playing_btn_back);
        cameraChangeButton = findViewById(R.id.playing_btn_camera_change);
        topicTitleEdit = findViewById(R.id.live_topic_title);
        locationCity = findViewById(R.id.playing_tv_location_city);
        previewBackBg = findViewById(R.id.preview_back_bg);
        previewAudioBg = findViewById(R.id.preview_audio_bg);
        agreeProtocolText = findViewById(R.id.live_agree_protocal);
        clarityGroup = findViewById(R.id.live_clarity_layout);
        beautyButton = findViewById(R.id.btn_live_beauty);
        agreeCheckBox = findViewById(R.id.rb_agree);
        LinearLayout beautyLayout = findViewById(R.id.beautyLayout);
        // The preview view is added as child 0 of beautyLayout and stretched to match the parent
        // in both directions.
        beautyManager = new CameraPreviewImpl(activity);
        beautyLayout.addView(beautyManager.getView(), 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initViews() {
        // While this screen is shown, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // liveButton is assigned only inside this call; listeners and setLiveButtonState read it
        // afterwards.
        initLiveButton();
        restoreClarityType();
        // A true return consumes the Enter key event; editor actions that arrive without a
        // KeyEvent return false and get default handling.
        topicTitleEdit.setOnEditorActionListener((v, actionId, event) -> isSearchKeyEvent(v, actionId, event));
    }

    /**
     * Ignores actionId and the view; the result is true only for a non-null event whose key code
     * is Enter.
     */
    private static boolean isSearchKeyEvent(TextView v, int actionId, KeyEvent event) {
        return null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }


    @Override
    protected void initListeners() {
        liveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cameraChangeButton.setOnClickListener(this);
        agreeProtocolText.setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        clarityGroup.setOnCheckedChangeListener((group, checkedId) -> onClarityChanged(group, checkedId));
        topicTitleEdit.requestFocus(); // 默认让编辑框获取焦点
        beautyButton.setOnClickListener(v -> onBeautyClick(v));
    }

    /**
     * Reads the group's checked id rather than the passed checkedId; the standard button gives 2
     * and every other button gives 3, for example choosing high gives 3.
     */
    private void onClarityChanged(RadioGroup group, int checkedId) {
        int checkedRadioButtonId = group.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.live_clarity_standart) {
            clarityType = 2;
        } else if (checkedRadioButtonId == R.id.live_clarity_hight) {
            clarityType = 3;
        } else {
            clarityType = 3;
        }
        // A live pusher takes the new quality at once; with no pusher the value is only stored.
        if (pusher != null) {
            pusher.setVideoQuality(clarityType, false, false);
        }

        // The value is kept in AppConfig for now; it reaches SharedPreferences only in
        // saveSettingsAndGoLive.
        AppConfig.getInstance().updateClarityType(clarityType);
    }

    private void onBeautyClick(View v) {
        beautyManager.showBeautyPanel();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //视频约会被邀请者，在点击开播按钮后，需要主动停止视频约会
        if ((UserInfoConfig.getInstance().isFemale() && AppLocalConfig.getInstance().getSpeedDatingStatus() == 1)) {
            UiUtils.showToastRes(R.string.video_speed_dating_stop_by_live);
            AppLocalConfig.getInstance().setSpeedDatingStatus(0);
            RxBus.getInstance().send(new OnVideoSpeedStatusEvent(-1));
        }
        // requestLiveRoomConfig and startLiveRequest both use this service, so it must be assigned
        // before either runs.
        liveRoomService = LiveRoomApi.getInstance();
        // Requests the location permission group; a grant starts locating and a denial marks
        // location disabled with an unknown city.
        exitApp();

        // In record mode no pusher is created, so isCameraReady relies only on beautyManager.
        if (isRecord) {
            previewBackBg.setVisibility(View.VISIBLE);
            cameraChangeButton.setVisibility(View.GONE);
        } else {
            previewBackBg.setVisibility(View.GONE);
            cameraChangeButton.setVisibility(View.VISIBLE);
            // Builds the preview pusher for a normal live start.
            getNoticeProxy();
            // The beauty button is made visible only when the beauty SDK is present; otherwise it
            // keeps its layout visibility.
            if (beautyManager.hasBeautySdk()) {
                beautyButton.setVisibility(View.VISIBLE);
            }
        }
        agreeProtocolText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    }


    /**
     * 重新创建推流预览。
     */
    private void getNoticeProxy() {
        // The old pusher is torn down first so its preview and listener are released before a new
        // one replaces the field.
        destroyPusher();
        initLiveStream();
    }

    @Override
    public void finish() {
        // The beauty preview is released as soon as finishing starts, before the exit transition
        // plays.
        beautyManager.release();
        overridePendingTransition(R.anim.translate_enter, R.anim.translate_exit);
        super.finish();
    }


    @Override
    protected void onDestroy() {
        beautyManager.release();
        // Drops every queued callback and message on the handler, such as push status posted from
        // onPushEvent, so none run after destruction.
        handler.removeCallbacksAndMessages(null);
        destroyPusher();
        // Stops and frees the location client and clears the field.
        destroyLocationClient();
        if (shareHelper != null) {
            shareHelper.destroy();
        }
        super.onDestroy();
    }


    private void exitApp() {
        AndPermission.with(this).runtime().permission(Permission.Group.LOCATION).onGranted(permissions -> onLocationPermissionGranted
                (permissions)).onDenied(permissions -> onLocationPermissionDenied(permissions)).rationale((context,
                                                                                                           permissions, executor) -> showPermissionRationale(context, permissions,
                executor)).start();
    }

    /**
     * The granted list is not inspected; any grant starts the lookup.
     */
    private void onLocationPermissionGranted(List<String> permissions) {
        startLocation();
    }

    private void onLocationPermissionDenied(List<String> permissions) {
        setLocationEnabled(false);
        locationCity.setText(R.string.unknown);
    }

    /**
     * Calls execute right away, so the permission request continues without showing the user any
     * rationale.
     */
    private static void showPermissionRationale(Context context, List<String> permissions,
                                                RequestExecutor executor) {
        executor.execute();
    }


    /**
     * 开始定位。
     */
    private void startLocation() {
        if (locationLocated) {//已经定位了就不再定位了，就不再开启该定位了
            return;
        }
        if (locationClient != null) {//之前已经定位过了，现在只要顶一下位就行了。
            locationClient.startLocation();
            return;
        }
        // The loading label is shown only when a new client is created, not on a repeat lookup.
        locationCity.setText(R.string.location_loading);
        // 初始化定位
        try {//判空了application
            // Built from the application instance; if construction throws, locating is abandoned
            // and the label keeps the loading text.
            locationClient = new AMapLocationClient(ChatApp.instance);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(TAG, "context 为null");
            return;
        }
        // 设置定位参数
        locationClient.setLocationOption(createLocationOption());
        // 设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {//如果是定位成功了那么
                    locationLocated = true;//定位标志符=true
                    setLocationEnabled(true);
                    if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                        locationCity.setText(aMapLocation.getCity());
                    } else {
                        locationCity.setText(R.string.unknown);
                    }
                    longitude = aMapLocation.getLongitude();
                    latitude = aMapLocation.getLatitude();
                } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                    setLocationEnabled(false);
                    locationCity.setText(R.string.unknown);
                } else {
                    // Other failures keep location enabled, which can open the settings screen
                    // once if the system switch is off; no coordinates are stored, so startLive
                    // sends none.
                    setLocationEnabled(true);
                    locationCity.setText(R.string.unknown);
                }
            }
        });
        // 开始定位。
        locationClient.startLocation();
    }

    /**
     * 创建定位参数。
     */
    private AMapLocationClientOption createLocationOption() {
        // Configures a single high-accuracy fix with address data, which getCity needs, no active
        // Wi-Fi scan, and a 20000 ms HTTP timeout.
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode
                .Hight_Accuracy);
        // With a one-shot option the client stops after one result, so startLocation on an
        // existing client asks for another single fix.
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(false);
        locationOption.setNeedAddress(true);
        locationOption.setWifiActiveScan(false);
        locationOption.setHttpTimeOut(20 * 1000);
        return locationOption;
    }

    private void destroyLocationClient() {
        if (locationClient != null) {
            // The field is cleared so a later startLocation would build a fresh client.
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private void destroyPusher() {
        if (null != pusher) {
            Logger.error(TAG, "destroyPusher");
            // Steps run in this order: stop the camera preview, stop pushing, detach the listener
            // so no more events reach this activity, then drop the reference.
            pusher.stopCameraPreview(true);
            pusher.stopPusher();
            pusher.setPushListener(null);
            pusher = null;
        }
    }


    /**
     * 按钮监听事件。
     */
    @Override
    public void onClick(View v) {
        // Rapid repeat taps on any of the handled views are ignored.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        //返回
        int id = v.getId();
        if (id == R.id.playing_btn_back || id == R.id.ivBack) {
            finish();
        }
        //切换前后置摄像头
        else if (id == R.id.playing_btn_camera_change) {
            // Switching is refused while the camera is not open; the permission dialog is shown
            // instead.
            if (!isCameraReady()) {
                showCameraPermissionDialog();
                return;
            }
            // This tracks the camera the preview uses. The live room is opened with the same
            // choice.
            useFrontCamera = !useFrontCamera;
            beautyManager.switchCamera(useFrontCamera);
        } else if (id == R.id.live_agree_protocal) {
            // Opens the protocol web page built from the web domain and the live protocol path.
            UrlNavigator.actionStart(this, WebConstants.getFullWebMDomain(WebConstants.LIVE_PROTOCAL_WEB_URL));
        } else if (id == R.id.btn_live) {
            startLive();
        }
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            // Message 740 shows a fixed success toast, and message 741 shows the String carried in
            // msg.obj.
            case 740: {
                UiUtils.showToast("上传封面成功");
                break;
            }
            case 741: {
                UiUtils.showToast((String) msg.obj);
                break;
            }
        }
    }

    private void restoreClarityType() {
        // The key is "checked_sync_live_to_ClarityType" followed by the user id, for example
        // "checked_sync_live_to_ClarityType42" for id 42, and it defaults to 3;
        // saveSettingsAndGoLive writes the same key.
        clarityType = SpUtil.INSTANCE.getInt("cfg", "checked_sync_live_to_ClarityType" + UserInfoConfig
                        .getInstance().id,
                3);
        AppConfig.getInstance().updateClarityType(clarityType);
        // A stored value such as 1 matches neither button, so it is reset to 3 and the high button
        // is checked.
        if (clarityType == 2) {
            clarityGroup.check(R.id.live_clarity_standart);
        } else if (clarityType == 3) {
            clarityGroup.check(R.id.live_clarity_hight);
        } else {
            clarityType = 3;
            clarityGroup.check(R.id.live_clarity_hight);
        }
    }

    /**
     * 点击除输入框外的其他区域时隐藏键盘。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here; a press on empty space hides the
        // keyboard of whatever view has focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        beautyManager.onResume();
        // The button is enabled again on every resume, so a start that failed earlier can be
        // retried.
        setLiveButtonState(true);
        // Registration here is paired with unregistration in onPause.
        registerNetworkReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterNetworkReceiver();
        beautyManager.onPause();
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // A new receiver is made on each resume; onPause unregisters the previous one.
        connectionReceiver = new ConnectionChangeReceiver();
        connectionReceiver.setConnectionListener(new ConnectionChangeReceiver.ConnectionListener() {
            @Override
            public void wifiConnected() {
                onNetworkConnected();
            }

            @Override
            public void noConnected() {
                UiUtils.showToastWithDuration("网络不给力", Toast.LENGTH_LONG);
            }

            @Override
            public void gprsConnected() {
                onNetworkConnected();
            }
        });
        registerReceiver(connectionReceiver, intentFilter);
    }

    private void onNetworkConnected() {
        // After one successful config fetch, connectivity changes trigger nothing further.
        if (roomConfigLoaded) {
            return;
        }
        requestLiveRoomConfig();
    }

    private void requestLiveRoomConfig() {
        // Runs on the io scheduler, delivers on the main thread and is disposed at ON_DESTROY;
        // only the success is recorded, and the config content is not stored.
        liveRoomService.fetchRoomConfig(roomId, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY))).subscribe(new ErrorHandlingObserver<LiveRoomConfig>() {

            @Override
            public void onNext(final LiveRoomConfig config) {
                setLiveButtonState(true);
                roomConfigLoaded = true;
            }
        });
    }

    private void unregisterNetworkReceiver() {
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen topic is inserted at the cursor, for example "#x" into "hello" at position 2
        // gives "he#xllo"; a cursor at or past the end appends instead.
        if (requestCode == REQUEST_TOPIC) { // 从话题列表页面返回来
            if (resultCode == RESULT_OK) {
                String selectedTopic = data.getStringExtra("topic");
                int selStart = topicTitleEdit.getSelectionStart();//获取光标位置
                Editable editable = topicTitleEdit.getEditableText();//返回可修改的字符串
                if (selStart >= 0 && selStart < editable.length()) {//光标位置合法
                    editable.insert(selStart, selectedTopic);//在光标位置插入字符串
                } else {
                    editable.append(selectedTopic);
                }
            }
        } else if (requestCode == REQUEST_LOCATION_SETTING) {
            // If the system switch is now on, location is re-enabled and the permission request
            // and lookup run again; otherwise location is turned off.
            if (Utils.isOPenLocation(activity)) {
                setLocationEnabled(true);
                locationCity.setText(R.string.location_loading);
                exitApp();
            }else {
                setLocationEnabled(false);
            }
        } else if (requestCode == REQUEST_CODE_EXTRA) {
            if (resultCode == RESULT_OK && data != null) {
                data.getStringExtra("data");
            }
        }
        // Every result, whatever the request code, is also forwarded to the share helper when one
        // exists.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean isCameraReady() {
        if (beautyManager.isCameraOpened()) {
            return true;
        } else {
            return false;
        }
    }

    private void startLive() {
        // Checks run in order: protocol agreement, then camera; the button is disabled only after
        // both pass, blocking repeat starts while the request is pending.
        if (!agreeCheckBox.isChecked()) {
            UiUtils.showToastRes(R.string.live_live_protocol_tips);
            return;
        }
        if (!isCameraReady()) {
            showCameraPermissionDialog();
            return;
        }
        setLiveButtonState(false);
        String location = "";
        // Coordinates are sent only after a fix, while location is enabled and the label shows a real city,
        // formatted as "lat,lng", for example "30.25,120.16". Otherwise an empty string is sent.
        if (locationEnabled && locationLocated && !locationCity.getText().toString().equals(getString(R.string.unknown))) {
            location = latitude + "," + longitude;
        }
        // The topic is trimmed and may be empty.
        String topic = topicTitleEdit.getText().toString().trim();
        //开始 开播。
        startLiveRequest(location, topic);
    }


    private void startLiveRequest(String location, String topic) {
        // Sends the room id, the topic and the location string; success clears the saved playing
        // setting and goes live without syncing to dynamic.
        liveRoomService.requestStartLive(roomId, "", topic, false, location, null).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY))).subscribe(new ErrorHandlingObserver<ApiResponse>() {

            @Override
            public void onNext(ApiResponse data) {
                // 清空保存的横竖屏配置
                AppConfig.getInstance().removePlayingSetting();
                saveSettingsAndGoLive(false);
            }

            @Override
            protected boolean onApiFailed(ApiException apiThrowable) {
                // Returning true marks the API failure as handled here after the button is enabled
                // again and the server message is shown.
                setLiveButtonState(true);
                UiUtils.showToast(apiThrowable.getMessage());
                return true;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Other errors keep the base handling and also enable the button again.
                setLiveButtonState(true);
            }
        });
    }


    /**
     * Writes both sync flags as false and the clarity for the current user under "cfg" with apply,
     * which saves in the background; isSyncToDynamic is only passed on to the live room.
     */
    private void saveSettingsAndGoLive(boolean isSyncToDynamic) {
        SharedPreferences sharedPreferences =
                UiUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("checked_sync_live_to_dynamic" + UserInfoConfig.getInstance().id, false);
        editor.putBoolean("checked_sync_live_to_family" + UserInfoConfig.getInstance().id, false);
        editor.putInt("checked_sync_live_to_ClarityType" + UserInfoConfig.getInstance().id, clarityType);
        editor.apply();

        // 释放视频预览
        destroyPusher();
        // The preview pusher is stopped just before the live room is opened with the camera and
        // clarity chosen here.
        ActivityJumpUtil.INSTANCE.toLiveActivity(activity, roomId, useFrontCamera, clarityType, false, isSyncToDynamic,
                false);
        // finish also releases the beauty preview, so nothing from this screen keeps the camera.
        this.finish();
    }

    /**
     * 初始化直播按钮。
     */
    private void initLiveButton() {
        liveButton = findViewById(R.id.btn_live);
    }


    /**
     * 初始化视频。
     */
    private void initLiveStream() {
        Logger.error(TAG, "initLiveStream");
        pusher = new TXLivePusher(this);
        pushConfig = new TXLivePushConfig();
        // The starting camera comes from defaultFrontCamera.
        pushConfig.setFrontCamera(defaultFrontCamera);
        if (!showPendingNotices()) {
            pushConfig.setHardwareAcceleration(0);
        } else {
            pushConfig.setHardwareAcceleration(2);
        }
        pushConfig.enableNearestIP(false);

        pusher.setExposureCompensation(0);
        // The pusher starts at quality 2; a later clarity change calls setVideoQuality with the
        // chosen value.
        pusher.setVideoQuality(2, false, false);
        pusher.setConfig(pushConfig);
        pusher.setPushListener(this);

        // The pusher is handed to beautyManager only when no beauty SDK is present.
        if (!beautyManager.hasBeautySdk()) {
            beautyManager.setPusher(pusher);
        }
        String rtmpAPIVer = TXLiveBase.getSDKVersionStr();//Get version of the rtmp sdk
        Logger.info(TAG, String.format("rtmp sdk version:%s ", rtmpAPIVer));
    }

    /**
     * BitmapFactory returns null when the resource cannot be decoded, so callers must check the
     * result.
     */
    protected Bitmap loadRawBitmap(Resources res, int imgId) {
        TypedValue value = new TypedValue();
        // The stream is opened only to fill value.density, so decoding stays at the resource's own
        // density and is not scaled. The stream itself is closed right away.
        InputStream rawStream = res.openRawResource(imgId, value);
        try {
            rawStream.close();
        } catch (IOException ignored) {
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(res, imgId, opts);
    }


    private void showCameraPermissionDialog() {
        // Nothing is shown once the camera is open.
        if (isCameraReady()) {
            return;
        }
        // The dialog is built once, reused on later calls, and not shown a second time while it is
        // already visible.
        if (null == cameraPermissionDialog) {
            cameraPermissionDialog = new CommonDialog.Builder(this).setMessage(R.string
                    .no_camera_audio_phone_state_permission_message).setCancelable(true).build();
        }
        if (!cameraPermissionDialog.isShowing()) {
            cameraPermissionDialog.show();
        }
    }

    private void showAudioPermissionDialog() {
        // Built once and reused; the isShowing check keeps the same dialog from being opened again
        // while visible.
        if (null == audioPermissionDialog) {
            audioPermissionDialog = new CommonDialog.Builder(this).setMessage(R.string.no_audio_phone_state_permission_message)
                    .setCancelable(true).build();
        }
        if (!audioPermissionDialog.isShowing()) {
            audioPermissionDialog.show();
        }
    }

    private void setLiveButtonState(boolean enable) {

        // Enabled shows the start text; disabled shows the ready text and blocks taps until it is
        // enabled again.
        if (enable) {
            liveButton.setText(R.string.live_start);
            liveButton.setEnabled(true);
        } else {
            liveButton.setText(R.string.live_ready);
            liveButton.setEnabled(false);
        }
    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        // The event message is read from param, which must not be null.
        String msg = param.getString("EVT_MSG");
        Logger.info(TAG, "onPushEvent msg " + msg + " event:" + event);
        if (event == 1003) { // 摄像头打开成功
            Message pushMessage = Message.obtain();
            pushMessage.what = STATUS_PUSH_READY;
            // Event 1003 posts STATUS_PUSH_READY and event -1301 posts MSG_PUSH_FAILED through the
            // base handler, while event -1302 opens the audio dialog directly.
            sendMessage(pushMessage);
        } else if (event == -1301) { // 打开摄像头失败
            Message message = Message.obtain();
            message.what = MSG_PUSH_FAILED;
            sendMessage(message);
        } else if (event == -1302) { // 没开麦克风的权限。
            showAudioPermissionDialog();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        // Only logs the pusher's periodic statistics and changes no state.
        Log.d(TAG, "Current status, CPU:" + status.getString("CPU_USAGE") + //当前app的cpu 使用率
                ", RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT") +
                ", SPD:" + status.getInt("NET_SPEED") + "Kbps" +  //当前的推流网速
                ", FPS:" + status.getInt("VIDEO_FPS") + //当前app视频的刷新帧率
                ", ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps" + //当前音频的码率
                ", VRA:" + status.getInt("VIDEO_BITRATE") + "Kbps"); //当前视频的码率
    }

    @Override
    public void onWindowFocusChanged(boolean isFocus) {
        super.onWindowFocusChanged(isFocus);
        SharedPreferences sharedPreferences = UiUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        boolean alreadyShowSyncToDynamic = sharedPreferences.getBoolean("already_show_sync_to_dynamic", false);
        // The first focus gain stores already_show_sync_to_dynamic as true; once stored, later
        // focus changes write nothing.
        if (isFocus && !alreadyShowSyncToDynamic) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("already_show_sync_to_dynamic", true);
            editor.apply();
        }
    }

    /**
     * Stores the flag and logs an open or close analytics event; enabling while system location is
     * off opens the settings screen, but only if it was not opened before and no fix exists.
     */
    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
        if (locationEnabled) {
            MobclickAgent.onEvent(ChatApp.instance, "clickOpenLocation");
            if (!LocationUtils.INSTANCE.isLocationEnabled(this)) {
                if (!locationRequested && !locationLocated) {
                    locationRequested = true;
                    ActivityJumpUtil.INSTANCE.toLocationSettingActivity(activity, REQUEST_LOCATION_SETTING);
                }
            }
        } else {
            // Turning location off shows the unknown city and stops any running client, so
            // startLive sends no coordinates.
            MobclickAgent.onEvent(ChatApp.instance, "clickCloseLocation");
            locationCity.setText(R.string.unknown);
            if (locationClient != null) {
                locationClient.stopLocation();
            }
        }
    }

    /**
     * Share types 1 to 5 each log their own event before the success toast; every outcome except
     * onStart then saves settings and goes live, and only success passes true for syncing to
     * dynamic.
     */
    private ShareCallback shareListener = new ShareCallback() {
        @Override
        public void onSuccess(int shareType) {
            switch (shareType) {
                case 1:
                    OperationHelper.build().onEvent("ShareToWechatSuccessfulInPreparationPage");
                    break;
                case 2:
                    OperationHelper.build().onEvent("ShareToFriendsSuccessfulInPreparationPage");
                    break;
                case 3:
                    OperationHelper.build().onEvent("ShareToWeiboSuccessfulInPreparationPage");
                    break;
                case 4:
                    OperationHelper.build().onEvent("ShareToQQSuccessfulInPreparationPage");
                    break;
                case 5:
                    OperationHelper.build().onEvent("ShareToQQzoneSuccessfulInPreparationPage");
                    break;
            }
            UiUtils.showToastRes(R.string.share_success);
            saveSettingsAndGoLive(true);
        }

        @Override
        public void onFinish(int shareType) {
            saveSettingsAndGoLive(false);
        }

        @Override
        public void onStart(int shareType) {
            UiUtils.showToastRes(R.string.start_share);
        }

        @Override
        public void onCancel(int shareType) {
            UiUtils.showToastRes(R.string.cancel_share);
            saveSettingsAndGoLive(false);
        }

        @Override
        public void onError(int shareType, @Nullable Throwable t) {
            UiUtils.showToastRes(R.string.share_error);
            saveSettingsAndGoLive(false);
        }
    };


}
