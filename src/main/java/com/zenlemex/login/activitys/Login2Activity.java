/*
 * Login screen for signing in with a phone number and password. A click checks the input, gets a
 * token from NetEaseUtil and logs in through LoginRepository. On success it stores the
 * RSA-encrypted password, the login state, the uid cookie and the push alias, then fetches the
 * profile. From the profile it saves the nickname and avatar, broadcasts a login-status change,
 * returns RESULT_OK and finishes. A blocked account stops the flow with a dialog instead.
 * Registration is opened for a result, and a successful result from it also ends this screen with
 * RESULT_OK.
 */
package com.zenlemex.login.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.lormedex.calridex.ui.dialog.CommonDialogs;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.lormedex.calridex.common.DialogUtils;
import com.lormedex.calridex.response.LoginResponse;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.widget.BindClearEditText;
import com.gj.basemodule.ui.widget.NormalButton;
import com.gj.basemodule.utils.ObjectCache;
import com.gj.basemodule.utils.RsaUtils;
import com.zenlemex.login.R;
import com.zenlemex.login.common.NetEaseUtil;
import com.zenlemex.login.http.LoginRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.SafetyChecker;
import tv.zenlemex.core.util.UiUtils;

/**
 * 登陆页面
 */
public class Login2Activity extends LoginBaseActivity {
    private BindClearEditText accountInput, passwordInput;
    private TextView forgetPwdText, registerText;
    private NormalButton loginButton;
    private RelativeLayout backLayout;
    /**
     * Shared by the login and profile requests. It is dismissed but never set to null, so
     * showLoadingDialog relies on isShowing.
     */
    private AlertDialog loadingDialog;
    private SafetyChecker safetyChecker;
    private LoginRepository loginRepository;
    private ImageView clearAccountIcon,clearPasswordIcon;
    protected InputMethodManager inputMethodManager;
    /**
     * Passed to Register1Activity and matched again in onActivityResult to recognise that screen's
     * result.
     */
    private int registerRequestCode = 103;

    @Override
    public int resolvePrimaryColor() {
        TypedValue typedValue = new TypedValue();
        this.getTheme().resolveAttribute(android.R.color.transparent, typedValue, true);
        return typedValue.data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }

    @Override
    protected void initPreferences() {
        DialogUtils.forbidScreenshots(this);
        safetyChecker = new SafetyChecker();
        safetyChecker.start(this);
    }

    @Override
    public void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(
            Context.INPUT_METHOD_SERVICE);
        accountInput = findViewById(R.id.login_et_account);
        passwordInput = findViewById(R.id.login_et_pwd);
        forgetPwdText = findViewById(R.id.login_tv_forget_pwd);
        loginButton = findViewById(R.id.login_btn_login);
        backLayout = findViewById(R.id.rlBack);
        clearAccountIcon = findViewById(R.id.iv_delete_name);
        clearPasswordIcon = findViewById(R.id.iv_delete_password);
        registerText = findViewById(R.id.login_btn_register);
        loginButton.bindEditText(accountInput,passwordInput);
        accountInput.bindClearButton(clearAccountIcon);
        passwordInput.bindClearButton(clearPasswordIcon);

        // The extra defaults to 0. Only a value of 1 makes the register link visible here.
        int type = getIntent().getIntExtra("fromType", 0);
        if(type == 1){
            registerText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        forgetPwdText.setOnClickListener(view -> onForgetPwdClick(view));
        registerText.setOnClickListener(view -> onRegisterClick(view));
        backLayout.setOnClickListener(view -> onBackClick(view));
        loginButton.setOnClickListener(new LoginClickListener());
    }

    private void onForgetPwdClick(View view) {
        MobclickAgent.onEvent(UiUtils.getContext(), "forgetPassword");
        openActivity(GetBackPwdActivity.class, false, null, null);
    }

    private void onRegisterClick(View view) {
        MobclickAgent.onEvent(UiUtils.getContext(), "register");
        // Started for a result with registerRequestCode, so a completed registration can close
        // this screen as well.
        Register1Activity.start(this,registerRequestCode);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers again here, and onDestroy unregisters before calling super, where the base
        // class first checks isRegistered.
        EventBus.getDefault().register(this);
        loginRepository = LoginRepository.getInstance();

        // 输入框内默认填充最后一次登录的用户名
        String lastLoginAccount = UserInfoConfig.getInstance().account;
        // Pre-fills the account last saved in UserInfoConfig, when there is one.
        if (!TextUtils.isEmpty(lastLoginAccount)) {
            accountInput.setText(lastLoginAccount);
        }

        postDelayed(()->showKeyboard(),100);
    }

    private void showKeyboard() {
        KeyboardUtil.showKeyboard(accountInput);
    }

