/*
 * Shows a waiting animation, loads a captcha web page into a web view built from configured
 * parameters, and swaps the dialog content between wait, web view, success and error layouts as
 * the page reports back. configure stores the request parameters and calls loadCaptcha, which
 * builds the query, computes sizes and starts the load. The page then calls the JsBridge methods
 * on a non-UI thread, and they post layout work to the owning Activity. The failed, ready and
 * awaitingResult flags are shared by the web view listener, the bridge and show, dismiss and hide,
 * so that an early load error and a ready signal exclude each other. Outcomes go to the
 * DialogListener, and the context must be an Activity because many paths cast it.
 */
package com.geetest.sdk.Bind;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.sdk.ApiFlags;
import com.geetest.sdk.DensityUtils;
import com.geetest.sdk.DialogParams;
import com.geetest.sdk.ErrorCodes;
import com.geetest.sdk.GT3GtWebView;
import com.geetest.sdk.GeetestLogger;
import com.geetest.sdk.GifProvider;
import com.geetest.sdk.R;
import com.geetest.sdk.ScreenUtils;
import com.geetest.sdk.DialogStateListener;
import com.geetest.sdk.TimeoutConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * configure must run before show, because the web view and the sizes only exist after loadCaptcha.
 * show does nothing while a load has failed.
 */
public class CaptchaDialog extends Dialog {
    // 视图
    private View overtimeView;
    // 滚动gif
    private GT3GifView gifView;
    // 超时提示栏
    private TextView errorCodeText, overtimeText;
    // 验证页面请求参数
    private String queryString;
    /**
     * Pixel sizes set by loadCaptcha. width drives the web view layout in both orientations.
     */
    private int width, height;
    private String captchaId, challenge;
    private String embedMode = "embed";
    // 语言
    private String language = "zh-cn";
    // webview日志开关
    private Boolean debugMode = false;
    // webview
    private GT3GtWebView webView;
    /**
     * Request parameters copied from DialogParams in configure and used only to build the page
     * query.
     */
    private String apiServer, staticServers, productKey, productValue;
    /**
     * Height as a percentage of width. A value of 0 means the height wraps the content in
     * portrait, and the width equals width in landscape.
     */
    private int widthPercent;
    /**
     * Alias of this dialog that the inner runnables use to check isShowing before they dismiss.
     */
    private Dialog dialog = this;
    private RelativeLayout waitLayout, successLayout, overtimeLayout;
    private View waitView, successView;
    // 是否显示
    public Boolean shown = false;
    // 回调
    private DialogListener listener;
    // 请求验证失败
    boolean failed = false;
    // webview加载返回
    boolean ready = false;
    // 尚未处理超时
    boolean awaitingResult = true;
    // 关闭时回调
    private DialogStateListener dismissListener;
    // context
    private Context context;

