/*
 * Lets the user bind or rebind a phone number: they enter a mobile number, request a verification
 * code, then submit the code. initPreferences reads the "type" and "data" extras into bindType and
 * extraData and derives statPage. initViews and both click listeners read those fields, so
 * initPreferences has to run before them. SendCodeListener asks the repository for a code tagged
 * with statPage and starts the countdown on success. BindSubmitListener sends the code with
 * bindType, updates UserInfoConfig, posts BindPhoneSuccessEvent and finishes with RESULT_OK, while
 * the static showPhoneStatus flag set by start decides whether the status line shows.
 */
package com.zenlemex.login.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.lormedex.calridex.common.DialogUtils;
import com.lormedex.user.repository.model.MobileInfo;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.gj.basemodule.ui.widget.BindClearEditText;
import com.gj.basemodule.ui.widget.NormalButton;
import com.zenlemex.login.R2;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.widgets.CountDownTextView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.UiUtils;

public class PhoneBindActivity extends LoginBaseActivity implements View.OnClickListener {

    /**
     * Posted on the EventBus when a phone number has been bound.
     */
    public static class BindPhoneSuccessEvent {
    }
    public static final int REQUEST_CODE = 1001;

    private BindClearEditText mobileInput;
    private BindClearEditText verifyCodeInput;
    private CountDownTextView getCodeButton;
    private NormalButton submitButton;
    private View backButton;

    private LoginRepository loginRepository;
    private AlertDialog loadingDialog;

    private String bindType;//bind=绑定  rebind = 换绑定 connected=触发绑定，两个都更新mobile字段
    /**
     * Raw "data" extra, which may be null; only the rebind mode uses it, formatting it into the
     * rebind tip text.
     */
    private String extraData;

    /**
     * Static, so the value given to start is shared by every instance and outlives the launch; an
     * instance opened another way reads whatever start last stored, or false if start was never
     * called.
     */
    private static boolean showPhoneStatus;
    private String statPage;//信息来源
    private TextView phoneStatusText;
    private ImageView clearButton;
    private TextView bindTipText;
    private TextView rebindTipText;

    /**
     * The flag is stored even when UiUtils.isRapidCall causes the launch to be skipped; no "type"
     * extra is set, so a screen opened here runs in the "connected" mode.
     */
    public static void start(Activity activity, boolean show) {
        showPhoneStatus = show;
        if (!UiUtils.isRapidCall()) {
            activity.startActivity(new Intent(activity, PhoneBindActivity.class));
        }
    }

    public static class Constants {
    }


    @Override
    protected void onReady() {

    }

    @Override
    protected int getLayoutId() {
        return R2.layout.activity_phone_bind_layout_login;
    }

    @Override
    protected void initPreferences() {
        // A missing "type" extra falls back to "connected", which keeps the switch below from
        // receiving null, since switching on a null String throws.
        if (getIntent().getStringExtra("type") != null) {
            bindType = getIntent().getStringExtra("type");
        } else {
            bindType = "connected";
        }
        extraData = getIntent().getStringExtra("data");
        // Maps the mode to the page tag sent with the code request: "bind" gives "mf_bind",
        // "rebind" gives "mf_unbind", and "connected" or any other value gives "record".
        switch (bindType) {
            default:
                statPage = "record";
                break;
            case "bind":
                statPage = "mf_bind";
                break;
            case "rebind"://换绑定
                statPage = "mf_unbind";
                break;
        }
    }

    @Override
    public void initViews() {
        mobileInput =  findViewById(R2.id.et_mobile_phone);
        verifyCodeInput =  findViewById(R2.id.et_verify_code);
        getCodeButton = findViewById(R2.id.btn_get_code);
        submitButton = findViewById(R2.id.btn_submit);
        backButton = findViewById(R2.id.rlBack);
        clearButton = findViewById(R2.id.iv_delete_name);
        phoneStatusText = findViewById(R2.id.tvPhoneStatus);
        bindTipText = findViewById(R2.id.tv_bind_or_rebind_phone);
        rebindTipText = findViewById(R2.id.tv_rebind_phone_tips);

        onReady();
        // 是否显示手机状态
        if (showPhoneStatus) {
            phoneStatusText.setVisibility(View.VISIBLE);
        } else {
            phoneStatusText.setVisibility(View.GONE);
        }
        // Only "rebind" shows the old-phone header, the rebind button label and the tip built from
        // extraData; every other mode uses the bind wording and hides the tip.
        if (TextUtils.equals(bindType, "rebind")) {
            bindTipText.setText(R2.string.old_phone);
            submitButton.setText(UiUtils.getString(R2.string.setting_rebind));
            rebindTipText.setText(UiUtils.formatString(R2.string.rebind_phone_tips, extraData));
            rebindTipText.setVisibility(View.VISIBLE);
        } else {
            bindTipText.setText(R2.string.bind_phone_comma);
            submitButton.setText(UiUtils.getString(R2.string.bind));
            rebindTipText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        // Held for the submit path; the code request below fetches LoginRepository.getInstance()
        // on its own.
        loginRepository = LoginRepository.getInstance();
    }

    @Override
    protected void initListeners() {
        getCodeButton.setOnClickListener(new SendCodeListener());
        submitButton.setOnClickListener(new BindSubmitListener());
        backButton.setOnClickListener(this::onBackClicked);
        submitButton.bindEditText(mobileInput, verifyCodeInput);
        mobileInput.bindClearButton(clearButton);
    }

    @Override
    public void onClick(View v) {
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private class SendCodeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Whitespace is stripped first, so "138 0000 0000" counts as 11 characters; the length
            // rule is a lower bound of 11.
            String mobile = mobileInput.getText().toString().replaceAll("\\s+", "");
            if (TextUtils.isEmpty(mobile)) {
                UiUtils.showToastRes(R2.string.please_input_phone_number);
                mobileInput.requestFocus();
                return;
            }
            if (mobile.length() < 11) {
                UiUtils.showToastRes(R2.string.invalid_mobile);
                mobileInput.requestFocus();
                return;
            }
            showLoadingDialog();
            //动态验证码获取
            LoginRepository.getInstance().getBindPhoneVerifyCode(mobile, statPage)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(PhoneBindActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver() {
                        @Override
                        public void onNext(Object o) {
                            onCodeSent((ApiResponse) o);
                        }

                        public void onCodeSent(ApiResponse response) {
                            //验证码发送成功
                            dismissLoadingDialog();
                            // The countdown starts only after the server accepts the request, so a
                            // failed request leaves the button ready to be pressed again.
                            startCountDown();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The base observer handles the error first; the dialog is then
                            // dismissed on this path as on the success path.
                            super.onError(e);
                            dismissLoadingDialog();
                        }
                    });
        }
    }

