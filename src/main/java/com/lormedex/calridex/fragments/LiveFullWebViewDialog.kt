package com.lormedex.calridex.fragments

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.gj.basemodule.base.WebUrlProvider
import com.llanyu.yll.R
import com.zenlemex.chatapp.common.jsbridge.JsBridgeCallback
import tv.zenlemex.core.util.UiUtils

/**
 * A web page in a dialog over the whole screen (the live room's pages, the main screen's full web
 * events). style -1 shows the page on a transparent window (animations over the screen), 3 hides
 * the status bar, any other style shows the page on its own white background. The page talks back
 * through the bridge object [JS_NAME]; what it asks goes to the [JsBridgeCallback] set by the screen.
 */
open class LiveFullWebViewDialog : DialogFragment(), WebUrlProvider {

    companion object {
        const val JS_NAME = "android"
        const val EXTRA_URL = "extra_url"
        const val EXTRA_STYLE = "extra_style"
        const val EXTRA_IS_CAMERA_STREAM = "extra_is_camera_stream"
        const val EXTRA_SHOW_PROGRESS = "extra_show_progress"
        const val STYLE_TRANSPARENT = -1
        const val STYLE_FULL_SCREEN = 3

        const val EXTRA_EXTRA = "extra_extra"

        @JvmStatic
        @JvmOverloads
        fun newInstance(url: String?, style: Int, isCameraStream: Boolean = false, showProgress: Boolean = true): LiveFullWebViewDialog {
            return LiveFullWebViewDialog().withArguments(url, style, isCameraStream, showProgress, null)
        }

        internal fun <T : LiveFullWebViewDialog> T.withArguments(url: String?, style: Int, isCameraStream: Boolean, showProgress: Boolean, extra: String?): T {
            arguments = Bundle().apply {
                putString(EXTRA_URL, url)
                putInt(EXTRA_STYLE, style)
                putBoolean(EXTRA_IS_CAMERA_STREAM, isCameraStream)
                putBoolean(EXTRA_SHOW_PROGRESS, showProgress)
                putString(EXTRA_EXTRA, extra)
            }
            return this
        }
    }

    private var webView: WebView? = null
    private var jsCallback: JsBridgeCallback? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /** Whether the page finished loading, so script calls can reach it. */
    var isPageLoaded = false
        private set

    protected val style: Int get() = arguments?.getInt(EXTRA_STYLE, STYLE_TRANSPARENT) ?: STYLE_TRANSPARENT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_live_web_view, container, false)
        val progress = view.findViewById<ProgressBar>(R.id.progress_bar)
        val showProgress = arguments?.getBoolean(EXTRA_SHOW_PROGRESS, true) ?: true
        progress.visibility = if (showProgress) View.VISIBLE else View.GONE
        val web = view.findViewById<WebView>(R.id.webView)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        if (style == STYLE_TRANSPARENT) {
            web.setBackgroundColor(Color.TRANSPARENT)
        } else {
            web.setBackgroundColor(Color.WHITE)
        }
        web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                isPageLoaded = true
                progress.visibility = View.GONE
            }
        }
        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progress.progress = newProgress
            }
        }
        web.addJavascriptInterface(Bridge(), JS_NAME)
        webView = web
        getWebUrl()?.let { web.loadUrl(it) }
        return view
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutWindow(window)
    }

    /** Sets the window's size and place; the full dialog covers the screen. */
    protected open fun layoutWindow(window: android.view.Window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (style == STYLE_FULL_SCREEN) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun getWebUrl(): String? = arguments?.getString(EXTRA_URL)

    fun isShowing(): Boolean = dialog?.isShowing == true

    /** Runs a script (javascript:...) or opens another address in the page. */
    fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    fun setJsBridgeCallback(callback: JsBridgeCallback?) {
        jsCallback = callback
    }

    /** The main screen's name for [setJsBridgeCallback]. */
    fun setJsCallback(callback: JsBridgeCallback?) {
        setJsBridgeCallback(callback)
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    /** What the screen gave the dialog to have back with the page's result. */
    private fun resultExtra(): String? = arguments?.getString(EXTRA_EXTRA)

    /** The page asks to close: the screen's callback closes the dialog; without one it closes itself. */
    private fun close() {
        val callback = jsCallback
        if (callback == null) {
            dismissAllowingStateLoss()
        } else {
            callback.onCloseDialog()
            callback.onClose()
        }
    }

    /** Called by the page on WebView's own thread; each call is handed to the main thread. */
    private inner class Bridge {
        @JavascriptInterface
        fun refreshCoin(num: String) {
            UiUtils.runOnMain { jsCallback?.let { it.refreshCoin(num); it.onRefreshCoin(num) } }
        }

        @JavascriptInterface
        fun refreshPackage() {
            UiUtils.runOnMain { jsCallback?.onRefreshPackage(-1) }
        }

        @JavascriptInterface
        fun successClose() {
            UiUtils.runOnMain {
                jsCallback?.onResult(true, getWebUrl(), resultExtra())
                close()
            }
        }

        @JavascriptInterface
        fun goBack() {
            UiUtils.runOnMain { close() }
        }
    }
}
