/*
 * Base activity whose onCreate sets the layout unless getLayoutId returns NO_LAYOUT, then runs the
 * hooks in order: immersion, preferences, views, listeners, and initData. Each instance adds
 * itself to BaseApp's activity stack. The first one registers the network-change listener and the
 * last one destroyed unregisters it. onResume and onPause send analytics and push calls only when
 * PrivacyUtils allows, post EventBus events, and set the resumed flag that decides whether in-app
 * notices are shown or dropped. A weak-reference handler delivers messages to handleMessage, and
 * every touch is also passed to fragments that implement TouchEventListener.
 */
package com.gj.basemodule.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.lormedex.calridex.event.ActivityPauseEvent;
import com.lormedex.calridex.event.ActivityResumeEvent;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.R;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.notice.InternalNotice;
import com.gj.basemodule.notice.InternalNoticeUtil;
import com.gj.basemodule.notice.NoticeHost;
import com.gj.basemodule.utils.AppVersionUtils;
import com.gj.basemodule.utils.PermissionUtils;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * Activity的全局基类，业务中定义的所有Activity都应该继承此类
 *
 */
@SuppressLint("NewApi")
public abstract class BaseMFragmentActivity extends FragmentActivity implements NoticeHost {
    protected static final int NO_LAYOUT = -1;
    public static int DEFAULT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    /**
     * Null until onCreate assigns it, whereas mActivity and mRxActivity refer to this instance
     * from construction onward.
     */
    protected Activity activity;
    protected Activity mActivity = this;
    protected BaseMFragmentActivity mRxActivity = this;
    /**
     * The content frame that holds the layout, for lookups by subclasses.
     */
    protected View rootView;
    protected String TAG = "BaseMFragmentActivity";
    /**
     * Built during construction without a Looper argument, so it binds to the constructing
     * thread's looper.
     */
    protected Handler handler = new ActivityHandler(this);
    /**
     * Created from the application context rather than from this activity.
     */
    protected LayoutInflater layoutInflater;
    private boolean backDisabled = false;
    private InternalNoticeUtil.InternalNoticeProxy noticeProxy;
    private boolean resumed = false;


    /**
     * Set by a field initializer, so allowNotice runs during construction before any subclass
     * field is initialized. An override that reads subclass fields sees only their default values.
     */
    private boolean msgRemindEnabled = allowNotice();

    private boolean shouldShowMsgRemind() {
        // Notices are shown only when both this activity's flag and the global MFConfig switch are
        // on.
        return msgRemindEnabled && MFConfig.getInstance().showMsgRemind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NO_LAYOUT skips setContentView, leaving the content frame empty for subclasses that
        // build their views in code.
        if (getLayoutId() != NO_LAYOUT) setContentView(getLayoutId());
        rootView = findViewById(android.R.id.content);

        layoutInflater = LayoutInflater.from(getApplicationContext());
        activity = this;
        //初始化TAG
        TAG = getClass().getSimpleName();

        initImmersion();
        initPreferences();
        initViews();
        initListeners();
        initData(savedInstanceState);

        BaseApp.addActivity(this);
        //判断第一次进入时才注册网络监听
        if (BaseApp.getActivityStack().size() == 1) {
            NetWorkChangeManger.build(BaseApp.appContext).registerNetWorkChange();
        }
    }

