/*
 * Wraps the captcha page's web view and reports its loads to one listener: a page start arms a
 * timer on the main looper, a finish disarms it, and a main-frame error disarms it and reports
 * "204_1". If the timer fires before either, the listener gets "21". The finished flag and the
 * timer are shared by the client callbacks, so setup() must be called before loading for any of
 * this to happen.
 */
package com.geetest.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of the captcha page: it reports the start and end of the load, a load error
 * ("204_1") and a load that does not finish within the timeout ("21").
 */
public class GT3GtWebView extends WebView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebViewListener listener;
    private int timeout = 10000;
    private boolean finished;
    /**
     * Fires only while finished is false, so a load that ended before the delay stays silent.
     */
    private final Runnable timeoutCheck = () -> {
        if (!finished && listener != null) {
            listener.onError("21", false);
        }
    };

    public GT3GtWebView(Context context) {
        super(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setup() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page start clears the flag and restarts the timer, so only the latest
                // load is timed.
                finished = false;
                handler.removeCallbacks(timeoutCheck);
                handler.postDelayed(timeoutCheck, timeout);
                if (listener != null) {
                    listener.onLoadStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                finished = true;
                handler.removeCallbacks(timeoutCheck);
                if (listener != null) {
                    listener.onLoadFinish();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors of sub-resources such as images are ignored; only a failed main page ends
                // the load.
                if (request.isForMainFrame()) {
                    finished = true;
                    handler.removeCallbacks(timeoutCheck);
                    if (listener != null) {
                        listener.onError("204_1", false);
                    }
                }
            }
        });
    }

    /**
     * Read when a page starts, so a new value applies from the next load on.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setGtWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        // Drops a pending check so the listener is not told "21" after the view is gone.
        handler.removeCallbacks(timeoutCheck);
        super.destroy();
    }

    public interface WebViewListener {
        void onLoadStart();

        void onLoadFinish();

        void onError(String type, Boolean result);
    }
}
