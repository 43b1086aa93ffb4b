/*
 * Shares one piece of content to several social platforms through a single UMShareAPI handle taken
 * from the activity. Each platform's share object is built lazily on first use from the same
 * activity, handle and share data. Each share method checks that the app is installed, reporting a
 * per-platform fail code and returning false if not; otherwise it starts the share and returns
 * true. The host activity forwards its results here and calls destroy at the end.
 */
package com.zenlemex.chatapp.common.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.gj.basemodule.danmu.ShareEntity
import com.zenlemex.chatpay.common.share.WechatCircleShare
import com.umeng.socialize.UMShareAPI

class SocialShareApi(private val activity: Activity,private var shareData: ShareEntity, private var shareMiniApp: LiveMiniAppBean?) {

    private val shareApi = UMShareAPI.get(activity)
    private val qq by lazy {
        QQShare(activity, shareApi, shareData)
    }
    private val qzone by lazy {
        QZoneShare(activity, shareApi, shareData)
    }
    private val weChat by lazy {
        WechatShare(activity,shareApi,shareData)
    }
    private val weChatCycle by lazy {
        WechatCircleShare(activity, shareApi, shareData)
    }
    private val sina by lazy {
        SinaShare(activity, shareApi, shareData)
    }
    private val miniApp by lazy {
        // The non-null assertion holds because weChatShare only reaches this when shareMiniApp is
        // non-null and its use flag is set.
        WeChatMinAppShare(activity, shareApi, shareData, shareMiniApp!!)
    }

    fun appendEvent(event: String) {
        // Drop any earlier click source before appending the new one
        if (shareData.link.contains("&clickSource") || shareData.link.contains("?clickSource")) {
            // The cut starts at the later marker and drops everything after it, including any
            // later parameters; e.g. "a?x=1&clickSource=b" gives index 5 and becomes "a?x=1", then
            // "a?x=1&clickSource=e".
            val s: Int = maxOf(shareData.link.indexOf("&clickSource"), shareData.link.indexOf("?clickSource"))
            shareData.link = shareData.link.substring(0, s)
        }
        // If the cut removed the only "?", the new source opens the query with "?" again.
        val separator = if (shareData.link.contains("?")) "&" else "?"
        shareData.link = "${shareData.link}${separator}clickSource=$event"
    }

    fun appendEvent(bitmap: Bitmap) {
       shareData.bitmap = bitmap
    }

    fun qqShare(callback: ShareCallback?): Boolean {
        if (!qq.isAppInstall()) {
            callback?.fail(4)
            return false
        }
        qq.start(callback)
        return true
    }

    fun qzoneShare(callback: ShareCallback?): Boolean {
        if (!qzone.isAppInstall()) {
            callback?.fail(5)
            return false
        }
        qzone.start(callback)
        return true
    }

    fun weChatShare(callback: ShareCallback?): Boolean {
        if (!weChat.isAppInstall()) {
            callback?.fail(1)
            return false
        }
        // The install check above uses the plain WeChat object; the mini program card replaces the
        // normal share only when a bean is present and its use flag is true.
        shareMiniApp?.let {
            if (it.use) {
                miniApp.start(callback)
                return true
            }
        }
        weChat.start(callback)
        return true
    }

    fun weChatCycleShare(callback: ShareCallback?): Boolean {
        if (!weChatCycle.isAppInstall()) {
            callback?.fail(2)
            return false
        }
        weChatCycle.start(callback)
        return true
    }

    fun sinaShare(callback: ShareCallback?): Boolean {
        if (!sina.isAppInstall()) {
            callback?.fail(3)
            return false
        }
        sina.start(callback)
        return true
    }

    /**
     * The host activity must forward its results here so the share SDK can finish the flows it
     * launched.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        shareApi.onActivityResult(requestCode, resultCode, data)
    }

    fun destroy() {
        shareApi.release()
    }

}
