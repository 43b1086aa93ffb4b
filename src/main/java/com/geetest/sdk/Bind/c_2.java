package com.geetest.sdk.Bind;

import android.content.Context;

import org.json.JSONObject;

/**
 * Every method except g() forwards its arguments to the single CaptchaController built from the
 * constructor's context.
 */
public class c_2 {
    private CaptchaController a;

    public c_2(Context context) {
        a = new CaptchaController(context);
    }

    public String g() {
        // Fixed string; the wrapped instance is not consulted.
        return "3.5.7.4";
    }

    public void a() {
        a.stopRunning();
    }

    public CaptchaDialog b() {
        return a.getDialog();
    }

    public void a(boolean isDebugEnabled) {
        a.setCanceledOnTouchOutside(isDebugEnabled);
    }

    public void a(JSONObject jsonData) {
        a.startWithCustomApi(jsonData);
    }

    public void a(Context context, String gt, String challenge, String apiServer, GT3GeetestBindListener callback) {
        a.startCaptcha(context, gt, challenge, apiServer, callback);
    }

    public void c() {
        a.refreshDialog();
    }

    public void d() {
        a.dismissDialog();
    }

    public void e() {
        a.showDialogLoading();
    }

    public void f() {
        a.showError();
    }

    public JSONObject a(String configUrl) {
        return a.buildParams(configUrl);
    }

    public void a(String eventCode, Integer eventType, String eventDesc) {
        a.showErrorDialog(eventCode, eventType, eventDesc);
    }

    public int h() {
        return a.getTimeout();
    }

    public void a(int timeout) {
        a.setTimeout(timeout);
    }

    public boolean i() {
        return a.isWaiting();
    }

    public void b(boolean isCancelable) {
        a.setWaiting(isCancelable);
    }

    public void j() {
        a.reset();
    }

    public void a(Context context, String config) {
        a.showLoading(context, config);
    }

    public void a(com.geetest.sdk.DialogStateListener sensorListener) {
        a.setDialogListener(sensorListener);
    }

    public void b(int retryLimit) {
        a.setSecondTimeout(retryLimit);
    }

    public int k() {
        return a.getSecondTimeout();
    }
}
