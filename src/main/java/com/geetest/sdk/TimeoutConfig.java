package com.geetest.sdk;

/**
 * Timeouts of a run in milliseconds: a() the page (requests and the captcha page's own timeout),
 * b() the web view load.
 */
public class TimeoutConfig {
    private int pageTimeout = 15000;
    private int webViewTimeout = 10000;

    public int a() {
        return pageTimeout;
    }

    public void a(int timeout) {
        this.pageTimeout = timeout;
    }

    public int b() {
        return webViewTimeout;
    }

    public void b(int timeout) {
        this.webViewTimeout = timeout;
    }

    public int getPageTimeout() {
        return pageTimeout;
    }

    public int getWebViewTimeout() {
        return webViewTimeout;
    }

    @Override
    public String toString() {
        return "TimeoutConfig{page=" + pageTimeout + ", webView=" + webViewTimeout + "}";
    }
}
