/*
 * Shares the content to WeChat as a mini program card. The link, title, description and thumbnail
 * come from the share data, while the page path and user name come from the mini app bean. start
 * sends the card to the WEIXIN platform, wrapping the caller's callback in ShareCallbackListener.
 */
package com.zenlemex.chatapp.common.share

import android.app.Activity
import com.lormedex.user.oauth.isWechatInstall
import com.gj.basemodule.danmu.ShareEntity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMMin
import tv.zenlemex.core.util.UiUtils as UIUtils

class WeChatMinAppShare(private val activity: Activity,
                        private val umShareAPI: UMShareAPI,
                        shareData: ShareEntity,
                        shareMiniApp: LiveMiniAppBean) : BaseShareImpl(shareData) {

    /**
     * Built once, on the first start; the link and texts are read at that moment, so later edits
     * to the share data do not reach this card.
     */
    private val miniApp by lazy {
        val minApp = UMMin(shareData.link)
        minApp.setThumb(extractUMImage(UIUtils.getContext(), shareData))
        minApp.setTitle(shareData.title)
        minApp.setDescription(shareData.content)
        minApp.setPath(shareMiniApp.path)
        minApp.setUserName(shareMiniApp.mpId)
        minApp
    }

    override fun isAppInstall(): Boolean {
        return isWechatInstall(activity, umShareAPI)
    }

    override fun start(callback: ShareCallback?) {
        ShareAction(activity)
                .withMedia(miniApp)
                .setPlatform(SHARE_MEDIA.WEIXIN) //传入平台
                .setCallback(ShareCallbackListener(callback))
                .share()
    }
}
