/*
 * Opens a URL passed in the launch intent inside a WebView under a title bar, adding the app
 * version as a query parameter. actionStart packs the URL and an optional title into extras,
 * initWidgets configures the WebView's settings, user agent and clients, and initData reads the
 * extras and loads the page. Both the on-screen back button and system back go through goBack,
 * which steps back in the page history before closing the activity. A non-empty title reported by
 * the page replaces the title text.
 */
package com.zenlemex.chatapp.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.Constants
import com.gj.basemodule.utils.AppVersionUtils
import com.gj.basemodule.utils.ChannelUtils
import com.llanyu.yll.R
import kotlinx.android.synthetic.main.activity_url_simple.*

/**
 * 简单的 web view activity
 */
class SimpleUrlActivity : BaseMFragmentActivity() {

    // Bound in initWidgets; goBack and initData both dereference it, so they rely on initWidgets
    // having run first.
    private lateinit var mWebView: WebView

    private lateinit var mProgressBar: ProgressBar

    companion object {

        /**
         * These keys are shared by actionStart and initData; changing one side alone makes the
         * lookup return null.
         */
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"

        @JvmStatic
        @JvmOverloads
        fun actionStart(context: Context, url: String, title: String? = null) {
            val intent = Intent(context, SimpleUrlActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
            }
            context.startActivity(intent)
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_url_simple
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initWidgets() {
        mWebView = findViewById(R.id.webview_simple)
        mProgressBar = findViewById(R.id.progress_bar)
        mWebView.apply {
            settings?.apply {
                allowContentAccess = true
                allowFileAccess = true
                // File URLs may not read other file URLs or content from other origins, even
                // though file access itself is allowed.
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                // Keeps the default user agent as a prefix and appends package id, version name
                // and channel tokens, which every request from this WebView then carries.
                userAgentString =
                    "$userAgentString zenlemex_android zenlemex_package/${Constants.PACKAGE_ID} zenlemex_version/${AppVersionUtils.getVersionName()} zenlemex_channel/${ChannelUtils.getChannel(
                        context
                    )}"
                //设置 WebView 是否使用缓存
                //WebSettings.LOAD_DEFAULT: 默认的缓存使用模式。在 onPause 和 onResume 的时候会做缓存清理工作。在 API level 17 以上，当退出的时候，缓存控件的连接会被停止
                //WebSettings.LOAD_CACHE_ELSE_NETWORK: 不管是否过期，只要缓存中存在，就从缓存中获取
                //WebSettings.LOAD_NO_CACHE: 不使用缓存，只从网络获取
                //WebSettings.LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存
                cacheMode = WebSettings.LOAD_DEFAULT
                //设置缓存路径
                val cacheDirPath = context.getDir("cache", Context.MODE_PRIVATE).path
                // The app cache goes under a private directory from getDir, which Android creates
                // if it does not exist.
                setAppCachePath(cacheDirPath)

                //是否支持JavaScript
                javaScriptEnabled = true
                //JavaScript是否可以打开windows
                javaScriptCanOpenWindowsAutomatically = true
                //是否支持支持缩放
                setSupportZoom(false)
                //设置文本的缩放百分比
                textZoom = 100
                //当 WebView 从网络上获取图片时，此属性控制是否自动加载图片。可能的返回值：true：自动加载。False：不自动加载。默认为 true
                loadsImagesAutomatically = true
                //设置WebView的渲染优先级（通常不设置）
                //WebSettings.RenderPriority.HIGH：渲染的优先级最高
                //WebSettings.RenderPriority.LOW：是默认值
                //WebSettings.RenderPriority.NORMAL：渲染的优先级最低
                setRenderPriority(WebSettings.RenderPriority.HIGH)

                //设置 WebView 是否启用 DOM Storage API
                //如果设置为 true, DOM Storage API 将可以使用
                domStorageEnabled = true
                //设置是否启用数据库存储 API
                //如果设置为 true,数据库存储API将可用
                databaseEnabled = true
                //指定是否启用地理定位
                //如果设置为 true ,当前内容将会获准使用地理位置
                setGeolocationEnabled(true)
                //配置 APP 缓存 API 是否开启
                //如果设置为 true,应用缓存 API 将可用
                setAppCacheEnabled(true)
            }

            // Setting any WebViewClient, even an empty one, makes link clicks load inside this
            // WebView instead of being handed to another app.
            webViewClient = object : WebViewClient() {

            }

            webChromeClient = object : WebChromeClient() {

                override fun onReceivedTitle(view: WebView?, s: String?) {
                    super.onReceivedTitle(view, s)
                    // Null or empty titles are ignored, so the title from the extra or from an
                    // earlier page stays shown.
                    if (s.isNullOrEmpty()) {
                        return
                    }
                    tvTitle.text = s
                }

                override fun onProgressChanged(view: WebView?, i: Int) {
                    super.onProgressChanged(view, i)
                }


            }

            // Drops these named JavaScript interfaces from the WebView so page scripts cannot call
            // them by these names.
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");


        }
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener {
            goBack()
        }
    }

    // Routing system back through goBack makes it walk back through the web history before
    // finishing.
    override fun onBackPressed() {
        goBack()
    }

    /**
     * 如果 webview 可以返回，网页回退一步，否则关闭页面
     */
    private fun goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without a URL extra, nothing is loaded and the title extra is not read either.
        var url = intent.getStringExtra(EXTRA_URL) ?: return
        url = if (url.contains("?")) {
            "$url&version=${AppVersionUtils.getVersionName()}"
        } else {
            "$url?version=${AppVersionUtils.getVersionName()}"
        }
        mWebView.loadUrl(url)

        // set title
        val title = intent.getStringExtra(EXTRA_TITLE) ?: return
        // With no title extra this line is skipped, so the title bar shows only what
        // onReceivedTitle sets.
        tvTitle.text = title
    }
}