    private void showLoadingDialog() {
        // Returns early while a dialog is already showing, so repeated taps do not stack progress
        // dialogs.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        loadingDialog = DialogUtils.createProgressDialog(Login2Activity.this);
    }

    private class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(UiUtils.getContext(), "login");
            final String username = Login2Activity.this.accountInput.getText().toString();
            final String rawPassword = Login2Activity.this.passwordInput.getText().toString();
            // The trimmed text must be exactly 11 characters and start with "1". Note that the
            // untrimmed username is the value later sent to login.
            if (TextUtils.isEmpty(username.trim()) || username.trim().length() != 11) {
                UiUtils.showToastRes(R.string.input_mobile_11);
                return;
            }
            if(!username.trim().startsWith("1")){
                UiUtils.showToastRes(R.string.invalid_mobile);
                return;
            }

            if (TextUtils.isEmpty(rawPassword)) {
                UiUtils.showToastRes(R.string.please_input_password);
                return;
            }

            // Measured with spaces removed. "1 2 3 4 5 6" trims to 11 characters but counts as 6
            // and passes, while "1    2    3" counts as 3 and is rejected.
            if (username.replace(" ", "").length() < 6) {
                UiUtils.showToastRes(R.string.username_min_length);
                return;
            }

            if (rawPassword.length() < 6) {
                UiUtils.showToastRes(R.string.password_min_length);
                return;
            }

            showLoadingDialog();
            // 获取token
            NetEaseUtil.INSTANCE.getNetEaseToken()
                    .flatMap(token -> LoginRepository.getInstance().login(username, rawPassword, token))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(Login2Activity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver<LoginResponse>() {
                        @Override
                        public void onNext(LoginResponse loginResponse) {
                            handleLoginResponse(loginResponse);
                        }

                        void handleLoginResponse(LoginResponse loginResponse) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }

                            // A blocked account only gets the dialog. No credentials, state or uid
                            // are saved in that case.
                            if(loginResponse.blockUserInfo != null){
                                CommonDialogs.showBlockedUserDialog(
                                    Login2Activity.this,loginResponse.blockUserInfo);
                                return;
                            }

                            //--- 保存用户名和加密后的密码至本地
                            try {
                                String publicKey = (String) ObjectCache.get("public_key");
                                String encryptedPassword = RsaUtils.encryptWithPublicKey(publicKey, rawPassword);
                                AppConfig.getInstance().updateLastLoginNameSecret(username, encryptedPassword);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            AppLocalConfig.getInstance().updateLoginState(true);

                            // The uid comes from the cookie held by HttpManager after login and is
                            // also used as the push alias.
                            String newUid = HttpManager.getInstance().getCookie("uid");
                            UserInfoConfig.getInstance().updateUserId(newUid);
                            JPushInterface.setAliasAndTags(UiUtils.getContext(),newUid, null, null);
                            // Saves the current text of the field rather than the username that
                            // was validated.
                            UserInfoConfig.getInstance().updateUsername(accountInput.getText().toString());
                            UiUtils.showToastRes(R.string.login_success);
                            // Fetching the profile is the second request. The screen finishes only
                            // after it succeeds.
                            fetchUserInfo();
                        }

                        @Override
                        public void onError(Throwable eBase) {
                            super.onError(eBase);
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                    });
        }
    }

    private void fetchUserInfo() {
        loginRepository.getMyInfo()
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new ErrorHandlingObserver<UserInfoConfig>() {
                @Override
                public void onNext(UserInfoConfig user) {
                    handleUserInfo(user);
                }

                @Override
                public void onError(Throwable eBase) {
                    super.onError(eBase);
                    if ((loadingDialog != null) && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                void handleUserInfo(UserInfoConfig userToSave) {
                    // The safety checker is stopped only on the full success path, after the
                    // profile has loaded.
                    safetyChecker.stop();

                    if ((loadingDialog != null) && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    // 用户的昵称和头像保存到本地
                    AppConfig.getInstance().updateLastLoginUserNickname(userToSave.nickname);
                    AppConfig.getInstance().updateLastLoginUserAvatar(userToSave.headPic);
                    AppConfig.getInstance().updateLastLoginUserPlatform(5);

                    JVerificationInterface.dismissLoginAuthActivity();

                    // 发送登录状态改变广播
                    Intent intent = new Intent("login_status_change_action");
                    // Setting the package limits delivery of the broadcast to receivers in this
                    // app.
                    intent.setPackage(getApplicationContext().getPackageName());
                    getApplicationContext().sendBroadcast(intent);
                    setResult(RESULT_OK);
                    finish();
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from registration is handled. Any other result leaves this
        // screen open.
        if(requestCode == registerRequestCode && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only gets touches no view consumed, so tapping empty space hides
        // the keyboard on ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy makes the base class's isRegistered check false, so
        // it does not unregister a second time.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
