package com.zenlemex.chatapp.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.Consts
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.danmu.ShareEntity
import com.llanyu.yll.R
import com.zenlemex.chatapp.common.jsbridge.AbsJavascriptInterface
import com.zenlemex.chatapp.common.jsbridge.JavascriptInterfaceProxy
import com.zenlemex.chatapp.common.jsbridge.UrlShareDelegate
import org.json.JSONObject

/**
 * The app's web page (route "/chat/UrlActivity"): it loads extra_url, shows the page title unless
 * a title is not wanted, and goes back through the page's history before it closes. The page calls
 * the app through the bridge object [JS_NAME]: back, close with success, open another address, set
 * what to share (or the pushed extra_share_data) and share it; its other calls go to the app's
 * screens and functions ([AbsJavascriptInterface]). Only the app's own pages get the bridge.
 */
@Route(path = "/chat/UrlActivity")
class UrlActivity : BaseMFragmentActivity() {
    private lateinit var webView: WebView
    private val shareDelegate = UrlShareDelegate()

    override fun getLayoutRes(): Int = R.layout.activity_url_simple

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData(savedInstanceState: Bundle?) {
        val titleView = findViewById<TextView>(R.id.tvTitle)
        val progress = findViewById<ProgressBar>(R.id.progress_bar)
        val receiveTitle = intent.getBooleanExtra(EXTRA_RECEIVE_TITLE, true)
        findViewById<View>(R.id.rlBack).setOnClickListener { onBackPressed() }
        webView = findViewById(R.id.webview_simple)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // A page of another site opens outside the app, away from the bridge.
                val host = view.url?.let { Uri.parse(it).host } ?: return false
                if (host.equals(Uri.parse(url).host, true)) {
                    return false
                }
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                }
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progress.progress = newProgress
                progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (receiveTitle) {
                    titleView.text = title
                }
            }
        }
        // Only the app's own pages (its web server's, its recharge page's) get the bridge; links away open outside.
        val pageHost = Uri.parse(intent.getStringExtra(EXTRA_URL) ?: "").host
        if (pageHost != null && (pageHost.equals(Uri.parse(Consts.BASE_M_URL_SERVER).host, true)
                    || pageHost.equals(Uri.parse(WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW).host, true))) {
            webView.addJavascriptInterface(JavascriptInterfaceProxy(PageBridge()), JS_NAME)
        }
        intent.getStringExtra(EXTRA_URL)?.let { url ->
            intent.getParcelableExtra<ShareEntity>(EXTRA_SHARE_DATA)?.let { shareDelegate.setPushShareData(it, url) }
            webView.loadUrl(url)
        }
    }

    /** The page's calls: those about the page itself here, the others as the app's ([AbsJavascriptInterface]). */
    private inner class PageBridge : AbsJavascriptInterface(this@UrlActivity) {
        override fun goBack() = runOnMain { onBackPressed() }

        override fun successClose() = runOnMain {
            setResult(Activity.RESULT_OK)
            finish()
        }

        override fun toUrl(url: String) = runOnMain { start(this@UrlActivity, url) }

        override fun setShareData(shareInfo: String) {
            val json = JSONObject(shareInfo)
            shareDelegate.setH5ShareData(ShareEntity().apply {
                title = json.optString("title")
                content = json.optString("content")
                imgLink = json.optString("imgLink")
                link = json.optString("link")
            })
        }

        override fun onShare() = runOnMain { shareDelegate.onH5Share(this@UrlActivity) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        shareDelegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val JS_NAME = "android"
        private const val EXTRA_SHARE_DATA = "extra_share_data"
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_IS_LIVE = "extra_is_live"
        private const val EXTRA_NEW_TASK = "extra_new_task"
        private const val EXTRA_RECEIVE_TITLE = "extra_receive_title"

        /**
         * Opens url; from an activity with requestCode 0 or more the result comes back to it.
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context?,
            url: String?,
            isLive: Boolean = false,
            requestCode: Int = -1,
            newTask: Boolean = false,
            receiveTitle: Boolean = true
        ) {
            if (context == null || url.isNullOrEmpty()) {
                return
            }
            val intent = Intent(context, UrlActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_IS_LIVE, isLive)
                .putExtra(EXTRA_NEW_TASK, newTask)
                .putExtra(EXTRA_RECEIVE_TITLE, receiveTitle)
            if (newTask || context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (context is Activity && requestCode >= 0) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun startAction(context: Context?, url: String?, isLive: Boolean = false, requestCode: Int = -1) {
            start(context, url, isLive, requestCode)
        }

        @JvmStatic
        fun startWithOptions(context: Context?, url: String?, isLive: Boolean, requestCode: Int) {
            start(context, url, isLive, requestCode)
        }

        @JvmStatic
        fun startWithExtra(context: Context?, url: String?, isLive: Boolean, requestCode: Int, newTask: Boolean) {
            start(context, url, isLive, requestCode, newTask)
        }

        /**
         * As start, with receiveTitle telling whether the page's own title replaces the bar's.
         */
        @JvmStatic
        fun startWithTitleOption(context: Context?, url: String?, isLive: Boolean, requestCode: Int, receiveTitle: Boolean) {
            start(context, url, isLive, requestCode, false, receiveTitle)
        }

        @JvmStatic
        fun actionStart(context: Context?, url: String?) {
            start(context, url)
        }

        @JvmStatic
        fun openUrl(context: Context?, url: String?) {
            start(context, url)
        }
    }
}
