package com.zenlemex.login;

import android.app.Activity;

import java.lang.ref.WeakReference;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.VerifyListener;

/**
 * Runs the one-tap (carrier) sign-in page of JVerification for the login screen and reports to its
 * {@link LoginProtocolListener}: the token, the agreement box, or the fall-back to phone and code.
 */
public class LoginProtocolHelper {

    /**
     * How a phone auth request ended, with the carrier name when a token came.
     */
    public interface PhoneAuthCallback {
        void onResult(int loginProtocolType, String phone);
    }

    public static final int TYPE_TOKEN = 1;
    public static final int TYPE_FALLBACK = 2;
    public static final int TYPE_CANCEL = 3;

    private static final int CODE_TOKEN = 6000;
    private static final int CODE_CANCEL = 6002;
    private static final int EVENT_CHECKED = 6;
    private static final int EVENT_UNCHECKED = 7;

    private static WeakReference<LoginProtocolHelper> current = new WeakReference<>(null);

    private final Activity activity;
    private final LoginProtocolListener listener;
    private boolean agreementRequired;
    private boolean loginInProgress;
    private boolean agreed;
    private PhoneAuthCallback lastCallback;

    public LoginProtocolHelper(Activity activity, LoginProtocolListener listener) {
        this.activity = activity;
        this.listener = listener;
        current = new WeakReference<>(this);
    }

    public void setAgreementRequired(boolean agreementRequired) {
        this.agreementRequired = agreementRequired;
    }

    public void setLoginInProgress(boolean loginInProgress) {
        this.loginInProgress = loginInProgress;
    }

    /**
     * Opens the auth page again after the sign-in state changed.
     */
    public void resumeAuth() {
        if (lastCallback != null) {
            loginInProgress = false;
            requestPhoneAuth(activity, lastCallback);
        }
    }

    /**
     * Asks the carrier for a sign-in token through the helper of the login screen on display; one
     * request at a time. Without one-tap sign-in the listener falls back to phone and code.
     */
    public static void requestPhoneAuth(Activity activity, PhoneAuthCallback callback) {
        LoginProtocolHelper helper = current.get();
        if (helper == null || helper.loginInProgress) {
            return;
        }
        helper.lastCallback = callback;
        helper.loginInProgress = true;
        if (!JVerificationInterface.checkVerifyEnable(activity)) {
            helper.listener.onPhoneFallback();
            callback.onResult(TYPE_FALLBACK, null);
            return;
        }
        JVerificationInterface.loginAuth(activity, false, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                if (code == CODE_TOKEN) {
                    helper.listener.onJiguangToken(content);
                    callback.onResult(TYPE_TOKEN, operator);
                } else if (code == CODE_CANCEL) {
                    helper.listener.onAgreeResult(helper.agreementRequired && !helper.agreed);
                    callback.onResult(TYPE_CANCEL, null);
                } else {
                    helper.listener.onPhoneFallback();
                    callback.onResult(TYPE_FALLBACK, null);
                }
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                if (cmd == EVENT_CHECKED || cmd == EVENT_UNCHECKED) {
                    helper.agreed = cmd == EVENT_CHECKED;
                    helper.listener.onProtocolSwitch(cmd);
                }
            }
        });
    }
}
