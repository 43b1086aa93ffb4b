/*
 * Settings screen that ties rows of a layout to click handlers that open other screens and web
 * pages, upload logs, or log the user out. initViews uses fields found in initPreferences, so
 * initPreferences must run first; initViews then sets row visibility from audit mode and the
 * channel flags, finds the title-bar views, and calls onReady. Clicks from most rows go to
 * onClick, which dispatches by view id. Logout fetches user info, then clears local session state
 * and opens login. Log upload asks for storage permission, saves a flag and restarts the process.
 * A hidden developer entry on the title bar opens developer settings.
 */
package com.zenlemex.chatapp.mine.setting;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.lormedex.calridex.activities.PingActivity;
import com.lormedex.calridex.common.DialogUtils;
import com.lormedex.user.login.UserAccountApi;
import com.calridex.audiochat.onevone.common.CallManager;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.dialog.CommonDialog.DialogBuilder;
import com.gj.basemodule.utils.ActivityStack;
import com.gj.basemodule.utils.PendingUtils;
import com.gj.basemodule.utils.ObjectCache;
import com.gj.basemodule.utils.SpUtils;
import com.gj.basemodule.websocket.service.GPushManager;
import com.gj.im.TimDelegate;
import com.gj.rong.event.IMUnreadCountEvent;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.develop.SettingDevActivity;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.activitys.GetBackPwdActivity;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.llanyu.yll.R;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.keyboard.util.WindowUtils;
import tv.zenlemex.core.network.api.DebugFlags;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.Md5Utils;
import tv.zenlemex.core.util.UiUtils;

public class SettingsActivity extends BaseMFragmentActivity implements View.OnClickListener {
    //消息设置
    private RelativeLayout msgSettingsLayout;
    //消息接收设置
    private RelativeLayout msgReceiveSettingsLayout;
    //帮助跟反馈
    private RelativeLayout adviceLayout;
    //找回密码
    private RelativeLayout getBackPwdLayout;
    //黑名单
    private RelativeLayout blackListLayout;
    //关于我们
    private RelativeLayout aboutLayout;
    //检查更新
    private RelativeLayout checkUpdateLayout;
    //账号设置
    private RelativeLayout accountLayout;
    /**
     * This row is hidden unless audit mode is on, and is also hidden in check mode.
     */
    private RelativeLayout logLayout;
    //帮助
    private RelativeLayout helpLayout;
    //充值设置
    private RelativeLayout chargeLayout;
    //绑定手机
    private RelativeLayout bindPhoneLayout;
    //退出按钮
    private TextView logoutButton;
    private AlertDialog loadingDialog;
    private TextView titleText;
    private RelativeLayout rightTextLayout;
    private TextView rightText;
    private RelativeLayout backLayout;
    /**
     * Counts taps on the title bar's right area that arrive within 1500 ms of each other. It is
     * reset once the developer unlock fires.
     */
    private int devClickCount = 0;
    /**
     * Time of the previous counted tap in epoch milliseconds. It is -1 until the first tap, which
     * makes that tap start a new run.
     */
    private long lastDevClickTime = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initPreferences() {
        msgSettingsLayout = findViewById(R.id.settings_rl_msg_settings);
        msgReceiveSettingsLayout = findViewById(R.id.settings_rl_msg_receiving_settings);
        adviceLayout = findViewById(R.id.settings_rl_advice);
        getBackPwdLayout = findViewById(R.id.settings_rl_get_back_pwd);
        blackListLayout = findViewById(R.id.settings_rl_backlist);
        aboutLayout = findViewById(R.id.settings_rl_about);
        checkUpdateLayout = findViewById(R.id.settings_rl_check_update);
        helpLayout = findViewById(R.id.settings_rl_help);
        logLayout = findViewById(R.id.settings_rl_log);
        chargeLayout = findViewById(R.id.settings_rl_charge);
        logoutButton = findViewById(R.id.settings_btn_logout);
        accountLayout = findViewById(R.id.settings_rl_account);
        bindPhoneLayout = findViewById(R.id.rlBindPhone);
    }

    @Override
    protected void onReady() {
        // Uses titleText, rightTextLayout, rightText and backLayout, which are assigned in
        // initViews just before this call. Calling it earlier would throw a NullPointerException.
        titleText.setText(R.string.setting);
        rightTextLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = rightTextLayout.getLayoutParams();
        params.width = WindowUtils.dpToPx(this, 50);
        rightTextLayout.setLayoutParams(params);
        rightTextLayout.requestLayout();
        // In debug mode the area shows a visible label. Otherwise it shows blank spaces but keeps
        // its 50dp width and its click listener, so the hidden tap sequence still has a target.
        if (DebugFlags.getDefaultMode()) {
            rightText.setText("开发");
        } else {
            rightText.setText("  ");
        }
        rightTextLayout.setOnClickListener(view -> onDevClick(view));
        backLayout.setOnClickListener(this);
        // Runs after initViews has set logLayout from the audit flag, so check mode overrides that
        // and always hides the log row.
        if (AppConfig.getInstance().isCheckMode()) {
            logLayout.setVisibility(View.GONE);
        }
    }

