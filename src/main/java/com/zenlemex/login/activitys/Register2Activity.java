/*
 * Takes a password as the second registration step for the phone number passed in by
 * Register1Activity, and completes sign-up. On a valid tap it fetches a token from NetEaseUtil,
 * sends it with the number and password to LoginRepository.register, and records the session. It
 * then loads the user's info, saves the last-login details and returns RESULT_OK to the caller.
 * While open, the screen blocks screenshots and runs SafetyChecker.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.jpush.android.api.JPushInterface;

import com.lormedex.calridex.common.DialogUtils;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.widget.BindClearEditText;
import com.gj.basemodule.ui.widget.NormalButton;
import com.gj.basemodule.utils.DeviceInfo;
import com.gj.basemodule.utils.RsaUtils;
import com.gj.basemodule.utils.ObjectCache;
import com.zenlemex.login.common.NetEaseUtil;
import com.zenlemex.login.R2;
import com.zenlemex.login.http.LoginRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.ObservableSource;

import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.SafetyChecker;
import tv.zenlemex.core.util.UiUtils;

public class Register2Activity extends LoginBaseActivity {

    private BindClearEditText passwordEdit;
    private NormalButton nextStepButton;
    private RelativeLayout backLayout;
    private ImageView deletePasswordIcon;

    /**
     * Filled from the "mobile" extra that start() puts on the intent; it is sent with the register
     * call and saved as the last login name.
     */
    private String mobile;

    private LoginRepository loginRepository;
    private AlertDialog loadingDialog;

    public static void start(Activity activity, String mobile, int requestCode){
        Intent intent = new Intent(activity, Register2Activity.class);
        intent.putExtra("mobile", mobile);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String event = "GotoRegister_PasswordPage";
        OperationHelper.build().onEvent(event);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R2.layout.activity_register2;
    }

    @Override
    protected void initPreferences() {
        mobile = getIntent().getStringExtra("mobile");
        // Screenshot blocking and the safety check run during setup, before the views and
        // listeners are initialised.
        DialogUtils.forbidScreenshots(this);
        SafetyChecker checker = new SafetyChecker();
        checker.check(this);
    }

    @Override
    public void onBackPressed() {
        DeviceInfo.hideSoftInput(this);
        super.onBackPressed();
    }

    @Override
    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R2.id.rlBack);
        passwordEdit = (BindClearEditText) findViewById(R2.id.register_et_password);
        nextStepButton = (NormalButton) findViewById(R2.id.register_btn_next_step);
        deletePasswordIcon = (ImageView) findViewById(R2.id.iv_delete_password);
    }

    @Override
    protected void initListeners() {
        nextStepButton.setOnClickListener(new RegisterClickListener());
        backLayout.setOnClickListener(new BackClickListener());
        nextStepButton.bindEditText(passwordEdit);
        passwordEdit.bindClearButton(deletePasswordIcon);
    }

    @Override
    protected void initData(Bundle bundle) {
        loginRepository = LoginRepository.getInstance();
        // Waits 100 ms before showing the keyboard on the password field so the view is ready.
        postDelayed(
                () -> showKeyboard(),100);
    }

    @Override
    protected void onReady() {}

    private void showKeyboard() {
        KeyboardUtil.showKeyboard(passwordEdit);
    }

    /**
     * Runs after the register call succeeds and loads the user info. If that load fails, the
     * dialog is dismissed but no result is set and the screen stays open.
     */
    private void loginAfterRegister(final String password) {
        loginRepository
                .getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(Register2Activity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<UserInfoConfig>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(UserInfoConfig userInfoConfig) {
                        onUserInfoLoaded(userInfoConfig);
                    }

                    public void onUserInfoLoaded(UserInfoConfig response){
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        String pwdEncrypt;
                        // Encryption and all four saves share one try block. If the key lookup or
                        // encryption throws, none of the last-login details are saved, but the
                        // code below still runs.
                        try{
                            String key = (String) ObjectCache.get("public_key");
                            pwdEncrypt = RsaUtils.encryptWithPublicKey(key, password);
                            // 保存上一次的登录名
                            AppConfig.getInstance().updateLastLoginNameSecret(mobile, pwdEncrypt);
                            AppConfig.getInstance().updateLastLoginUserNickname(response.nickname);
                            AppConfig.getInstance().updateLastLoginUserAvatar(response.headPic);
                            // Marks the saved login as coming from platform 5; that value is
                            // passed as is.
                            AppConfig.getInstance().updateLastLoginUserPlatform(5);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // 进入 APP
                        if (response.updateInfo) {
                            Intent intent = new Intent("login_status_change_action");
                            intent.setPackage(getApplicationContext().getPackageName());
                            getApplicationContext().sendBroadcast(intent);
                        }
                        // RESULT_OK makes Register1Activity route on using
                        // UserInfoConfig.updateInfo.
                        setResult(RESULT_OK);
                        finish();
                    }

                });
    }

    /*-------------------------------- start inner class  ---------------------------------------*/
    private class RegisterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            final String password = passwordEdit.getText().toString();
            int length = password.length();
            // The valid length is 6 to 16 inclusive. For example, "abc12" (5 chars) falls to the
            // else branch and shows the limit message built with 6 and 16.
            if (length >= 6 && length <= 16) {
                loadingDialog = DialogUtils.createProgressDialog(Register2Activity.this);
                // The register request is sent only after the token arrives; flatMap passes that
                // token into requestRegister, and a failure at either step goes to onError.
                NetEaseUtil.INSTANCE.getNetEaseToken()
                        .flatMap(s -> requestRegister(password, s))
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(Register2Activity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onNext(ApiResponse response) {
                                onRegisterSuccess(response);
                            }

                            public void onRegisterSuccess(ApiResponse response){
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // Logged-in state and the user id are set first, using the "uid"
                                // cookie that HttpManager holds after the register call. The push
                                // alias is set from that same uid before the user info is
                                // requested.
                                AppLocalConfig.getInstance().setLoggedIn(true);
                                String uid = HttpManager.getInstance().getCookie("uid");
                                UserInfoConfig.getInstance().updateUserId(uid);
                                JPushInterface.setAliasAndTags(Register2Activity.this, uid, null, null);
                                loginAfterRegister(password);
                                UiUtils.showToastRes(R2.string.register_success);
                                OperationHelper.build().onEvent("RegisterSuccessful");
                            }
                        });
            } else {
                String msg = getString(R2.string.a_userinfo_pwd_length_limit, 6, 16);
                passwordEdit.requestFocus();
                UiUtils.showToast(msg);
            }
        }

        /**
         * Declared to throw so it can be used inside the flatMap function, which accepts checked
         * exceptions.
         */
        private ObservableSource<ApiResponse> requestRegister(String password, String token) throws Exception{
            return loginRepository.register(mobile, password, token);
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}
