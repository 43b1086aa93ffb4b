/*
 * The app-facing handle of the bind-style captcha. An app builds it with a context, calls
 * getGeetest to start a run with its api1 and api2 URLs, language and listener, and then uses the
 * other methods to steer that run's dialog, timeouts and waiting flag. All run state lives in the
 * one controller, so every call on the same instance acts on the same state.
 */
package com.geetest.sdk.Bind;

import android.content.Context;

import org.json.JSONObject;

/**
 * Every method except getVersion() forwards its arguments to the single CaptchaController built
 * from the constructor's context.
 */
public class GT3GeetestUtilsBind {
    private CaptchaController controller;

    public GT3GeetestUtilsBind(Context context) {
        controller = new CaptchaController(context);
    }

    /**
     * A fixed string, not read from the controller.
     */
    public String getVersion() {
        return "3.5.7.4";
    }

    public void stopRunning() {
        controller.stopRunning();
    }

    public CaptchaDialog getDialog() {
        return controller.getDialog();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        controller.setCanceledOnTouchOutside(cancel);
    }

    public void startWithCustomApi(JSONObject jsonData) {
        controller.startWithCustomApi(jsonData);
    }

    /**
     * This context goes to the controller with the call and can differ from the one given to the
     * constructor.
     */
    public void getGeetest(Context context, String api1Url, String api2Url, String lang, GT3GeetestBindListener callback) {
        controller.startCaptcha(context, api1Url, api2Url, lang, callback);
    }

    public void refreshDialog() {
        controller.refreshDialog();
    }

    public void dismissDialog() {
        controller.dismissDialog();
    }

    public void showDialogLoading() {
        controller.showDialogLoading();
    }

    public void showError() {
        controller.showError();
    }

    public JSONObject buildParams(String code) {
        return controller.buildParams(code);
    }

    /**
     * resId is a boxed Integer, so null can be passed through as it stands.
     */
    public void showErrorDialog(String header, Integer resId, String code) {
        controller.showErrorDialog(header, resId, code);
    }

    public int getTimeout() {
        return controller.getTimeout();
    }

    public void setTimeout(int timeout) {
        controller.setTimeout(timeout);
    }

    public boolean isWaiting() {
        return controller.isWaiting();
    }

    public void setWaiting(boolean waiting) {
        controller.setWaiting(waiting);
    }

    public void reset() {
        controller.reset();
    }

    public void showLoading(Context context, String lang) {
        controller.showLoading(context, lang);
    }

    public void setDialogListener(com.geetest.sdk.DialogStateListener dialogListener) {
        controller.setDialogListener(dialogListener);
    }

    public void setSecondTimeout(int timeout) {
        controller.setSecondTimeout(timeout);
    }

    public int getSecondTimeout() {
        return controller.getSecondTimeout();
    }
}