    private void onDevClick(View view) {
        if (DebugFlags.getDefaultMode()) { //Dev模式
            openDevSettings();
        } else {
            Logger.d("devClickCount:" + devClickCount);
            long curTime = System.currentTimeMillis();
            // Example: the first tap sets the count to 1, and each tap within 1500 ms of the
            // previous one adds 1. The eighth quick tap makes 8 > 7, opens the unlock, and resets
            // the count to 0, so eight more quick taps are needed after that. A pause of 1500 ms
            // or more restarts the count at 1.
            if (lastDevClickTime > 0 && (curTime - lastDevClickTime) < 1500) {
                devClickCount++;
                lastDevClickTime = curTime;
                if (devClickCount > 7) {
                    unlockDevSettings();
                    devClickCount = 0;
                }
            } else {
                devClickCount = 1;
                lastDevClickTime = curTime;
            }
        }
    }

    private void openDevSettings() {
        Intent intent = new Intent(this, SettingDevActivity.class);
        startActivity(intent);
    }

    private void unlockDevSettings() {
        // Once a correct password has been recorded in SettingDevActivity, later unlocks skip the
        // dialog.
        if (SettingDevActivity.Companion.isPasswordVerified()) {
            openDevSettings();
        } else {
            Dialog dialog = new Dialog(this, R.style.base_dialog);
            View view = getLayoutInflater().inflate(R.layout.dialog_dev_setting, null);
            dialog.setContentView(view);
            // A touch outside does not close the dialog, but the back key does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            EditText pswEdit = view.findViewById(R.id.dev_setting_psw_edit);
            // The handler gets the EditText and the dialog so it can read the input and dismiss
            // the dialog on success.
            view.findViewById(R.id.dev_setting_confirm_text).setOnClickListener(v -> checkDevPassword(pswEdit, dialog, v));
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowUtils.dpToPx(this, 200);
            lp.width = WindowUtils.dpToPx(this, 300);
            dialogWindow.setAttributes(lp);
            // Screenshots are blocked while the password dialog is showing and allowed again when
            // it is dismissed.
            dialog.setOnShowListener(this::onDevDialogShow);
            dialog.setOnDismissListener(this::onDevDialogDismiss);
            dialog.show();
        }
    }

    private void checkDevPassword(EditText pswEdit, Dialog dialog, View v) {
        String psw = pswEdit.getText().toString();
        // Compares the MD5 hex digest of the typed text with a fixed digest. A match marks the
        // password verified, so later unlocks open developer settings directly.
        if (Md5Utils.md5Format(psw).equals("d5a491261af8c59ab013fb10df56aebf")) {
            SettingDevActivity.Companion.setPasswordVerified(true);
            openDevSettings();
            dialog.dismiss();
        } else {
            UiUtils.showToast("密码错误");
        }
    }

    private void onDevDialogShow(DialogInterface dialog) {
        DialogUtils.forbidScreenshots(this);
    }

    private void onDevDialogDismiss(DialogInterface dialog) {
        DialogUtils.allowScreenshots(this);
    }

    @Override
    public void initViews() {
        // Each row below, and the logout button, is shown only when auditModel is true.
        boolean auditModel = AppLocalConfig.getInstance().auditModel;
        logoutButton.setVisibility(auditModel ? View.VISIBLE : View.GONE);
        msgSettingsLayout.setVisibility(auditModel ? View.VISIBLE : View.GONE);
        getBackPwdLayout.setVisibility(auditModel ? View.VISIBLE : View.GONE);
        blackListLayout.setVisibility(auditModel ? View.VISIBLE : View.GONE);
        logLayout.setVisibility(auditModel ? View.VISIBLE : View.GONE);
        findViewById(R.id.setting_account_title).setVisibility(auditModel ? View.VISIBLE : View.GONE);
        findViewById(R.id.settings_rl_account).setVisibility(auditModel ? View.VISIBLE : View.GONE);
        titleText = findViewById(R.id.tvTitle);
        rightTextLayout = findViewById(R.id.rlRightText);
        rightText = findViewById(R.id.tvRightText);
        backLayout = findViewById(R.id.rlBack);
        // The charge row appears only on the flagged channel and never in check mode.
        if (AppConfig.getInstance().isKsChannel && !AppConfig.getInstance().isCheckMode()) {
            chargeLayout.setVisibility(View.VISIBLE);
        } else {
            chargeLayout.setVisibility(View.GONE);
        }
        onReady();
    }

