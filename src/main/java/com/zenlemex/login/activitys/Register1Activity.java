/*
 * Collects a phone number and SMS verification code as the first registration step, then hands off
 * to Register2Activity and decides where to go when it returns. The get-code listener validates
 * the number, asks LoginRepository for a code and starts the countdown on success. The next-step
 * listener checks the code with the server and, on success, opens Register2Activity for a result.
 * onActivityResult either routes on to the chat main screen or user-info editing, or reports
 * result 101 and closes. The login link instead opens Login2Activity, whose OK result follows the
 * same after-register path.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.common.DialogUtils;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.widget.BindClearEditText;
import com.gj.basemodule.ui.widget.NormalButton;
import com.gj.basemodule.utils.DeviceInfo;
import com.zenlemex.login.ActivityStack;
import com.zenlemex.login.R2;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.widgets.CountDownTextView;
import com.umeng.analytics.MobclickAgent;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.UiUtils;

public class Register1Activity extends LoginBaseActivity {

    private BindClearEditText mobilePhoneEdit;
    private EditText verifyCodeEdit;
    private CountDownTextView getCodeButton;
    private NormalButton nextStepButton;
    private RelativeLayout backLayout;
    private ImageView deleteNameIcon;

    /**
     * Request codes that onActivityResult uses to tell the password step and the phone-login
     * screen apart. requestCodeChat is only passed out to user-info editing; no branch here
     * handles its result.
     */
    private static int requestCodeRegister2 = 103;
    private static int requestCodeLogin2 = 104;
    private static int requestCodeChat = 105;

    private TextView loginButton;

    private LoginRepository loginRepository;
    /**
     * Created only by the next-step listener; both observers dismiss it only when it exists and is
     * showing.
     */
    private AlertDialog loadingDialog;

    /**
     * The caller's requestcode comes back in the caller's onActivityResult. When the password step
     * is cancelled, this screen sets result 101 before closing.
     */
    public static void start(Activity activity, int requestcode){
        Intent intent = new Intent(activity, Register1Activity.class);
        activity.startActivityForResult(intent, requestcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String event = "GotoRegister_PhoneNumber&VerificationCodePage";
        OperationHelper.build().onEvent(event);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R2.layout.activity_register1;
    }

    @Override
    protected void initPreferences() {
        mobilePhoneEdit = (BindClearEditText) findViewById(R2.id.register1_et_mobile_phone);
        mobilePhoneEdit.addTextChangedListener(new MobileTextWatcher());
        verifyCodeEdit = (EditText) findViewById(R2.id.register1_et_verify_code);
        getCodeButton = (CountDownTextView) findViewById(R2.id.register1_btn_get_vcode);
        nextStepButton = (NormalButton) findViewById(R2.id.register1_btn_next_step);
        backLayout = (RelativeLayout) findViewById(R2.id.rlBack);
        deleteNameIcon = (ImageView) findViewById(R2.id.iv_delete_name);
        loginButton = findViewById(R2.id.register_btn_login);
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Register2Activity returns RESULT_OK only after registering and loading the user's info.
        // Any other result, including the default cancel from pressing back there, lands in the
        // else branch below.
        if (requestCode == requestCodeRegister2) {
            if (resultCode == Activity.RESULT_OK) {
                // Both branches refresh the same flag and re-report the register id. When
                // updateInfo is false, the user must fill in their info before entering chat.
                if (UserInfoConfig.getInstance().updateInfo) {
                    navigateAfterRegister();
                } else {
                    ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
                    ChatAppConfigDataHelper.getInstance().reportRegisterId();
                    UserInfoLauncher.startEditUserForResult(this, requestCodeChat);
                }
            }else {
                // Passes the cancellation up to whoever started this screen with a custom code,
                // then closes this one.
                setResult(101);
                onBackPressed();
            }
        }else if (requestCode == requestCodeLogin2) {
            if (resultCode == RESULT_OK) {
                //登录成功
                navigateAfterRegister();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard first so it doesn't stay up over the previous screen.
        DeviceInfo.hideSoftInput(this);
        super.onBackPressed();
    }

    @Override
    protected void initListeners() {
        getCodeButton.setOnClickListener(new GetCodeClickListener());
        nextStepButton.setOnClickListener(new NextStepClickListener());
        backLayout.setOnClickListener(new BackClickListener());
        // The next-step button is tied to both fields through the widget's own binding; the field
        // checks in NextStepClickListener still run on click.
        nextStepButton.bindEditText(mobilePhoneEdit, verifyCodeEdit);
        mobilePhoneEdit.bindClearButton(deleteNameIcon);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MobclickAgent.onEvent(BaseApp.appContext, "phoneLogin");
                String event = "ClickSigninByPhoneNumber";
                OperationHelper.build().onEvent(event);
                openActivityForResult(Login2Activity.class, requestCodeLogin2, null, null);
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        // The click listeners read loginRepository, so it must be set before any button is tapped.
        loginRepository = LoginRepository.getInstance();
        // The 100 ms delay gives the view time to attach before the keyboard is requested for the
        // phone field.
        postDelayed(
                () -> showKeyboard(),100);
    }

    private void showKeyboard() {
        cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(mobilePhoneEdit);
    }

    private void startCountDown() {
        getCodeButton.start();
    }

    /**
     * Shared by the registration and phone-login success paths. Users with updateInfo set go to
     * the chat main screen in a fresh task, and every activity in ActivityStack is finished.
     * Otherwise they are sent to edit their user info.
     */
    private void navigateAfterRegister() {
        ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
        ChatAppConfigDataHelper.getInstance().reportRegisterId();
        if (UserInfoConfig.getInstance().updateInfo) {
            ARouter.getInstance()
                    .build("/chat/ChatMainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation();
            ActivityStack.getInstance().finishAll();
        } else {
            UserInfoLauncher.startEditUserForResult(this, requestCodeChat);
        }
    }

    /*-------------------------------- start inner class  ---------------------------------------*/

    private class GetCodeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Checks run in order: empty number, then fewer than 11 characters. For example,
            // "1380013" (7 chars) shows the invalid-mobile toast and refocuses the field, and no
            // request is sent.
            String mobilePhone = mobilePhoneEdit.getText().toString();
            if (TextUtils.isEmpty(mobilePhone)) {
                UiUtils.showToastRes(R2.string.input_mobile_11);
                mobilePhoneEdit.requestFocus();
            } else if (mobilePhone.length() < 11) {
                UiUtils.showToastRes(R2.string.invalid_mobile);
                mobilePhoneEdit.requestFocus();
            } else {
                // 获取手机注册用的验证码
                loginRepository
                        .getRegisterVerifyCode(mobilePhone)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(Register1Activity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                            // loadingDialog is created only by the next-step listener. Here it
                            // is dismissed only if it happens to be showing; this request never
                            // opens it.
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onNext(ApiResponse response) {
                                onSendCodeSuccess(response);
                            }

                            public void onSendCodeSuccess(ApiResponse response){
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // The countdown starts only after the server accepts the request,
                                // so a failed send leaves the button ready to tap again.
                                startCountDown();
                            }
                        });
            }
        }

    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    private class NextStepClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Checks run in a fixed order: empty phone, empty code, phone shorter than 11, code
            // shorter than 4. For example, phone "1380013" with no code shows the enter-code
            // toast, not the invalid-mobile one.
            String mobilePhone = mobilePhoneEdit.getText().toString();
            String verifyCode = verifyCodeEdit.getText().toString();
            if (TextUtils.isEmpty(mobilePhone)) {
                UiUtils.showToastRes(R2.string.input_mobile_11);
            } else if (TextUtils.isEmpty(verifyCode)) {
                UiUtils.showToastRes(R2.string.please_input_verify_code);
                verifyCodeEdit.requestFocus();
            } else if (mobilePhone.length() < 11) {
                UiUtils.showToastRes(R2.string.invalid_mobile);
            } else if (verifyCode.length() < 4) {
                UiUtils.showToastRes(R2.string.invalid_verify_code);
            } else {
                // 检查验证码
                loadingDialog = DialogUtils.createProgressDialog(Register1Activity.this);
                // Only the code is sent to be checked; the phone number is not passed to this
                // call.
                loginRepository.checkRegisterVerifyCode(verifyCode)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(Register1Activity.this, Lifecycle.Event.ON_DESTROY)))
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
                                onVerifySuccess(response);
                            }

                            public void onVerifySuccess(ApiResponse response) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // Reads the number again from the field at response time, so any
                                // edit made while the request was running is what gets passed on.
                                String mobileNo = mobilePhoneEdit.getText().toString();
                                Register2Activity.start(Register1Activity.this, mobileNo, requestCodeRegister2);
                            }
                        });

            }
        }
    }

    /**
     * Caps the phone field at maxLength characters. When an edit pushes the text past the cap, it
     * shows a toast and removes the characters ending at the cursor, which for a single typed
     * digit is the one just typed.
     */
    class MobileTextWatcher implements TextWatcher {

        private int selectionStart;
        private int selectionEnd;
        private CharSequence lastText;
        private final int maxLength = 11;

        MobileTextWatcher() {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the CharSequence handed in before the edit; afterTextChanged compares its
            // length against maxLength.
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = mobilePhoneEdit.getSelectionStart();
            selectionEnd = mobilePhoneEdit.getSelectionEnd();
            if (lastText.length() > maxLength) {

                UiUtils.showToastRes(R2.string.input_mobile_length);
                // Deletes from one position before the selection start up to the selection end,
                // which removes the newly inserted character when a single digit was typed.
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                // Setting the text again fires this watcher a second time; by then the text is
                // within the cap, so the branch is skipped.
                mobilePhoneEdit.setText(s);
                mobilePhoneEdit.setSelection(tempSelection);
            }
        }
    }
}
