/* Stand-in for the vendor web-view/customer-service SDK (com.sdk.xmwebviewsdk), which is not published: written from the in-tree callers. */
package com.sdk.xmwebviewsdk.interf;

/**
 * Events of XMWebView for its host screen; every method does nothing unless overridden.
 */
public class WebviewCallBack {

    /**
     * A page failed to load. Returning false lets the web view show its own error view.
     */
    public boolean onReceivedError(String url, int errorCode) {
        return false;
    }

    public void setTitle(String title) {
    }

    public void onWebrtcEvent(String message) {
    }

    public void message(String msg) {
    }
}