    @Override
    protected void initData(Bundle savepInstance) {

    }

    @Override
    protected void initListeners() {
        logoutButton.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        msgSettingsLayout.setOnClickListener(this);
        msgReceiveSettingsLayout.setOnClickListener(this);
        adviceLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        getBackPwdLayout.setOnClickListener(this);
        blackListLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        logLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        // These rows are looked up here rather than kept in fields. They still route through
        // onClick by id.
        findViewById(R.id.ry_user_private).setOnClickListener(this);
        findViewById(R.id.setting_personal_collect).setOnClickListener(this);
        findViewById(R.id.setting_personal_third_share).setOnClickListener(this);
        findViewById(R.id.setting_user_private_abstract).setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        // Bind phone uses its own lambda, so onClick has no branch for rlBindPhone.
        bindPhoneLayout.setOnClickListener(v -> openBindPhone(v));
    }

    private void openBindPhone(View view) {
        Intent intent = new Intent(this, SettingBindPhoneActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 70:
                Map<String, String> data = (Map<String, String>) msg.obj;
                String key = data.get("key");
                // The "key" entry holds a PEM public key. Its header and footer lines are removed
                // and the ends trimmed before caching under "public_key". Line breaks inside the
                // key body are kept.
                ObjectCache.put("public_key", key.replaceAll("-----BEGIN PUBLIC KEY-----|-----END PUBLIC KEY-----", "").trim());
                break;
            case 71:
                UiUtils.showToast("网络不给力");
                break;
            default:
                break;
        }
    }

