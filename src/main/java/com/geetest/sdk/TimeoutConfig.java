package com.geetest.sdk;

/**
 * Timeouts of a run in milliseconds: the page (requests and the captcha page's own timeout) and
 * the web view load.
 */
public class TimeoutConfig {
    private int pageTimeout = 15000;
    private int webViewTimeout = 10000;

    public void setPageTimeout(int timeout) {
        this.pageTimeout = timeout;
    }

    public void setWebViewTimeout(int timeout) {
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