    /**
     * 沉浸式状态栏
     */
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true) // 解决状态栏和布局重叠问题，任选其一，默认为false，当为true时一定要指定statusBarColor()
                .statusBarColor(R.color.white)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .navigationBarColor(R.color.white)
                .init();
    }

    /**
     * Returns the primary color of the current theme
     */
    public
    @ColorInt
    int getPrimaryColor() {
        return resolvePrimaryColor();
    }

    /**
     * Obtains the #colorPrimary from the theme
     */
    public @ColorInt
    int resolvePrimaryColor() {
        TypedValue typedValue = new TypedValue();
        // The boolean result is ignored. If the theme lacks colorPrimary, the data field keeps its
        // initial value of 0.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.error(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        // An exception from super.onResume is logged and swallowed, so the analytics calls, the
        // resume event and the pending notices still run.
        try {
            super.onResume();
        }catch (Exception e){
            Log.e("onResume",e.getMessage()==null?"null":e.getMessage());
        }
        Logger.error(TAG, "onResume");
        if (PrivacyUtils.canInitSDK()){
            MobclickAgent.onPageStart(TAG);
            MobclickAgent.onResume(this);
            JPushInterface.onResume(this);
        }
        EventBus.getDefault().post(new ActivityResumeEvent(this));

        // Runs last, and it is what sets resumed to true, so onNotice drops every notice until
        // onResume reaches this point.
        showPendingNotices();
    }

    public void setMsgRemindEnabled(boolean msgRemindEnabled) {
        this.msgRemindEnabled = msgRemindEnabled;
        // Turning the flag off, or finding the global switch already off, clears the shared notice
        // list at once.
        if (!shouldShowMsgRemind()) {
            InternalNoticeUtil.clearNotice();
        }
    }

    public void updateNoticeVisibility(boolean isShow) {
        // Acts only when the content frame holds more than one child.
        if (((ViewGroup) findViewById(android.R.id.content)).getChildCount() > 1) {
            getNoticeProxy().refreshNoticeMargin(isShow);
        }
    }

    private void showPendingNotices() {
        resumed = true;
        if (!shouldShowMsgRemind()) {
            InternalNoticeUtil.clearNotice();
        } else {
            // The proxy is created only when the shared list is not empty; with no queued notices
            // nothing is built.
            if (InternalNoticeUtil.INSTANCE.getNoticeList().size() > 0) {
                getNoticeProxy().resumeNotice();
            }
        }
    }

    @Override
    public void onNotice(InternalNotice notice) {
        // A notice is dropped here without being stored when reminders are off or the activity is
        // between onPause and onResume.
        if (!shouldShowMsgRemind()) {
            return;
        }
        if (!resumed) {
            return;
        }
        getNoticeProxy().showNotice(notice);
    }

    private InternalNoticeUtil.InternalNoticeProxy getNoticeProxy() {
        // Created on first use, and one proxy is kept per activity.
        if (noticeProxy == null) {
            noticeProxy = new InternalNoticeUtil.InternalNoticeProxy(this);
        }
        return noticeProxy;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.error(TAG, "onPause");
        if (PrivacyUtils.canInitSDK()){
            MobclickAgent.onPageEnd(TAG);
            MobclickAgent.onPause(this);
            JPushInterface.onPause(this);
        }
        EventBus.getDefault().post(new ActivityPauseEvent());

        // Cleared after the pause work, so from here onNotice drops notices until the next
        // onResume.
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.error(TAG, "onStop");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.error(TAG, "onNewIntent");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.error(TAG, "onDestroy");
        BaseApp.removeActivity(this);
        //没有Activity时注销网络监听
        if (BaseApp.getActivityStack().size() < 1) {
            NetWorkChangeManger.build(BaseApp.appContext).unRegisterNetWorkChange();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Unlike the fragment, this calls super first. It then shows the camera toast only for
        // request code 4097 when the permission is still missing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4097:
                if (!PermissionUtils.hasPermissions(activity, new String[]{"android.permission.CAMERA"})) {
                    UiUtils.showToastRes(R.string.live_connect_permission_tip);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Logger.error(TAG, "onBackPressed");
        // While backDisabled is true, the press is logged and ignored.
        if (!backDisabled) {
            super.onBackPressed();
        }
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
     * messages are dropped once the activity is collected.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<BaseMFragmentActivity> activityRef;

        public ActivityHandler(BaseMFragmentActivity activity) {
            activityRef = new WeakReference<BaseMFragmentActivity>(activity);
        }

        public void handleMessage(Message msg) {
            BaseMFragmentActivity activity = activityRef.get();
            if (activity != null) {
                activity.onMessage(msg);
            }
        }
    }

    /**
     * 返回当前Activity所使用的layout resource id
     *
     * @return
     */
    protected int getLayoutId() {
        return getLayoutRes();
    }

    /**
     * The layout under the name the Kotlin-style activities give it; NO_LAYOUT when neither hook
     * names one.
     */
    protected int getLayoutRes() {
        // Returning NO_LAYOUT makes onCreate skip setContentView.
        return NO_LAYOUT;
    }

    /**
     * 初始化一些数据
     *
     * @param savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 处理Handler收到的消息
     *
     * @param msg
     */
    protected void onMessage(Message msg) {
        handleMessage(msg);
    }

    protected void handleMessage(Message msg) {
    }

    public void sendMessage(final Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public void sendMessageDelayed(final Message msg, long delay) {
        if (handler != null) {
            handler.sendMessageDelayed(msg, delay);
        }
    }

    protected void sendEmptyMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    protected void sendEmptyMessageDelayed(int what, long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    protected void postDelayed(Runnable runnable, long delay) {
        if (handler != null) {
            handler.postDelayed(runnable, delay);
        }
    }

    /**
     * The extra is added only when obj is non-null. When finish is true, this activity finishes
     * right after starting the new one.
     */
    public void openActivity(Class<? extends Activity> cls, boolean finish, String key, Serializable obj) {
        Intent intent = new Intent(this, cls);
        if(obj != null) {
            intent.putExtra(key, obj);
        }
        startActivity(intent);
        if (finish) {
            finish();
        }
    }

    protected void openActivityForResult(Class<? extends Activity> cls, int requestCode, String key, Serializable obj) {
        Intent intent = new Intent(this, cls);
        if(obj != null) {
            intent.putExtra(key, obj);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every fragment in the support manager that implements TouchEventListener sees the event
        // before normal dispatch. These fragments cannot consume it, because the result always
        // comes from super.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment mFragment :
                fragments) {
            if (mFragment instanceof TouchEventListener) {
                ((TouchEventListener) mFragment).onTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /*********************************************
     *  各种回调初始化
     **********************************************/
    /**
     * 初始化SharedPreference
     */
    protected void initPreferences() {

    }

    /**
     * A hook that a subclass calls itself, before super.onCreate.
     */
    protected void beforeOnCreate() {
    }

    protected boolean allowMsgRemind() {
        return true;
    }

    protected boolean allowNotice() {
        // Defaults to allowMsgRemind. It is read once, by the msgRemindEnabled field initializer.
        return allowMsgRemind();
    }

    /**
     * By default the views are set up by the Kotlin-style hooks: members, then widgets; the
     * listeners by setEventsListeners.
     */
    public void initViews() {
        // A subclass that overrides initViews without calling super skips initMembers and
        // initWidgets.
        initMembers();
        initWidgets();
    }

    protected void initListeners() {
        // Likewise, overriding this without calling super skips setEventsListeners.
        setEventsListeners();
    }

    protected void initMembers() {
    }

    /** Fills the title bar; a screen with one calls it from its own setup. */
    protected void initTitleData() {
    }

    protected void initWidgets() {
    }

    protected void setEventsListeners() {
    }

    /**
     * The status bar set-up under the name the Kotlin-style activities override.
     */
    protected void initImmersion() {
        initStatusBar();
    }

    protected void launchActivity(Class<? extends Activity> cls, int requestCode, String key, Serializable obj) {
        openActivityForResult(cls, requestCode, key, obj);
    }


    /**
     * 校验签名
     */
    protected void verifySignature() {
        String md5str = "f17c3b8d76440f8889dbea0c33fe1ef3";
        // The signing certificate's MD5 from AppVersionUtils is lowercased so it can be compared
        // with the fixed lowercase hex string above. On a mismatch a toast is shown and exitApp
        // runs 3000 ms later on the handler.
        String filemd5 = AppVersionUtils.getSignatureMd5(BaseMFragmentActivity.this).toLowerCase();
        if (!md5str.equals(filemd5)) {
            Toast.makeText(UiUtils.getContext(),R.string.welcome_sign_error_tip, Toast.LENGTH_LONG).show();
            handler.postDelayed(this::exitApp, 3000);
        }
    }

    private void exitApp() {
        finish();
        // Finishing alone would leave the process running, so the process is then killed outright.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    protected void onReady() {

    }
}
