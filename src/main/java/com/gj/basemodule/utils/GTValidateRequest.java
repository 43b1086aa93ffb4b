/*
 * Runs a Geetest captcha check and reports the outcome as a ValidateEvent on the default EventBus.
 * validate builds a GT3GeetestUtilsBind for the activity and configures it. startVerify then
 * builds the get-code and verify-code server URLs through getGTUrl, which appends app, user and
 * device query parameters, and registers a listener with the SDK. The listener posts true only
 * when the success message is JSON whose errno is 0. It posts false for any other errno, for
 * unparsable JSON and whenever the dialog closes. The gt3GeetestUtils field is shared with that
 * listener, so callbacks always act on the helper created by the latest validate call.
 */
package com.gj.basemodule.utils;

import android.app.Activity;
import android.content.Context;

import com.lormedex.calridex.event.ValidateEvent;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiPaths;
import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.huawei.secure.android.common.util.LogsUtil;
import tv.zenlemex.core.util.UiUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GTValidateRequest {
    private static final String TAG = "GTValidateRequest";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GTValidateRequest gtValidateRequest;
    /**
     * Replaced on every validate call; the listener reads this field when a callback fires, not
     * when it was registered.
     */
    GT3GeetestUtilsBind gt3GeetestUtils;

    public static GTValidateRequest getInstance() {
        if (gtValidateRequest == null) {
            gtValidateRequest = new GTValidateRequest();
        }
        return gtValidateRequest;
    }

    public void validate(WeakReference<Activity> activity) {
        // The weak reference is read here and again just below, with no check between, so both
        // reads see the same activity unless it is collected in between.
        gt3GeetestUtils = new GT3GeetestUtilsBind(activity.get());
        gt3GeetestUtils.setWaiting(false);
        // Timeouts are set before startVerify so they apply to the request it starts.
        gt3GeetestUtils.setTimeout(15000);
        gt3GeetestUtils.setSecondTimeout(10000);
        startVerify(activity.get());
    }

    public String getGTUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        try {
            if (sb.indexOf("?") == -1) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append("version=");
            sb.append(AppVersionUtils.getAppVersion());
            if (AppLocalConfig.getInstance().loggedIn) {
                sb.append("&uid=");
                sb.append(UserInfoConfig.getInstance().id);
            }
            sb.append("&platform=");
            sb.append("android");
            sb.append("&packageId=");
            sb.append(Constants.PACKAGE_ID);
            sb.append("&channel=");
            sb.append(ChannelUtils.getChannel(UiUtils.getContext()));
            sb.append("&deviceName=");
            sb.append(URLEncoder.encode(DeviceInfo.getDeviceName(), "UTF-8"));
            sb.append("&androidVersion=");
            sb.append(DeviceInfo.getAndroidVersion());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void startVerify(final Context context) {
        // Both endpoints carry the same extra query parameters, so the server sees identical app
        // and device data on both steps.
        String getCodeUrl = getGTUrl(ApiPaths.serverUrl(ApiPaths.vcodeGetCodePath));
        String verifyCodeUrl = getGTUrl(ApiPaths.serverUrl(ApiPaths.vcodeVerifyCodePath));
        gt3GeetestUtils.getGeetest(context, getCodeUrl, verifyCodeUrl, null, new GT3GeetestBindListener() {
            @Override
            public void gt3DialogSuccessResult(String message) {
                LogsUtil.i(TAG, "gt3DialogSuccessResult-->" + message);
                try {
                    JSONObject object = new JSONObject(message);
                    // optInt returns -1 when errno is missing or not a number, so such a message
                    // counts as a failure.
                    int errno = object.optInt("errno", -1);
                    if (errno == 0) {
                        // The true event is posted before the loading view is shown, so
                        // subscribers learn of success first.
                        EventBus.getDefault().post(new ValidateEvent(true));
                        gt3GeetestUtils.showDialogLoading();
                    } else {
                        EventBus.getDefault().post(new ValidateEvent(false));
                        UiUtils.showToast("验证失败");
                        gt3GeetestUtils.showError();
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new ValidateEvent(false));
                    UiUtils.showToast("验证失败");
                    gt3GeetestUtils.showError();
                }
            }

            @Override
            public void gt3CloseDialog(int status) {
                LogsUtil.i(TAG, "gt3CloseDialog-->num: " + status);
                // Posts false for every close status, without checking why the dialog closed.
                EventBus.getDefault().post(new ValidateEvent(false));
            }

            @Override
            public void gt3FirstResult(JSONObject result) {
                LogsUtil.i(TAG, "gt3FirstResult-->" + result);
            }

            @Override
            public void gt3DialogOnError(String s) {
                LogsUtil.i(TAG, "gt3DialogOnError-->" + s);
            }

            @Override
            public Map<String, String> gt3SecondResult() {
                LogsUtil.i(TAG, "gt3SecondResult");
                return new HashMap<>();
            }

            @Override
            public Map<String, String> gt3CaptchaApi1() {
                LogsUtil.i(TAG, "gt3CaptchaApi1");
                Map<String, String> headers = new HashMap<>();
                // The "time" entry holds the current wall-clock time in milliseconds, written as a
                // decimal string.
                headers.put("time", "" + System.currentTimeMillis());
                return headers;
            }

            @Override
            public boolean gt3SetIsCustom() {
                LogsUtil.i(TAG, "gt3SetIsCustom");
                return false;
            }

            @Override
            public void gt3GetDialogResult(String s) {
                LogsUtil.i(TAG, "gt3GetDialogResult-->" + s);
            }

            @Override
            public void gt3GeetestStatisticsJson(JSONObject jsonObject) {
                LogsUtil.i(TAG, "gt3GeetestStatisticsJson-->" + jsonObject);
            }

            @Override
            public void gt3GetDialogResult(boolean b, String s) {

            }

            @Override
            public void gt3DialogReady() {
                LogsUtil.i(TAG, "gt3DialogReady");
            }

        });
        // Applied after getGeetest has already been called for this helper.
        gt3GeetestUtils.setCanceledOnTouchOutside(true);
    }
}
