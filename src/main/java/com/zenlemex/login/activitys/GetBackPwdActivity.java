/*
 * Password-reset screen. The user requests a verification code for a phone number, then submits
 * that code with a new password. The code request checks the phone, shows a progress dialog, calls
 * the repository and starts the countdown button when a response arrives. Submit checks every
 * field and RSA-encrypts the password with the key cached as "public_key". It then chains a code
 * check and the password submission, and finishes the screen on success. Both requests are bound
 * to ON_DESTROY through AutoDispose and share loadingDialog, which every callback dismisses and
 * sets to null.
 */
package com.zenlemex.login.activitys;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.lormedex.calridex.common.DialogUtils;
import com.lormedex.user.login.UserAccountApi;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.widget.BindClearEditText;
import com.gj.basemodule.ui.widget.NormalButton;
import com.gj.basemodule.utils.ObjectCache;
import com.gj.basemodule.utils.RsaUtils;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.widgets.CountDownTextView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.SafetyChecker;
import tv.zenlemex.core.util.UiUtils;

/**
 * 忘记密码页面
 */
public class GetBackPwdActivity extends LoginBaseActivity {
    private BindClearEditText mobileInput, verifyCodeInput, newPwdInput;
    private CountDownTextView getCodeButton;
    private NormalButton submitButton;
    private RelativeLayout backLayout;
    /**
     * Written inside the Callable and read by the later flatMap, so it carries the encrypted
     * password between steps of one chain.
     */
    private String encryptedPassword;
    private ImageView clearPhoneIcon,clearPasswordIcon;
    /**
     * Set just before each request and cleared in onNext or onError, so a null here means no
     * request is pending.
     */
    @Nullable
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_back_pwd;
    }

    @Override
    protected void initPreferences() {
        mobileInput = findViewById(R.id.get_back_pwd_et_mobile_phone);
        mobileInput.addTextChangedListener(new PhoneTextWatcher());
        verifyCodeInput = findViewById(R.id.get_back_pwd_et_verify_code);
        newPwdInput = findViewById(R.id.get_back_pwd_et_new_pwd);
        getCodeButton = findViewById(R.id.get_back_pwd_btn_get_vcode);
        submitButton = findViewById(R.id.get_back_pwd_btn_submit);
        clearPhoneIcon = findViewById(R.id.iv_delete_name);
        clearPasswordIcon = findViewById(R.id.iv_delete_password);
        backLayout = findViewById(R.id.rlBack);
        DialogUtils.forbidScreenshots(this);
        new SafetyChecker().start(this);
    }

    @Override
    protected void initListeners() {
        getCodeButton.setOnClickListener(new GetCodeClickListener());
        submitButton.setOnClickListener(new ResetPasswordClickListener());
        backLayout.setOnClickListener(new BackClickListener());
        submitButton.bindEditText(mobileInput,
                newPwdInput, verifyCodeInput);
        mobileInput.bindClearButton(clearPhoneIcon);
        newPwdInput.bindClearButton(clearPasswordIcon);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LoginRepository.getInstance();
        // The keyboard for the phone field is requested 100 ms after setup, not immediately.
        postDelayed(() -> showKeyboard(), 100);
    }

    @Override
    public void initViews() {

    }

    private void showKeyboard() {
        KeyboardUtil.showKeyboard(mobileInput);
    }

    private class GetCodeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            //--- 请求校验码
            String phoneNumber = mobileInput.getText().toString().replaceAll("\\s+", "");
            if (TextUtils.isEmpty(phoneNumber)) {
                UiUtils.showToastRes(R.string.please_input_phone_number);
                mobileInput.requestFocus();
                return;
            }

            // Only a minimum length is enforced here. "1380013800" (10 characters) is rejected,
            // and input longer than 11 is limited by PhoneTextWatcher.
            if (phoneNumber.length() < 11) {
                UiUtils.showToastRes(R.string.invalid_mobile);
                mobileInput.requestFocus();
                return;
            }

            loadingDialog = DialogUtils.createProgressDialog(GetBackPwdActivity.this);
            // AutoDispose disposes the subscription when the activity reaches ON_DESTROY, so these
            // callbacks do not touch views after that.
            LoginRepository.getInstance().getModifyPasswordVerifyCode(phoneNumber)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GetBackPwdActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                        @Override
                        public void onNext(ApiResponse response) {
                            handleCodeSent(response);
                        }

                        // The response body is not inspected. Any emitted response dismisses the
                        // dialog and starts the countdown.
                        void handleCodeSent(ApiResponse response) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            startCountDown();
                        }

                        @Override
                        public void onError(Throwable eBase) {
                            // The base observer's error handling runs first, then the dialog is
                            // dismissed. The countdown is not started on failure.
                            super.onError(eBase);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        }
                    });
        }
    }

    private void startCountDown()
    {
        getCodeButton.start();
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    private class ResetPasswordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only the phone number has its whitespace stripped. The code and the password are
            // used exactly as typed.
            final String phoneNumber = mobileInput.getText().toString().replaceAll("\\s+", "");
            final String verifyCode = verifyCodeInput.getText().toString();
            final String rawPassword = newPwdInput.getText().toString();

            // All emptiness checks run before any length check, and the first failure shows one
            // toast and stops the submit.
            if (TextUtils.isEmpty(phoneNumber)) {
                UiUtils.showToastRes(R.string.please_input_phone_number);
                return;
            }

            if (TextUtils.isEmpty(verifyCode)) {
                UiUtils.showToastRes(R.string.please_input_verify_code);
                return;
            }

            if (TextUtils.isEmpty(rawPassword)) {
                UiUtils.showToastRes(R.string.please_input_password);
                return;
            }
            // The minimums are 11 characters for the phone, 4 for the code and 6 for the password.
            // No maximum is checked.
            if (phoneNumber.length() < 11) {
                UiUtils.showToastRes(R.string.invalid_mobile);
                return;
            }
            if (verifyCode.length() < 4) {
                UiUtils.showToastRes(R.string.invalid_verify_code);
                return;
            }
            if (rawPassword.length() < 6) {
                UiUtils.showToastRes(R.string.password_min_length);
                return;
            }

            //--- 提交
            loadingDialog = DialogUtils.createProgressDialog(GetBackPwdActivity.this);
            // fromCallable runs the encryption when the chain is subscribed. Any exception, such
            // as a missing key, reaches onError and dismisses the dialog.
            Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    String publicKey = (String) ObjectCache.get("public_key");
                    encryptedPassword = RsaUtils.encryptWithPublicKey(publicKey, rawPassword);
                    return encryptedPassword;
                }
            })
                    .flatMap(s -> LoginRepository.getInstance().checkRegisterVerifyCode(verifyCode))
                    .flatMap(result -> UserAccountApi.getInstance().submitParam(encryptedPassword))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(GetBackPwdActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver<ApiResponse>(){

                        @Override
                        public void onNext(ApiResponse response) {
                            handleResetResult(response);
                        }

                        // On success the dialog closes, a toast confirms the change and the screen
                        // finishes.
                        void handleResetResult(ApiResponse response) {
                            if(loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }

                            UiUtils.showToastRes(R.string.modify_password_success);
                            GetBackPwdActivity.this.finish();
                        }

                        @Override
                        public void onError(Throwable eBase) {
                            super.onError(eBase);
                            if(loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        }
                    });
        }
    }

    class PhoneTextWatcher implements TextWatcher {

        private int selectionStart, selectionEnd; //选区的起止位置
        /**
         * Maximum number of characters allowed in the phone field.
         */
        private final int maxLength = 11; //EditText最大可输入长度
        private CharSequence lastText; //用于保存改变前的字符串

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the reference to s rather than a snapshot of its characters. Its length is
            // what afterTextChanged compares against maxLength.
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //记录修改后的光标位置
            selectionStart = mobileInput.getSelectionStart();
            selectionEnd = mobileInput.getSelectionEnd();

            // When the text exceeds 11 characters, the character just before the cursor is
            // deleted. For example, typing a 12th character with the cursor then at 5 removes
            // index 4 to 5, the character just typed.
            if (lastText.length() > maxLength) {
                UiUtils.showToastRes(R.string.input_mobile_length);
                s.delete(selectionStart - 1, selectionEnd); //删除多余输入的字（不会显示出来）
                // Saved before setText because setText notifies this watcher again, and the nested
                // call overwrites selectionStart and selectionEnd.
                int tempSelecttion = selectionStart;
                mobileInput.setText(s);
                //设置光标的位置
                mobileInput.setSelection(tempSelecttion);
            }
        }
    }
}
