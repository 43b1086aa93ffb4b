/*
 * Signs a user in with a phone number and SMS verification code, and links to password login.
 * initPreferences finds the views and starts a SafetyChecker, which is stopped only once the user
 * info fetch succeeds. Requesting a code sets loginStatus to 4 and calls requestVerifyCode, which
 * resets it to 0 on success; onLoginChanged repeats the request while the status is still 4.
 * Submitting chains a NetEase token into userService.login, then fetchUserInfo saves the profile
 * summary, broadcasts a login status change and finishes with RESULT_OK. Results for
 * REQUEST_REGISTER and REQUEST_LOGIN lead to navigateAfterLogin, which opens the chat main screen
 * or the profile editor depending on UserInfoConfig.updateInfo.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.lormedex.calridex.ui.dialog.CommonDialogs;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.response.LoginResponse;
import com.lormedex.user.login.UserAccountApi;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.widget.BindClearEditText;
import com.gj.basemodule.ui.widget.NormalButton;
import com.gj.basemodule.utils.DeviceInfo;
import com.zenlemex.login.ActivityStack;
import com.zenlemex.login.R2;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.common.NetEaseUtil;
import com.zenlemex.login.widgets.CountDownTextView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.SafetyChecker;
import tv.zenlemex.core.util.UiUtils;

public class PhoneLoginActivity extends LoginBaseActivity {
    private BindClearEditText phoneInput;
    private EditText        verifyCodeInput;
    private CountDownTextView getCodeButton;
    private NormalButton      nextButton;
    private CheckBox          agreeCheckBox;
    private boolean           agreed;

    private LoginRepository loginRepository;
    private UserAccountApi  userService;
    private SafetyChecker   safetyChecker;
    private AlertDialog loadingDialog;
    /**
     * Number captured when the code button is pressed; requestVerifyCode, including a repeat from
     * onLoginChanged, sends this saved value rather than the current input.
     */
    private String      phoneNumber;

    /**
     * Request codes checked in onActivityResult; REQUEST_PROFILE is passed to the profile editor,
     * and its result is not handled here.
     */
    private static int REQUEST_REGISTER = 103;
    private static int REQUEST_LOGIN    = 104;
    private static int REQUEST_PROFILE  = 105;
    private        ImageView         clearButton;
    private        RelativeLayout    backLayout;
    private        TextView          passwordLoginLink;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PhoneLoginActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logged before super.onCreate runs the base setup.
        OperationHelper.build().onEvent("GotoRegister_PhoneNumber&VerificationCodePage");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R2.layout.activity_phone_login;
    }

    @Override
    protected void initPreferences() {
        // Views are looked up here because initViews is empty, and initListeners dereferences
        // these fields.
        phoneInput = findViewById(R2.id.register1_et_mobile_phone);
        phoneInput.addTextChangedListener(new PhoneLengthWatcher());
        verifyCodeInput = findViewById(R2.id.register1_et_verify_code);
        getCodeButton = findViewById(R2.id.register1_btn_get_vcode);
        nextButton = findViewById(R2.id.register1_btn_next_step);
        backLayout = findViewById(R2.id.rlBack);
        clearButton = findViewById(R2.id.iv_delete_name);
        agreeCheckBox = findViewById(R2.id.rb_agree);
        passwordLoginLink = findViewById(R2.id.phone_password_login);
        safetyChecker = new SafetyChecker();
        // Stopped only in fetchUserInfo's success path.
        safetyChecker.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from registration goes to the main screen when updateInfo is set; otherwise it
        // reports the push registration id and opens the profile editor. Any other result returns
        // 101 to the caller and leaves this screen.
        if (requestCode == REQUEST_REGISTER) {
            if (resultCode == RESULT_OK) {
                if (UserInfoConfig.getInstance().updateInfo)
                    navigateAfterLogin();
                else {
                    ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
                    ChatAppConfigDataHelper.getInstance().reportRegisterId();
                    UserInfoLauncher.startEditUserForResult(this, REQUEST_PROFILE);
                }
            } else {
                setResult(101);
                onBackPressed();
            }
        } else if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            navigateAfterLogin();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before leaving, whether the back button or the system back triggers
        // it.
        DeviceInfo.hideSoftInput(this);
        super.onBackPressed();
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void initListeners() {
        getCodeButton.setOnClickListener(new SendCodeClickListener());
        nextButton.setOnClickListener(new LoginSubmitListener());
        backLayout.setOnClickListener(new BackClickListener());
        nextButton.bindEditText(phoneInput, verifyCodeInput);
        phoneInput.bindClearButton(clearButton);
        passwordLoginLink.setOnClickListener(this::onPasswordLoginClicked);
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher and the one on phoneInput share one rule: the button is enabled
                // once the code has at least 4 characters and the phone at least 11. Each reads
                // its own new text and the other field's current text, so an 11-character phone
                // plus a fourth code character enables it.
                if (s.length() > 3 && phoneInput.getText().length() > 10) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 10 && verifyCodeInput.getText().length() > 3) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void onPasswordLoginClicked(View view) {
        // Opened for REQUEST_LOGIN; only a RESULT_OK from that screen leads to navigateAfterLogin.
        openActivityForResult(Login2Activity.class, REQUEST_LOGIN, null, null);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        loginRepository = LoginRepository.getInstance();
        userService = UserAccountApi.getInstance();
        // Posted with a 100 ms delay instead of called directly, so the request runs after
        // initData has returned.
        postDelayed(this::showKeyboard, 100L);
    }

    private void showKeyboard() {
        KeyboardUtil.showKeyboard(phoneInput);
    }

    private void startCountDown() {
        getCodeButton.start();
    }

    @Override
    public void onLoginChanged() {
        // 4 marks a code request set by SendCodeClickListener; requestVerifyCode resets it to 0
        // only on success, so a failed request can be retried from here.
        if (loginStatus == 4) {
            requestVerifyCode();
        }
    }

    private void navigateAfterLogin() {
        // The push registration id is reported on both branches, before navigating anywhere.
        ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
        ChatAppConfigDataHelper.getInstance().reportRegisterId();
        if (UserInfoConfig.getInstance().updateInfo) {
            // NEW_TASK with CLEAR_TASK replaces the current task, and ActivityStack.finishAll
            // closes the tracked Activities as well.
            ARouter.getInstance().build("/chat/ChatMainActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
            ActivityStack.getInstance().finishAll();
        } else {
            UserInfoLauncher.startEditUserForResult(this, REQUEST_PROFILE);
        }
    }

    private void requestVerifyCode() {
        userService.requestMobileVerify(phoneNumber).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new ErrorHandlingObserver() {
            @Override
            public void onNext(Object o) {
                onVerifyCodeSent((ApiResponse) o);
            }

            public void onVerifyCodeSent(ApiResponse response) {
                // Clearing the status stops onLoginChanged from asking for another code.
                loginStatus = 0;
                if (null != loadingDialog && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                startCountDown();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (null != loadingDialog && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    private void login(final String mobile, final String verifyCode) {
        // The NetEase token must arrive first; flatMap passes it to the login call, so a failure
        // in either step ends in onError.
        NetEaseUtil.INSTANCE.getNetEaseToken()
            .flatMap(token -> userService.login(mobile, verifyCode, token))
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new ErrorHandlingObserver() {
                @Override
                public void onNext(Object o) {
                    onLoginResponse((LoginResponse) o);
                }

                public void onLoginResponse(LoginResponse response) {
                    if (null != loadingDialog && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    // A blocked account only gets the dialog: nothing is stored and the user info
                    // fetch is skipped.
                    if (null != response.blockUserInfo) {
                        CommonDialogs.showBlockedUserDialog(PhoneLoginActivity.this, response.blockUserInfo);
                        return;
                    }
                    AppLocalConfig.getInstance().setLoggedIn(true);
                    // The user id is read from HttpManager's "uid" cookie after login succeeds,
                    // then used both as the stored id and as the JPush alias.
                    String userId = HttpManager.getInstance().getCookie("uid");
                    UserInfoConfig.getInstance().updateUserId(userId);
                    JPushInterface.setAliasAndTags(activity, userId, null, null);
                    UiUtils.showToastRes(R2.string.login_success);
                    OperationHelper.build().onEvent("RegisterSuccessful");
                    fetchUserInfo();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (null != loadingDialog && loadingDialog.isShowing())
                        loadingDialog.dismiss();

                }
            });
    }

    private void fetchUserInfo() {
        loginRepository.getMyInfo()
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(new ErrorHandlingObserver() {
                @Override
                public void onNext(Object o) {
                    onUserInfoLoaded((UserInfoConfig) o);
                }

                // The login screen is finished only after the profile loads; if this fetch fails,
                // the user stays here with the dialog dismissed.
                public void onUserInfoLoaded(UserInfoConfig info) {
                    safetyChecker.stop();
                    if (null != loadingDialog && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    AppConfig.getInstance().updateLastLoginUserNickname(info.nickname);
                    AppConfig.getInstance().updateLastLoginUserAvatar(info.headPic);
                    AppConfig.getInstance().updateLastLoginUserPlatform(70);
                    JVerificationInterface.dismissLoginAuthActivity();
                    Intent intent = new Intent("login_status_change_action");
                    // setPackage limits the broadcast to this app's own receivers.
                    intent.setPackage(getApplicationContext().getPackageName());
                    getApplicationContext().sendBroadcast(intent);
                    // Returns RESULT_OK under the requestCode the caller gave to start.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (null != loadingDialog && loadingDialog.isShowing())
                        loadingDialog.dismiss();

                }
            });
    }

    /**
     * Keeps the phone input at most maxLength (11) characters: once the text grows past that, a
     * toast is shown and the character before the cursor is removed.
     */
    class PhoneLengthWatcher implements TextWatcher {
        private CharSequence temp;

        private int selectionStart;

        private int selectionEnd;

        private final int maxLength = 11;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = phoneInput.getSelectionStart();
            selectionEnd = phoneInput.getSelectionEnd();

            if (temp.length() > maxLength) {
                UiUtils.showToastRes(R2.string.input_mobile_length);
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                phoneInput.setText(s);
                phoneInput.setSelection(tempSelection);
            }
        }
    }

    private class SendCodeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The raw text is saved unstripped; it must have at least 11 characters and start with
            // "1", so "13800000000" passes and "23800000000" fails.
            phoneNumber = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phoneNumber)) {
                UiUtils.showToastRes(R2.string.input_mobile_11);
                phoneInput.requestFocus();
                return;
            } else if (phoneNumber.length() < 11 || !phoneNumber.startsWith("1")) {
                UiUtils.showToastRes(R2.string.invalid_mobile);
                phoneInput.requestFocus();
                return;
            }
            // 请求验证码
            loginStatus = 4;
            requestVerifyCode();
        }
    }

    private class LoginSubmitListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String mobileNumber = phoneInput.getText().toString();
            String verifyCode = verifyCodeInput.getText().toString();

            // Checks run in order: empty number, empty code (which also focuses the code field),
            // number format, then code length; only the first failure is shown.
            if (TextUtils.isEmpty(mobileNumber)) {
                UiUtils.showToastRes(R2.string.input_mobile_11);
                return;
            }
            if (TextUtils.isEmpty(verifyCode)) {
                UiUtils.showToastRes(R2.string.please_input_verify_code);
                verifyCodeInput.requestFocus();
                return;
            }
            if (!(mobileNumber.length() >= 11 && mobileNumber.startsWith("1"))) {
                UiUtils.showToastRes(R2.string.invalid_mobile);
                return;
            }
            if (verifyCode.length() < 4) {
                UiUtils.showToastRes(R2.string.invalid_verify_code);
                return;
            }
            // The number goes through as typed, since the format check above already required at
            // least 11 characters starting with "1".
            login(mobileNumber, verifyCode);
        }
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}
