/*
 * Shares ShareEntity content to WeChat Moments through a Umeng ShareAction and reports the outcome
 * to the optional callback via ShareCallbackListener. Install status comes from isWechatInstall,
 * using the same activity and UMShareAPI.
 */
package com.zenlemex.chatpay.common.share

import android.app.Activity
import com.lormedex.user.oauth.isWechatInstall
import com.gj.basemodule.danmu.ShareEntity
import com.zenlemex.chatapp.common.share.BaseShareImpl
import com.zenlemex.chatapp.common.share.ShareCallback
import com.zenlemex.chatapp.common.share.ShareCallbackListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class WechatCircleShare(private val activity: Activity,
                        private val umShareAPI: UMShareAPI,
                        shareData: ShareEntity) : BaseShareImpl(shareData) {
    /**
     * start does not call this, so callers have to check it themselves before sharing.
     */
    override fun isAppInstall(): Boolean {
        return isWechatInstall(activity, umShareAPI)
    }

    /**
     * Both branches build the same action and differ only in the media passed, so a change to the
     * platform or the callback must be made in both.
     */
    override fun start(callback: ShareCallback?) {
        // Only one medium is sent: an image, when image is set, takes precedence over the web
        // link web.
        if (image == null) {
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(ShareCallbackListener(callback))
                    .withMedia(web).share()
        } else {
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(ShareCallbackListener(callback))
                    .withMedia(image).share()
        }
    }
}
