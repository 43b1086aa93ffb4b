/*
 * Runs a captcha session on an Android Activity by chaining asynchronous HTTP steps and showing
 * the challenge in a CaptchaDialog. startCaptcha sends api1 (or parses caller-supplied data when
 * customApi is set) into handleApi1Response, then handleGettypeResponse, handleGetResponse and
 * handleAjaxResponse. Each step starts the next request from its callback. The chain ends in one
 * of three ways: a direct api2 call for the down-time and one-click results, configuring the
 * dialog through openGtTest so the user can solve the challenge, or an error code from 200 to 209.
 * All handlers share the active flag, the CaptchaParams instance and a StatsRecorder, which
 * buildParams turns into the statistics JSON sent to the listener.
 */
package com.geetest.sdk.Bind;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.geetest.sdk.ApiFlags;
import com.geetest.sdk.CaptchaApi;
import com.geetest.sdk.DeviceInfoHelper;
import com.geetest.sdk.DialogParams;
import com.geetest.sdk.DialogStateListener;
import com.geetest.sdk.ErrorCodes;
import com.geetest.sdk.GeetestLogger;
import com.geetest.sdk.LifecycleManager;
import com.geetest.sdk.ResponseCallback;
import com.geetest.sdk.SdkParams;
import com.geetest.sdk.SdkUtils;
import com.geetest.sdk.StatsRecorder;
import com.geetest.sdk.TimeoutConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** 控制类 */
public class CaptchaController {
    /**
     * Holds the context passed to startCaptcha; it is cast to Activity for isFinishing and
     * runOnUiThread, so it must be an Activity. reset sets it to null, and after that
     * showErrorDialog does nothing.
     */
    private Context activity; // 上下文
    /**
     * Filled from the data.aspect_radio object of the gettype response. Keys are status strings
     * and values are the width passed to openGtTest for that status.
     */
    private Map<String, Integer> aspectRatios; // 自适应宽高比,gettype返回值
    /**
     * Read only on the custom api1 path, where captchaParams.parseApi1Response turns it into the
     * api1 result.
     */
    JSONObject extraParams;

    private GT3GeetestBindListener callback;

    private StatsRecorder statistics;
    private CaptchaParams captchaParams;
    /**
     * Gates every response handler: a non-null body is only processed while this is true. It is
     * set false by stopRunning, by the error branches and by the params error callback, so late
     * responses from a stopped session fall into the error branch instead of moving the chain
     * forward.
     */
    private boolean active; // 状态位
    /**
     * Only the constructor sets this to false; once enableCustomApi runs, later startCaptcha calls
     * on this instance also use the custom api1 path.
     */
    private boolean customApi; // 是否使用自定义api1
    /**
     * Passed unchanged to dialog.configure when the challenge is opened.
     */
    private boolean waiting;
    private SdkParams sdkParams;

    private String language; // 语言
    private String appKey;
    private String captchaId; // get返回值
    private String captchaSecret; // get返回值
    /**
     * Matched with String.contains, so a status is accepted when it appears anywhere inside this
     * string.
     */
    private String statuses;
    private String status;
    private String challenge;
    private String validate; // ajax返回值
    private String deviceId;

    /**
     * Created in the constructor and never reassigned, so the setters below always have an object
     * to update.
     */
    private TimeoutConfig timeouts;

    private CaptchaDialog dialog; //验证码弹框
    private String gt;

    private Context appContext;

    /**
     * Registers the shared LifecycleManager on the Application and starts tracking and the
     * SdkSession, so the context's application context must be an Application.
     */
    public CaptchaController(Context context) {
        //初始化
        active = true;
        customApi = false;
        waiting = false;
        aspectRatios = new HashMap<>();

        appContext = context.getApplicationContext();
        // 注册activity生命周期回调
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(LifecycleManager.getInstance());
        LifecycleManager.getInstance().startTracking();
        SdkSession.getInstance(context.getApplicationContext()).start();

        // Creates a random UUID under the key "uuid" in the "mydata" preferences only when none is
        // stored yet, so the first value written stays the same across runs.
        SharedPreferences sharedPreferences = context.getSharedPreferences("mydata", Context.MODE_PRIVATE);
        String uuid = sharedPreferences.getString("uuid", "unknown");
        if ("unknown".equals(uuid)) {
            sharedPreferences.edit().putString("uuid", UUID.randomUUID().toString()).apply();
        }
        //请求超时配置
        timeouts = new TimeoutConfig();
    }

