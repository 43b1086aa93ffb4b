/*
 * Shares a ShareEntity to WeChat through the Umeng ShareAction API. isAppInstall hands the WeChat
 * check to isWechatInstall, passing the activity and UMShareAPI. start builds a single WEIXIN
 * share, wraps the optional callback in a ShareCallbackListener, and fires it.
 */
package com.zenlemex.chatapp.common.share

import android.app.Activity
import com.lormedex.user.oauth.isWechatInstall
import com.gj.basemodule.danmu.ShareEntity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * shareData goes to BaseShareImpl, which supplies the image and web fields that start reads.
 */
class WechatShare(private val activity: Activity, private val umShareAPI: UMShareAPI, shareData: ShareEntity) : BaseShareImpl(shareData)  {

    override fun isAppInstall() = isWechatInstall(activity, umShareAPI)

    override fun start(callback: ShareCallback?) {
        // When image is set it is shared instead of web, so a share never carries both; the
        // platform is always WEIXIN.
        if (image == null) {
            ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(ShareCallbackListener(callback))
                    .withMedia(web)
                    .share()
        } else {
            ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(ShareCallbackListener(callback))
                    .withMedia(image)
                    .share()
        }
    }
}