    private void exitApp() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request code is handled. On success the main screen starts and this
        // activity finishes, so back does not return to settings.
        switch (requestCode) {
            case Constants.REQUEST_CODE_LOGIN:
                if (resultCode == LoginActivity.RESULT_LOGIN_SUCCESS) {//登录成功
                    Intent intent = new Intent(this, ChatMainActivity.class);
                    startActivity(intent);
                    finish();
                } else {//登录失败
                    exitApp();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back area is registered in onReady, and the other ids in initListeners.
        if (id == R.id.rlBack) {
            onBackPressed();
        } else if (id == R.id.settings_rl_msg_settings) {//消息设置
            Intent intent = new Intent(activity, MsgSettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.settings_rl_msg_receiving_settings) {//消息接收设置
            Intent intent = new Intent(activity, MsgReceiveSettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.settings_rl_advice) {//反馈建议
            Intent intent = new Intent(activity, FeedbackActivity.class);
            startActivity(intent);
        } else if (id == R.id.settings_rl_about) {//关于我们
            Intent intent = new Intent(activity, AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.settings_rl_get_back_pwd) {//找回密码
            openActivity(GetBackPwdActivity.class, false, null, null);
        } else if (id == R.id.settings_rl_charge) {//充值设置
            Intent intent = new Intent(this, ChargeSettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.settings_rl_help) {//帮助反馈
            openActivity(PingActivity.class, false, null, null);
        } else if (id == R.id.settings_btn_logout) {//退出登录
            // Logout is refused while a call is connected. Otherwise the user must confirm in a
            // dialog before logout runs.
            if (CallManager.getInstance().isConnected()) {
                UiUtils.showToastById(R.string.calling_please_again_later);
                return;
            }
            new DialogBuilder(activity).setMessage(R.string.a_main_exit_message).setStyle(1).setConfirmText(R.string.determine).setSecondaryText(R.string.logout_cancel).setConfirmListener(view -> logout(view)).build().show();
        } else if (id == R.id.settings_rl_backlist) {//黑名单
            MobclickAgent.onEvent(UiUtils.getContext(), "blockList");
            BlackListActivity.actionStart(this);
        } else if (id == R.id.ry_user_private) {
            UrlActivity.actionStart(SettingsActivity.this, WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE));
        } else if (id == R.id.settings_rl_account) {
            AccountSafeActivity.actionStart(this);
        } else if (id == R.id.settings_rl_log) {
            requestStoragePermission();
        } else if (id == R.id.setting_personal_collect) {
            // Taps that UiUtils.isFastDoubleClick reports as repeats (given 500) are ignored, so
            // one tap opens one page.
            if (!UiUtils.isFastDoubleClick(new long[]{500})) {
                UrlActivity.actionStart(activity, WebConstants.getFullWebMDomain(WebConstants.PERSONAL_COLLECT));
            }
        } else if (id == R.id.setting_personal_third_share) {
            if (!UiUtils.isFastDoubleClick(new long[]{500})) {
                UrlActivity.actionStart(activity, WebConstants.getFullWebMDomain(WebConstants.PERSONAL_THIRD_SHARE));
            }
        } else if (id == R.id.setting_user_private_abstract) {
            if (!UiUtils.isFastDoubleClick(new long[]{500})) {
                UrlActivity.actionStart(activity, WebConstants.getFullWebMDomain(WebConstants.SETTING_PRIVATE_ABSTRACT));
            }
        }
    }

    private void logout(View view) {
        // The sticky unread event and the push disconnect happen before the request, so they stay
        // in effect even if the request fails.
        EventBus.getDefault().postSticky(new IMUnreadCountEvent(-1));
        GPushManager.getInstance().disconnect();
        loadingDialog = DialogUtils.createProgressDialog(activity);
        // The subscription is disposed at ON_DESTROY, so neither callback runs on a destroyed
        // activity.
        UserAccountApi.getInstance().fetchUserInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<ApiResponse>() {
            @Override
            public void onNext(ApiResponse apiResponse) {
                handleLogout(apiResponse);
            }

            public void handleLogout(ApiResponse logoutBean) {
                // A female user on view type 1 is switched back to 0 before the session data is
                // cleared.
                if (UserInfoConfig.getInstance().isFemale() && AppLocalConfig.getInstance().getViewType() == 1) {
                    AppLocalConfig.getInstance().setViewType(0);
                }
                TimDelegate.logout((V2TIMCallback) null);
                AppLocalConfig.getInstance().setAuditModel(false);
                UserInfoConfig.logout();
                JPushInterface.setAliasAndTags(activity, "", null, null);
                Intent intent = new Intent("login_status_change_action");
                intent.putExtra("login_status_type", 2);
                // Setting the package limits delivery of the login-status broadcast (type 2) to
                // receivers in this app.
                intent.setPackage(getApplicationContext().getPackageName());
                sendBroadcast(intent);
                ChatAppConfigDataHelper.getInstance().setReportFlag(false);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                NotificationManager notificationManager =
                        (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Cancels all notifications this app has posted.
                    notificationManager.cancelAll();
                }
                JVerificationInterface.clearPreLoginCache();
                // The login screen is started before finish, so the task is not left empty.
                LoginHelper.startLogin(SettingsActivity.this, true, false);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // On error only the progress dialog is closed. Local user data stays, although the
                // push connection was already dropped and the unread event already posted.
                super.onError(e);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void requestStoragePermission() {
        // Asks for WRITE_EXTERNAL_STORAGE. If granted, the restart dialog is shown; if denied, a
        // toast explains that the permission is needed to upload logs.
        AndPermission.with(this).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE").onGranted(permissions -> onStoragePermissionGranted(permissions)).onDenied(permissions -> onStoragePermissionDenied(permissions)).rationale((context, permissions, executor) -> onPermissionRationale(context, permissions, executor)).rationale((rationaleContext, rationaleData, executor) -> { UiUtils.showToast("需要获取您的存储权限，以正常使用上传功能"); executor.execute(); }).start();
    }

    private void onStoragePermissionGranted(List<String> permissions) {
        showRestartDialog();
    }

    private static void onStoragePermissionDenied(List<String> permissions) {
        UiUtils.showToast("开启存储权限才可以上传日志哦！");
    }

    private static void onPermissionRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void showRestartDialog() {
        // The dialog has a single button, and that button triggers the restart.
        new DialogBuilder(activity).setMessage(R.string.uploag_log_need_restart_app).setSecondaryText(R.string.now_restart_app).setSecondaryListener(view -> onRestartConfirm(view)).setSingleButton(true).build().show();
    }

    private void onRestartConfirm(View view) {
        restartToUploadLog();
    }

    public void restartToUploadLog() {
        // A fast repeated tap returns early, so only one restart is scheduled.
        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        // The flag is written before the process is killed below, so it is stored for the next
        // launch.
        SpUtils.putString(this, "need_upload_log_key", "true");
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());//获取应用启动入口
        // A one-shot PendingIntent wraps the app's launch intent, so the alarm starts the app
        // once.
        PendingIntent restartApp = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingUtils.getFlags(PendingIntent.FLAG_ONE_SHOT));
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);//AlarmManager: 定时器
        // The alarm must be set before killProcess, because no code after that call runs. It fires
        // 200 ms later on the wall clock and starts a fresh process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartApp);//定时器200毫秒后启动应用
        ActivityStack.getInstance().finishAll();//关闭所有activity
        Process.killProcess(Process.myPid());
    }
}