    /**
     * 用户自定义api1
     */
    public void enableCustomApi() {
        customApi = true;
    }

    /**
     * 自定义api1的定制参数
     */
    public void setExtraParams(JSONObject obj) {
        extraParams = obj;
    }

    /**
     * Besides clearing active, cancels the requests tracked by SdkUtils so a running chain gets no
     * further responses.
     */
    public void stopRunning() {
        active = false;
        SdkUtils.cancelRequests();
    }

    /**
     * 返回dialog
     */
    public CaptchaDialog getDialog() {
        if (dialog == null) {
            return null;
        } else {
            return dialog;
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    /**
     * 自定义api
     */
    public void startWithCustomApi(JSONObject obj) {
        GeetestLogger.info("Geetest", "客户采用自定义api1");
        enableCustomApi();
        setExtraParams(obj);
    }

    /**
     * api1Url and api2Url go into both CaptchaParams and SdkParams. A null lang falls back to the
     * default locale's language. The chain then starts either from extraParams or from a real api1
     * request. context must be an Activity, because it is cast before the dialog is shown.
     */
    public void startCaptcha(final Context context, String api1Url, String api2Url, String lang, GT3GeetestBindListener captchaCallback) {
        GeetestLogger.info("Geetest", "-----------------------------------------------------------------------");
        GeetestLogger.info("Geetest", "getGeetest被调用");

        this.callback = captchaCallback;
        activity = context;

        // Read before stopRunning and unregisterLifecycle below, which call stopTracking on the
        // same LifecycleManager; the value is later sent with the ajax request.
        this.appKey = LifecycleManager.getInstance().getSession();

        this.deviceId = SdkSession.getInstance(activity.getApplicationContext()).getDeviceId();

        // 停止原来的验证
        stopRunning();
        // 取消注册Activity生命周期回调
        unregisterLifecycle();

        // The "zh" branch is taken only when the default locale reports a null language; otherwise
        // the locale's own code, for example "en", is used.
        if (lang == null) {
            if (Locale.getDefault().getLanguage() == null) {
                lang = "zh"; // 默认为中文
            } else {
                lang = Locale.getDefault().getLanguage();
            }
        }
        language = lang;
        captchaParams = new CaptchaParams(api1Url, api2Url, language);
        // Has to come after stopRunning, which cleared the flag; otherwise every handler in the
        // new chain would take its error branch.
        active = true;

        //初始化参数
        sdkParams = new SdkParams();
        sdkParams.setApi1(api1Url);
        sdkParams.setApi2(api2Url);
        sdkParams.setLang(language);
        statistics = new StatsRecorder();

        // The dialog and its listeners are set up only while the activity is not finishing. A new
        // dialog is built only when customApi is false, after any earlier dialog is dismissed.
        if (!((Activity) activity).isFinishing() && (!customApi || dialog != null)) {
            // With the custom api1 path no dialog is created here. The listeners below then use
            // whatever dialog is left from earlier, for example one from showLoading; without one
            // they are not set.
            if (!customApi) {
                // 弹出对话框
                dismissDialog();
                dialog = new CaptchaDialog(activity);
                dialog.setLanguage(language);
                Window dialogWindow = dialog.getWindow(); //设置居中显示
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.setAttributes(lp);
                dialog.show();
            }

            GeetestLogger.info("Geetest", "正在智能检测...弹框弹出");
            //返回取消事件
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Close code 2 marks a cancel, 3 the back key and 1 the dialog's own close
                    // event.
                    if (callback != null) {
                        callback.gt3CloseDialog(2);
                    }
                }
            });
            //Dialog监听
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first key-down of a back press counts, because a held key repeats
                    // with a non-zero count. Returning true consumes the event after the dialog is
                    // dismissed.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        if (callback != null) {
                            callback.gt3CloseDialog(3);
                        }
                        dismissDialog();
                        return true;
                    }
                    return false;
                }
            });

            dialog.setListener(new CaptchaDialog.DialogListener() {
                long[] timestamps = new long[5];

                @Override
                public void onLoadStart() {
                    System.arraycopy(timestamps, 1, timestamps, 0, timestamps.length - 1);
                    timestamps[timestamps.length - 1] = SystemClock.uptimeMillis();
                    long duration = timestamps[0];
                    SystemClock.uptimeMillis();
                }

                @Override
                public void onCallback(boolean success, String result) {
                    // A true success carries the second-step result string from the dialog. It
                    // goes to the listener directly when the listener handles api2 itself;
                    // otherwise it is posted to api2 with the "app" type.
                    if (success) {
                        GeetestLogger.debug("Geetest", "验证正确，并获取到二次验证的值：" + result);
                        if (callback != null) {
                            if (callback.gt3SetIsCustom()) {
                                GeetestLogger.info("Geetest", "用户使用自定义api2");
                                callback.gt3GetDialogResult(success, result);
                            } else {
                                callback.gt3GetDialogResult(result);
                                Map extraParams = null;
                                if (callback != null) {
                                    extraParams = callback.gt3SecondResult();
                                }
                                CaptchaApi.requestApi2(context, result, "app", extraParams, captchaParams, new ResponseCallback<String>() {
                                    @Override
                                    public void onResponse(int code, String msg, String data) {
                                        handleApi2Response(data);
                                    }
                                });
                            }
                        }
                    } else {
                        // A failed attempt only shakes the dialog; the session stays active for
                        // another try.
                        GeetestLogger.info("Geetest", "验证错误，导致晃动");
                        if (dialog != null) {
                            dialog.shake();
                        }
                    }
                }

                @Override
                public void onLoadFinish() {

                }

                @Override
                public void onResult(String errorCode, Boolean isTimeout) {
                    // When the flag is true, the result is recorded as "1" and the listener is
                    // told the dialog is ready. When it is false, "0" is recorded and errorCode is
                    // reported.
                    if (isTimeout) {
                        if (callback != null) {
                            statistics.setResult("1");
                            callback.gt3DialogReady();
                            callback.gt3GeetestStatisticsJson(buildParams(""));
                        }
                    } else {
                        if (callback != null) {
                            statistics.setResult("0");
                            callback.gt3DialogOnError(errorCode);
                            callback.gt3GeetestStatisticsJson(buildParams(errorCode));
                            GeetestLogger.info("Geetest", "验证出现异常，错误码：" + errorCode);
                        }
                    }
                }

                @Override
                public void onClose() {
                    if (callback != null) {
                        callback.gt3CloseDialog(1);
                    }
                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onTimeout() {

                }
            });
        }

        captchaParams.a(5000);
        captchaParams.setCallback(new CaptchaParams.ParamsCallback() {
            @Override
            public void onError(final String message, final String errorCode) {
                // Stops the chain, then reports on the UI thread while the activity is still
                // usable. If it is not, the dialog is only dismissed and the listener is not told.
                active = false;
                if (activity != null && !((Activity) activity).isFinishing()) {
                    ((Activity) activity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                if (dialog != null) {
                                    // Letters are stripped from the code shown in the dialog, so
                                    // "net205" is displayed as "205", while the listener still
                                    // receives the full code.
                                    dialog.showError(message, errorCode.replaceAll("[a-zA-Z]", ""));
                                }
                                GeetestLogger.info("Geetest", "验证码接收到错误代码，错误码为：" + errorCode);
                                callback.gt3DialogOnError(errorCode);
                                callback.gt3GeetestStatisticsJson(buildParams(errorCode));
                            }
                        }
                    });
                } else {
                    dismissDialog();
                }
            }
        });

        //采用自定义APi1
        if (customApi) {
            // On the custom path no network request is made: extraParams is parsed synchronously
            // and fed into the same handler a real api1 response would reach.
            JSONObject jsonObject = captchaParams.parseApi1Response(extraParams);
            handleApi1Response(jsonObject);
        } else {
            String params = "";
            if (callback != null) {
                params = DeviceInfoHelper.toQuery(callback.gt3CaptchaApi1());
                GeetestLogger.debug("Geetest", "api1用户添加参数，参数：" + params);
            }
            // Extra caller parameters are appended straight after the api1 URL only when non-empty.
            CaptchaApi.requestApi1(context, api1Url + (TextUtils.isEmpty(params) ? "" : params), captchaParams, new ResponseCallback<JSONObject>() {
                @Override
                public void onResponse(int code, String msg, JSONObject data) {
                    handleApi1Response(data);
                }
            });
        }
    }

    /**
     * gt3FirstResult gets the raw data even when it is null. A null body or an inactive session
     * then ends with error 205. Otherwise gt and challenge are saved for later steps, and
     * isSuccess chooses between the normal gettype chain and the down-time result.
     */
    private void handleApi1Response(JSONObject data) {
        if (callback != null) {
            callback.gt3FirstResult(data);
            if (data != null && active) {
                GeetestLogger.debug("Geetest", "api1请求成功,返回值:" + data);
                statistics.setApi1("1");
                statistics.setGt(captchaParams.getGt());
                statistics.setChallenge(captchaParams.getChallenge());
                statistics.setSuccess(captchaParams.isSuccess() + "");

                gt = captchaParams.getGt();
                challenge = captchaParams.getChallenge();

                if (captchaParams.isSuccess()) {
                    // Built from the gt value in the params state and the session language, for
                    // example gt=abc, lang=en gives
                    // ...gettype.php?gt=abc&client_type=android&lang=en.
                    String getTypeUrl = "https://api.geetest.com/"
                            + "gettype.php?gt="
                            + captchaParams.getState().getGt()
                            + "&client_type=android"
                            + "&lang="
                            + language;
                    CaptchaApi.requestGettype(appContext, getTypeUrl, captchaParams, new ResponseCallback<JSONObject>() {
                        @Override
                        public void onResponse(int code, String msg, JSONObject data) {
                            handleGettypeResponse(data);
                        }
                    });
                } else {
                    //宕机情况
                    JSONObject res_json = new JSONObject();
                    String Md5Challenge = md5(challenge);
                    try {
                        res_json.put("geetest_challenge", challenge);
                        res_json.put("geetest_validate", Md5Challenge);
                        res_json.put("geetest_seccode", Md5Challenge + "|jordan");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (callback.gt3SetIsCustom()) {
                        GeetestLogger.info("Geetest", "用户使用自定义api2(宕机情况)");
                        callback.gt3GetDialogResult(true, res_json + "");
                    } else {
                        callback.gt3GetDialogResult(res_json + "");
                        Map extraParams = null;
                        if (callback != null) {
                            extraParams = callback.gt3SecondResult();
                        }
                        CaptchaApi.requestApi2(appContext, null, "downTime", extraParams, captchaParams, new ResponseCallback<String>() {
                            @Override
                            public void onResponse(int code, String msg, String data) {
                                handleApi2Response(data);
                            }
                        });
                    }
                    // The "DownTime" marker keeps the statistics free of an error field; see the
                    // code check in buildParams.
                    callback.gt3GeetestStatisticsJson(buildParams("DownTime"));
                }
            } else {
                // Both a null api1 body and an inactive session end here with code 205.
                active = false;
                statistics.setApi1("0");
                ErrorCodes errorCodes = new ErrorCodes();
                showErrorDialog("网络超时", errorCodes.getTimeoutMessageId(), "205");
                GeetestLogger.info("Geetest", "api1接口返回值为null，错误码为：205");
            }
        }
    }

    /**
     * On success, records gettype "1", copies the aspect ratios and requests get. A null body or
     * an inactive session ends with code 206.
     */
    private void handleGettypeResponse(JSONObject gettypeResponse) {

        if (gettypeResponse != null && active) {
            GeetestLogger.debug("Geetest", "gettype请求成功,返回值:" + gettypeResponse);
            statistics.setGettype("1");
            try {
                // getJSONObject throws when data or aspect_radio is missing. The exception is
                // caught, so the map keeps whatever was copied before it and the get request is
                // still sent.
                JSONObject aspectRadio = gettypeResponse.getJSONObject("data").getJSONObject("aspect_radio");
                if (aspectRadio != null) {
                    Iterator<String> iterator = aspectRadio.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        int value = (Integer) aspectRadio.get(key);
                        aspectRatios.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CaptchaApi.requestGet(appContext, null, captchaParams, new ResponseCallback<JSONObject>() {
                @Override
                public void onResponse(int code, String msg, JSONObject data) {
                    // 下一步就是 ajax请求
                    handleGetResponse(data);
                }
            });
        } else {
            active = false;
            statistics.setGettype("0");
            showErrorDialog("网络超时", ErrorCodes.getTimeoutMessageId(), "206");
            GeetestLogger.info("Geetest", "gettype接口返回值为null，错误码为：206");
        }
    }

    /**
     * On success, records get "1", copies two server values from captchaParams into captchaId and
     * captchaSecret for the dialog, and sends the ajax request with the listener's extra params.
     * Otherwise it ends with code 207.
     */
    private void handleGetResponse(JSONObject getResponse) {
        if (getResponse != null && active) {
            GeetestLogger.debug("Geetest", "get请求成功,返回值:" + getResponse);
            statistics.setGet("1");
            boolean isSetStatic = captchaParams.isSetStatic();
            // Passes the flag read from captchaParams into a newly created ApiFlags instance.
            new ApiFlags().setEnabled(isSetStatic);

            captchaId = captchaParams.getApiServer();
            captchaSecret = captchaParams.getStaticServers();
            Map customParams = null;
            if (callback != null) {
                customParams = callback.ajaxParams();
            }
            CaptchaApi.requestAjax(appContext, deviceId, appKey, captchaParams, customParams, new ResponseCallback<JSONObject>() {
                @Override
                public void onResponse(int code, String msg, JSONObject data) {
                    // 下一步为验证状态的查询
                    handleAjaxResponse(data);
                }
            });
        } else {
            active = false;
            statistics.setGet("0");
            showErrorDialog("网络超时", ErrorCodes.getTimeoutMessageId(), "207");
            GeetestLogger.info("Geetest", "get接口返回值为null，错误码为：207");
        }
    }

    /**
     * The ajax status picks one of three paths: "success" needs no user challenge, "forbidden"
     * ends with 200, and a status listed in statuses opens the dialog challenge. Any other status
     * leaves the session waiting. A null body or an inactive session ends with 208.
     */
    private void handleAjaxResponse(JSONObject ajaxResponse) {
        if (ajaxResponse != null && active) {
            GeetestLogger.debug("Geetest", "ajax请求成功,返回值:" + ajaxResponse);

            status = captchaParams.getStatus();
            statuses = captchaParams.getStatuses();

            statistics.setAjax("1");
            statistics.setStatus(status);

            // One-click pass: the validate from captchaParams builds the same three-field JSON as
            // the down-time path, using the saved challenge. It is then sent to api2 with the
            // "one" type unless the listener handles api2.
            if (status.equals("success")) {
                //状态为success
                validate = captchaParams.getValidate();
                JSONObject res_json = new JSONObject();
                try {
                    res_json.put("geetest_challenge", challenge);
                    res_json.put("geetest_validate", validate);
                    res_json.put("geetest_seccode", validate + "|jordan");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    if (callback.gt3SetIsCustom()) {
                        GeetestLogger.info("Geetest", "用户使用自定义api2(一键通过)");
                        callback.gt3GetDialogResult(true, res_json + "");
                    } else {
                        callback.gt3GetDialogResult(res_json + "");
                        Map extraParams = null;
                        if (callback != null) {
                            extraParams = callback.gt3SecondResult();
                        }
                        CaptchaApi.requestApi2(appContext, null, "one", extraParams, captchaParams, new ResponseCallback<String>() {
                            @Override
                            public void onResponse(int code, String msg, String data) {
                                handleApi2Response(data);
                            }
                        });
                    }
                    callback.gt3GeetestStatisticsJson(buildParams(""));
                }
            } else if (status.equals("forbidden")) {
                // 禁止状态
                active = false;
                statistics.setAjax("0");
                ErrorCodes errorCodes = new ErrorCodes();
                showErrorDialog("网络超时", errorCodes.getTimeoutMessageId(), "200");
                GeetestLogger.info("Geetest", "ajax接口被forbidden，错误码为：200");
            } else if (statuses.contains(status)) {
                // With ratios loaded, the width is looked up by status. A status missing from the
                // map unboxes null and throws, and the catch then releases everything through
                // reset. Without ratios, width 0 is used.
                if (aspectRatios != null && aspectRatios.size() > 0) {
                    try {
                        int aspectRadio = aspectRatios.get(status);
                        openGtTest(aspectRadio);
                    } catch (Exception e) {
                        // 出现异常则直接释放
                        reset();
                    }
                } else {
                    try {
                        openGtTest(0);
                    } catch (Exception e) {
                        // 出现异常则直接释放
                        reset();
                    }
                }
            }
        } else {
            active = false;
            statistics.setAjax("0");
            ErrorCodes errorCodes = new ErrorCodes();
            showErrorDialog("网络超时", errorCodes.getTimeoutMessageId(), "208");
            GeetestLogger.info("Geetest", "ajax接口返回值为null，错误码为：208");
        }
    }

    /**
     * 处理api2返回值
     */
    private void handleApi2Response(String api2Response) {
        // A null body or a stopped session reports 209.
        if (api2Response != null && active) {
            // Passes the raw api2 body to the listener as the final success result.
            if (callback != null) {
                callback.gt3DialogSuccessResult(api2Response);
                GeetestLogger.debug("Geetest", "api2请求成功(一键通过),返回值:" + api2Response);
            }
        } else {
            active = false;
            ErrorCodes errorCodes = new ErrorCodes();
            showErrorDialog("网络超时", errorCodes.getTimeoutMessageId(), "209");
            if (callback != null) {
                callback.gt3DialogOnError("209");
            }
            GeetestLogger.info("Geetest", "api2接口返回值为null(一键通过)，错误码为：209");
        }
    }

    public void refreshDialog() {
        if (dialog != null) {
            dialog.updateLayout();
        }
    }

    /**
     * 用于弹框验证码
     */
    private void openGtTest(int width) {
        GeetestLogger.info("Geetest", "openGtTest调用");
        // Does nothing once the session is stopped or when there is no dialog, for example on the
        // custom path without showLoading.
        if (active) {
            if (dialog != null) {
                DialogParams params = new DialogParams(gt, challenge, captchaId, status, captchaSecret, statuses, width);
                // The page timeout settings, cookie string and waiting flag go to the dialog
                // together with the challenge parameters.
                dialog.configure(params, timeouts == null ? new TimeoutConfig() : timeouts, captchaParams.getCookieString(), isWaiting());
            }
        }
    }

    /**
     * 关闭验证码弹窗
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialogLoading() {
        if (dialog != null) {
            dialog.showSuccess();
        }
    }

    /**
     * 显示验证有误的错误代码
     */
    public void showError() {
        if (dialog != null) {
            dialog.showError("验证有误", "");
        }
    }

    //md5加密
    public static String md5(String string) {
        // Null or empty input returns "" without hashing. The same "" is returned if the MD5
        // algorithm is unavailable.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset, so non-ASCII input hashes the bytes of
            // that encoding.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte such as -1 into 255 ("ff"). Single
                // digits are left-padded, so 0x0a gives "0a" and the result is always 32 hex
                // characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 生成统计信息
     */
    public JSONObject buildParams(String code) {
        JSONObject params = new JSONObject();

        try {

            // When ajax succeeded but gettype and get are both still "0", both are rewritten to
            // "1" so the nested output below can reach the ajax and result fields.
            if ("1".equals(statistics.getAjax()) && "0".equals(statistics.getGettype())
                    && "0".equals(statistics.getGet())) {
                statistics.setGet("1");
                statistics.setGettype("1");
            }
            if ("success".equals(statistics.getStatus())) {
                statistics.setResult("1");
            }
            // gt, challenge and success appear only when api1 is not marked "0", which includes
            // when it was never set.
            if (!"0".equals(statistics.getApi1())) {
                params.put("gt", statistics.getGt());
                params.put("challenge", statistics.getChallenge());
                params.put("success", statistics.getSuccess());
            }
            params.put("a1", statistics.getApi1());
            // Each level is written only when the one before it is not "0". For example a1="1",
            // success "true", t="1", g="0" yields gt, challenge, success, a1, t and g, with no a,
            // r or re.
            if (!"0".equals(statistics.getApi1()) && !"false".equals(statistics.getSuccess())) {
                params.put("t", statistics.getGettype());
                if (!"0".equals(statistics.getGettype())) {
                    params.put("g", statistics.getGet());
                    if (!"0".equals(statistics.getGet())) {
                        params.put("a", statistics.getAjax());
                        if (!"0".equals(statistics.getAjax())) {
                            params.put("r", statistics.getResult());
                            if (!"0".equals(statistics.getResult())) {
                                params.put("re", statistics.getStatus());
                            }

                        }
                    }
                }
            }
            // Both "" and "DownTime" add no error field; any other code, such as "207", is written
            // as error.
            if (!"".equals(code) && !"DownTime".equals(code)) {
                params.put("error", code);
            }
            DeviceInfoHelper.addDeviceInfo(appContext, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 更新错误信息
     *
     * @param header 错误信息
     * @param resId  错误信息的资源id
     * @param code   错误码
     */
    public void showErrorDialog(final String header, final Integer resId, final String code) {
        // Runs on the UI thread so the dialog can be updated from network callbacks. The dialog
        // shows the string for resId, not header, and the listener gets the code and the
        // statistics.
        if (activity != null && !((Activity) activity).isFinishing()) {
            ((Activity) activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.showError(activity.getString(resId), code);
                    }
                    if (callback != null) {
                        callback.gt3DialogOnError(code);
                        callback.gt3GeetestStatisticsJson(buildParams(code));
                    }
                }
            });
        }
    }

    /**
     * 取消注册Activity生命周期回调
     */
    public void unregisterLifecycle() {
        // Undoes the constructor's registration on the same Application and stops both
        // LifecycleManager tracking and the SdkSession.
        Application application = (Application) appContext.getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(LifecycleManager.getInstance());
        LifecycleManager.getInstance().stopTracking();
        SdkSession.getInstance(appContext.getApplicationContext()).stop();
    }

    /**
     * 返回请求超时
     */
    public int getTimeout() {
        // 15000 and 10000 below are the defaults used only when no TimeoutConfig exists.
        return timeouts == null ? 15000 : timeouts.getPageTimeout();
    }

    /**
     * 设置请求超时
     */
    public void setTimeout(int timeout) {
        if (timeouts != null) {
            timeouts.setPageTimeout(timeout);
        }
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    /**
     * 销毁释放
     */
    public void reset() {
        // Stops requests and lifecycle tracking first, then drops the listener and the activity so
        // pending callbacks find them null, then dismisses and releases the dialog before clearing
        // the reference.
        stopRunning();
        unregisterLifecycle();
        callback = null;
        activity = null;
        dismissDialog();
        if (dialog != null) {
            dialog.release();
        }
        dialog = null;
    }

    /**
     * Creates and shows a centered dialog without starting any request. On the custom api1 path
     * startCaptcha does not build one, so this dialog is the one startCaptcha attaches its
     * listeners to.
     */
    public void showLoading(Context context, String lang) {
        if (lang == null) {
            if (Locale.getDefault().getLanguage() == null) {
                language = "zh";
            } else {
                language = Locale.getDefault().getLanguage();
            }
        } else {
            language = lang;
        }
        dialog = new CaptchaDialog(context);
        dialog.setLanguage(language);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Has effect only after a dialog exists, that is after startCaptcha or showLoading.
     */
    public void setDialogListener(DialogStateListener dialogListener) {
        if (dialog != null) {
            dialog.setDismissListener(dialogListener);
        }
    }

    public int getSecondTimeout() {
        // Reads and writes the web view timeout, separate from the page timeout handled by
        // getTimeout and setTimeout.
        return timeouts == null ? 10000 : timeouts.getWebViewTimeout();
    }

    public void setSecondTimeout(int timeout) {
        if (timeouts != null) {
            timeouts.setWebViewTimeout(timeout);
        }
    }
}