    /**
     * Builds the progress dialog only when the field is null; dismissLoadingDialog clears the
     * field, so a later call builds a new one.
     */
    private void showLoadingDialog() {
        if (null == loadingDialog) {
            loadingDialog = DialogUtils.createProgressDialog(this);
        }
    }

    private void startCountDown() {
        getCodeButton.start();
    }

    private class BindSubmitListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String mobile = mobileInput.getText().toString().replaceAll("\\s+", "");
            // The code is taken as typed, with no whitespace stripping, unlike the mobile number.
            String verifyCode = verifyCodeInput.getText().toString();

            // Both emptiness checks come before the length checks, so a mobile of "123" with an
            // empty code reports the missing code first.
            if (TextUtils.isEmpty(mobile)) {
                UiUtils.showToastRes(R2.string.please_input_phone_number);
                return;
            }
            if (TextUtils.isEmpty(verifyCode)) {
                UiUtils.showToastRes(R2.string.please_input_verify_code);
                return;
            }
            if (mobile.length() < 11) {
                UiUtils.showToastRes(R2.string.invalid_mobile);
                return;
            }
            if (verifyCode.length() < 4) {
                UiUtils.showToastRes(R2.string.invalid_verify_code);
                return;
            }

            showLoadingDialog();
            loginRepository.bindOrRebindMobile(verifyCode, bindType)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(PhoneBindActivity.this, Lifecycle.Event
                            .ON_DESTROY)))
                    .subscribe(new ErrorHandlingObserver() {
                        @Override
                        public void onNext(Object o) {
                            onBindSuccess((MobileInfo) o);
                        }

                        public void onBindSuccess(MobileInfo mobileInfo) {
                            dismissLoadingDialog();
                            // Every mode stores the returned mobile and sets the record flag
                            // before the mode-specific branch.
                            UserInfoConfig.getInstance().updateMobile(mobileInfo.mobile);
                            UserInfoConfig.getInstance().updateRecordMobile(true);
                            if (TextUtils.equals(bindType, "bind")) {
                                // 绑定成功，维持绑定状态
                                UserInfoConfig.getInstance().bindedMobile = mobileInfo.mobile;
                                //绑定成功
                                UiUtils.showToastRes(R2.string.bind_phone_success);
                            } else if (TextUtils.equals(bindType, "rebind")) {
                                // 重新绑定成功，需要重新发起绑定手机流程
                                UserInfoConfig.getInstance().bindedMobile = "";// 解绑，需要重新绑定状态
                                // 解绑成功后跳转至重新绑定流程
                                Intent intent = new Intent(activity, PhoneBindActivity.class);
                                intent.putExtra("type", "bind");
                                startActivityForResult(intent, 100);
                                UiUtils.showToastRes(R2.string.rebind_phone_success);
                            } else {
                                //绑定成功
                                UiUtils.showToastRes(R2.string.bind_phone_success);
                            }
                            // Posted for every mode after UserInfoConfig is updated, so
                            // subscribers see the new mobile.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new BindPhoneSuccessEvent());
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            dismissLoadingDialog();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Needed because AutoDispose drops any pending reply at destroy, and that reply would
        // otherwise have been what closed the dialog.
        dismissLoadingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both inputs are cleared of the soft keyboard whenever the screen pauses, whichever of
        // them holds focus.
        KeyboardUtil.hideKeyboard(mobileInput);
        KeyboardUtil.hideKeyboard(verifyCodeInput);
    }

    private void dismissLoadingDialog() {
        // The field is reset only when the dialog was showing, so a dialog that exists but is not
        // shown is kept for showLoadingDialog to reuse.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