    /**
     * webViewDialog
     */
    public CaptchaDialog(Context context) {
        super(context);
        // Kept apart from getContext so that release can null it. After that, steps that need the
        // Activity are skipped.
        this.context = context;
        GeetestLogger.info("Timessss", "进了webview");
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Applies the same sizing as gtReady for the current orientation, and only while the dialog is
     * showing. In portrait, width 600 with widthPercent 50 gives a height of 300.
     */
    public void updateLayout() {
        if (context != null && isShowing()) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                layoutParams.width = width;
                if (widthPercent != 0) {
                    layoutParams.height = (int) (layoutParams.width *
                            (widthPercent / 100f));
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                webView.setLayoutParams(layoutParams);
            } else {
                // In landscape the computed width becomes the height, and the width is divided by
                // the ratio. With width 600 and 50 percent, the result is 600 high by 1200 wide.
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                layoutParams.height = width;
                layoutParams.width = widthPercent != 0 ? (int) (layoutParams.height /
                        (widthPercent / 100f)) : width;
                webView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 构建webview并加载验证页面
     *
     * @param timeout
     * @param embedMode
     * @param debugMode
     */
    private void loadCaptcha(TimeoutConfig timeout, String embedMode, boolean debugMode) {
        GeetestLogger.info("Geetest", "webviewDialog调用init方法");
        GeetestLogger.debug("Geetest", timeout.toString());
        // Resets the per-load error flags so that a reused dialog can fail or become ready again.
        failed = false;
        awaitingResult = true;
        // productKey appears both as a parameter name, carrying productValue, and as the type
        // value. For example, key "k" and value "v" give "&k=v&type=k".
        queryString = "?&gt=" + captchaId
                + "&challenge=" + challenge
                + "&lang=" + language
                + "&title=&"
                + productKey + "=" + productValue
                + "&type=" + productKey
                + "&api_server=" + apiServer
                + "&static_servers=" + staticServers
                + "&width=100%"
                + "&timeout=" + timeout.getPageTimeout()
                + "&debug=" + debugMode;
        width = computeWidth();
        height = computeHeight();
        // The debug flag picks the plain HTTP page instead of HTTPS. The same query is appended in
        // both cases.
        String url = ((debugMode ? "http://static.geetest.com/static/appweb/app3-index.html"
                : "https://static.geetest.com/static/appweb/app3-index.html") + queryString);
        GeetestLogger.debug("GtDialog", "url: " + url);
        // 构建webview
        if (context != null) {
            try {
                // Any exception while creating, setting up or loading the web view goes to the
                // catch below, which reports code 204_3.
                webView = new GT3GtWebView(context);
                // 设置webview
                webView.setup();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                webView.setLayoutParams(layoutParams);
                webView.loadUrl(url);
                webView.buildLayer();
                // The page reaches JsBridge under this name, and dismiss removes the interface by
                // the same name.
                webView.addJavascriptInterface(new JsBridge(), "JSInterface");
                // 超时设置
                webView.setTimeout(timeout.getWebViewTimeout());
                // webview回调
                webView.setGtWebViewListener(new GT3GtWebView.WebViewListener() {

                    @Override
                    public void onLoadStart() {
                        if (listener != null) {
                            listener.onLoadStart();
                        }
                    }

                    @Override
                    public void onLoadFinish() {
                        if (listener != null) {
                            listener.onLoadFinish();
                        }
                    }

                    @Override
                    public void onError(String type, Boolean result) {
                        // Only the first error before gtReady counts. ready blocks errors after
                        // the page is up, and awaitingResult blocks repeats. Setting failed then
                        // makes show a no-op.
                        if (!ready && awaitingResult) {
                            failed = true;
                            awaitingResult = false;
                            try {
                                if (context != null) {
                                    showError(context.getString(ErrorCodes.getErrorMessageId()), type);
                                } else {
                                    showError("webview超时", type);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Forwards the web view's own error type and result flag unchanged.
                            if (listener != null) {
                                listener.onResult(type, result);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Everything in this catch, including the error view and the 204_3 result, runs
                // only when a listener is set.
                if (listener != null) {
                    GeetestLogger.info("Geetest", "默认浏览器内核丢失，错误码：204_3-->" + e.toString());
                    for (StackTraceElement element : e.getStackTrace()) {
                        GeetestLogger.info("Geetest", element.toString());
                    }
                    try {
                        if (context != null) {
                            showError(context.getString(ErrorCodes.getErrorMessageId()), "204_3");
                        } else {
                            showError("webview丢失", "204_3");
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    listener.onResult("204_3", false);
                }
            }

        }
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    /**
     * Pixels per dp for the current display.
     */
    private float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Base width: in portrait, three quarters of the screen width; otherwise, the screen height.
     * The base is then reduced to 4/5 and clamped in dp. For example, 720x1280 at density 2 gives
     * 540, then 432 px. That is 216 dp, which is below 250, so the result becomes 499 px.
     */
    private int computeWidth() {
        int windowWidth = ScreenUtils.getScreenWidth(getContext());
        int windowHeight = ScreenUtils.getScreenHeight(getContext());
        int width = windowWidth < windowHeight ? windowWidth * 3 / 4 : windowHeight;
        width = width * 4 / 5;
        float scale = getDensity();
        GeetestLogger.debug("GtDialog", "scale: " + scale);
        GeetestLogger.debug("GtDialog", "widthPX: " + width);
        GeetestLogger.debug("GtDialog", "210dp: " + 210 * scale);
        GeetestLogger.debug("GtDialog", "widthDP: " + DensityUtils.pxToDp(context, width));
        // The dp range grows with density: 210 to 275 below 1.5, 230 to 280 below 2, 250 to 340
        // below 3, and 270 to 348 otherwise. The .5 offsets make the rounded dp land exactly on
        // the bound.
        if (scale < 1.5) {
            if ((int) (width / scale + 0.5f) < 210) {
                width = (int) (209.5f * scale);
            }
            if ((int) (width / scale + 0.5f) > 275) {
                width = (int) (274.5f * scale);
            }
        } else if (scale < 2) {
            if ((int) (width / scale + 0.5f) < 230) {
                width = (int) (229.5f * scale);
            }
            if ((int) (width / scale + 0.5f) > 280) {
                width = (int) (279.5f * scale);
            }
        } else if (scale < 3) {
            if ((int) (width / scale + 0.5f) < 250) {
                width = (int) (249.5f * scale);
            }
            if ((int) (width / scale + 0.5f) > 340) {
                width = (int) (339.5f * scale);
            }
        } else {
            if ((int) (width / scale + 0.5f) < 270) {
                width = (int) (269.5f * scale);
            }
            if ((int) (width / scale + 0.5f) > 348) {
                width = (int) (347.5f * scale);
            }
        }
        GeetestLogger.debug("GtDialog", "width: " + DensityUtils.pxToDp(context, ScreenUtils.getScreenHeight(context)));
        return width;
    }

    /**
     * A fixed 500 dp converted to pixels, for example 1500 px at density 3.
     */
    private int computeHeight() {
        int windowWidth = ScreenUtils.getScreenWidth(getContext());
        int windowHeight = ScreenUtils.getScreenHeight(getContext());
        return (int) (500f * getDensity());
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the waiting layout with its animated gif. The English texts replace the default tips
     * only when language is exactly "en", so setLanguage must be called before the dialog is first
     * shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gt3_wait_progressdialog);

        waitLayout = (RelativeLayout) findViewById(R.id.gt3_wait_ll);

        gifView = (GT3GifView) findViewById(R.id.gt3_wait_iv);
        gifView.play();
        gifView.setGifResource(new GifProvider().getGifResource());

        TextView tip1 = (TextView) findViewById(R.id.gt3_wait_tv2);
        TextView tip2 = (TextView) findViewById(R.id.gt3_wait_tvvv);
        if ("en".equals(language)) {
            tip1.setText("Intelligent Verification");
            tip2.setText("Geetest provides technical support");
        }
        waitView = findViewById(R.id.gt3_wait_view1);
        // ApiFlags decides visibility. INVISIBLE keeps the views' space in the layout, unlike
        // GONE.
        if (new ApiFlags().isEnabled()) {
            waitLayout.setVisibility(View.VISIBLE);
            waitView.setVisibility(View.VISIBLE);
        } else {
            waitLayout.setVisibility(View.INVISIBLE);
            waitView.setVisibility(View.INVISIBLE);
        }
    }

    public void setDismissListener(DialogStateListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Swaps to the success layout and starts its animation. The layout, texts and visibility rules
     * mirror onCreate.
     */
    public void showSuccess() {
        setContentView(R.layout.gt3_success_progressdialog);
        successView = findViewById(R.id.gt3_success_view2);
        successLayout = (RelativeLayout) findViewById(R.id.gt3_success_lll);

        if ("en".equals(language)) {
            TextView tip1 = (TextView) findViewById(R.id.gt3_success_tv1);
            TextView tip2 = (TextView) findViewById(R.id.gt3_success_tvvv);
            tip1.setText("Success");
            tip2.setText("Geetest provides technical support");
        }

        if (new ApiFlags().isEnabled()) {
            successLayout.setVisibility(View.VISIBLE);
            successView.setVisibility(View.VISIBLE);
        } else {
            successLayout.setVisibility(View.INVISIBLE);
            successView.setVisibility(View.INVISIBLE);
        }
        GT3View gtView = (GT3View) findViewById(R.id.gt3_success_iv);

        gtView.start();
        gtView.setGtListener(new GT3View.GtListener() {

            @Override
            public void onFinish() {
                // The Handler binds to the looper of the thread running onFinish. The dialog
                // closes 10 ms later, and dismissListener is called only if the dialog was still
                // showing then.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dismiss();
                            if (dismissListener != null) {
                                dismissListener.onDismiss();
                            }
                        }
                    }
                }, 10);
                // onSuccess fires right away, before the delayed dismiss runs.
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void configure(DialogParams params, TimeoutConfig timeout,
                          String embedMode, boolean debugMode) {
        // Every request value is taken from params here. The query is built from them inside
        // loadCaptcha, which this method calls at the end.
        this.captchaId = params.getGt();
        this.challenge = params.getChallenge();
        // An empty API server falls back to a default host.
        if ("".equals(params.getApiServer()) || params.getApiServer().length() == 0) {
            this.apiServer = "api.geetest.com";
        } else {
            this.apiServer = params.getApiServer();
        }
        // Strips square brackets, so a list rendered as "[a, b]" goes into the query as "a, b".
        this.staticServers = params.getStaticServers().replace("[", "").replace("]", "");
        this.productKey = params.getType();
        this.productValue = params.getTypeValue();
        this.widthPercent = params.getWidthPercent();
        this.debugMode = debugMode;
        // Starts the page load at once. The dialog need not be showing yet, because gtReady swaps
        // the web view in later.
        loadCaptcha(timeout, embedMode, debugMode);
    }

    public void release() {
        // The context is nulled first, so showError, the bridge callbacks and dismiss skip their
        // Activity work from here on.
        context = null;
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
    }

    @Override
    public void show() {
        // failed is cleared again by dismiss, by hide, or by the next loadCaptcha.
        if (failed) {
            return;
        }
        shown = true;
        super.show();
    }

    @Override
    public void dismiss() {
        // Resets the flags, then detaches the bridge and the view before destroying the web view.
        shown = false;
        failed = false;
        ready = false;
        if (webView != null) {
            webView.removeJavascriptInterface("JSInterface");
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        // The window is closed only while the Activity is not finishing. The cast requires the
        // context to be an Activity.
        if (context != null && !((Activity) context).isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void hide() {
        // Resets the same flags as dismiss but leaves the web view alive, so the dialog can be
        // shown again.
        shown = false;
        failed = false;
        ready = false;
        super.hide();
    }

    // 抖动
    public void shake() {
        // Moves the web view up to 4 px left and right in two full cycles over 500 ms, ending back
        // at 0.
        ObjectAnimator translation = ObjectAnimator.ofFloat(webView, "translationX",
                0, 2, 4, 2, 0, -2, -4, -2, 0, 2, 4, 2, 0, -2, -4, -2, 0);
        translation.setDuration(500);
        translation.start();
    }


    /**
     * 展示错误界面
     *
     * @param message
     * @param code
     */
    public void showError(final String message, final String code) {
        // Does nothing when the context is null or the Activity is finishing. Otherwise, on the UI
        // thread, it shows the error layout and then closes the dialog after about two seconds.
        if (context != null && !((Activity) context).isFinishing()) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // An exception while building the error layout is swallowed, so the delayed
                    // close below still runs.
                    try {
                        // 装载超时视图
                        setContentView(R.layout.gt3_overtime_progressdialog);

                        overtimeView = findViewById(R.id.gt3_ot_view3);
                        overtimeLayout = (RelativeLayout) findViewById(R.id.gt3_ot_llll);
                        errorCodeText = (TextView) findViewById(R.id.tv_test_geetest_cord);

                        overtimeText = (TextView) findViewById(R.id.gt3_ot_tv1);

                        if (errorCodeText != null) {
                            // Letters are stripped from the code, so "e21" shows as "21" and
                            // "204_3" stays unchanged.
                            errorCodeText.setText(code.replaceAll("[a-zA-Z]", ""));
                        }
                        if (overtimeText != null) {
                            overtimeText.setText(message + "");
                        }

                        if (new ApiFlags().isEnabled()) {
                            overtimeLayout.setVisibility(View.VISIBLE);
                            overtimeView.setVisibility(View.VISIBLE);
                        } else {
                            overtimeLayout.setVisibility(View.INVISIBLE);
                            overtimeView.setVisibility(View.INVISIBLE);

                        }
                    } catch (Exception e) {
                    }
                    // 开线程
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The wait runs on a worker thread so the UI stays responsive. An
                                // interrupt only cuts the wait short.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Checked again because the Activity may have finished during the
                            // wait.
                            if (context != null && !((Activity) context).isFinishing()) {
                                ((Activity) context).runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // 关闭webviewdialog
                                        if (dialog != null && dialog.isShowing()) {
                                            dismiss();
                                        }
                                        // Only code "21" is reported as a timeout, and only when a
                                        // listener is set.
                                        if ("21".equals(code) && listener != null) {
                                            listener.onTimeout();
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                }
            });
        }

    }

    /**
     * gt3jsbridge
     */
    private class JsBridge {


        /**
         * 验证结果回调接口
         * <p/>
         * type 状态码，1 表示验证通过
         * result return
         * message message
         *
         * @param type
         * @param result
         * @param message
         */
        @JavascriptInterface
        public void gtCallBack(final String type, final String result, String message) {
            // Called by the page on a non-UI thread, so listener calls are posted to the Activity.
            GeetestLogger.info("gtCallBack", "gtCallBack-->code: " + type
                    + ", result: " + result + ", message: " + message);
            try {
                // A non-numeric type throws here and the callback is skipped. Status 1 maps to
                // success, and any other number maps to failure.
                final int status = Integer.parseInt(type);
                if (context != null && !((Activity) context).isFinishing()) {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                if (status == 1) {
                                    listener.onCallback(true, result);
                                } else {
                                    listener.onCallback(false, result);
                                }
                            }
                        }
                    });
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        /**
         * 关闭回调接口
         */
        @JavascriptInterface
        public void gtClose() {
            // onClose is called right away on the bridge thread, separately from the posted
            // dismiss, and it runs even when the context is gone.
            GeetestLogger.info("gtClose", "gtClose");
            if (context != null && !((Activity) context).isFinishing()) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            CaptchaDialog.this.dismiss();
                        }
                    }
                });
            }
            if (listener != null) {
                listener.onClose();
            }
        }

        /**
         * 就绪回调接口 验证码加载
         */
        @JavascriptInterface
        public void gtReady() {
            // Ignored after a failure. Otherwise ready is set, which stops later web view errors
            // from counting.
            GeetestLogger.info("gtReady", "gtReady: true");
            if (!failed) {
                ready = true;
                if (context != null && !((Activity) context).isFinishing()) {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            GeetestLogger.info("gtReady",
                                    "gtReady: run, webView: " + webView);
                            // If no web view exists, a new one with wrap-content params is created
                            // so that setContentView has a view. It is not the loaded page.
                            if (webView == null) {
                                webView = new GT3GtWebView(context);
                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                webView.setLayoutParams(layoutParams);
                            }
                            // Replaces the wait layout with the web view, then sizes it exactly as
                            // updateLayout does.
                            setContentView(webView);
                            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                                layoutParams.width = width;
                                if (widthPercent != 0) {
                                    layoutParams.height = (int) (layoutParams.width *
                                            (widthPercent / 100f));
                                } else {
                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                }
                                webView.setLayoutParams(layoutParams);
                            } else {
                                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                                layoutParams.height = width;
                                layoutParams.width = widthPercent != 0 ? (int) (layoutParams.height /
                                        (widthPercent / 100f)) : width;
                                webView.setLayoutParams(layoutParams);
                            }
                        }
                    });

                }
                // 回调字符串 true
                if (listener != null) {
                    // An empty code with true signals that the page is ready. The call runs on the
                    // bridge thread and may come before the posted layout swap.
                    listener.onResult("", true);
                }
            }

        }

        /**
         * 错误回调 error 所有可能会出现的 error
         */
        @JavascriptInterface
        public void gt3Error(String error) {
            // Expects JSON with user_error and error_code, with letters stripped from the code.
            // Invalid JSON leaves e null, so neither showError nor onResult runs. A missing key
            // only skips the step that reads it.
            GeetestLogger.info("gt3Error", error);
            JSONObject e = null;
            try {
                e = new JSONObject(error);
                showError(e.getString("user_error"), e.getString("error_code").replaceAll("[a-zA-Z]", ""));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (listener != null && e != null) {
                try {
                    listener.onResult(e.getString("error_code").replaceAll("[a-zA-Z]", ""), false);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * onResult gets a code and a flag: true with an empty code from gtReady, and false with a code
     * from the error paths. onCallback gets the page's pass or fail result.
     */
    public interface DialogListener {
        public void onLoadStart();

        public void onResult(String endCode, Boolean useFallback);

        public void onCallback(boolean v, String result);

        public void onLoadFinish();

        public void onClose();

        public void onSuccess();

        public void onTimeout();
    }
}
