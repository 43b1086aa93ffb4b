/*
 * Runs a JavaScript call string by loading it as a URL in the web view, always on the main thread.
 */
package com.zenlemex.chatapp.common.jsbridge

import com.lormedex.calridex.ui.MyWebView
import java.lang.ref.WeakReference
import tv.zenlemex.core.util.UiUtils

class AndroidJavascriptCall(webView: MyWebView) : JavascriptCall {
    /**
     * Held weakly, so a call made after the view is collected is dropped.
     */
    private var webViewRef = WeakReference(webView)

    override fun call(method: String) {
        UiUtils.runOnMain(Runnable {
            webViewRef.get()?.let {
                it.loadUrl(method)
            }
        })
    }
}
