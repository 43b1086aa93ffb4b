/*
 * Follows the same flow as QQShare but posts to QZone: a bitmap in the share data is sent as a
 * bare image, and otherwise the link card built by the base class is sent.
 */
package com.zenlemex.chatapp.common.share

import android.app.Activity
import com.lormedex.user.oauth.isQQInstall
import com.gj.basemodule.danmu.ShareEntity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class QZoneShare(private val activity: Activity, private val umShareAPI: UMShareAPI, shareData: ShareEntity) : BaseShareImpl(shareData) {

    /**
     * Reuses the QQ install check, so QZone availability is judged by the same test as QQ.
     */
    override fun isAppInstall() = isQQInstall(activity, umShareAPI)

    override fun start(callback: ShareCallback?) {
        image.let {
            // With no bitmap, the link card goes out instead.
            if (it == null) {
                ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.QZONE)
                    .setCallback(ShareCallbackListener(callback))
                    .withMedia(web)
                    .share()
            } else {
                ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.QZONE)
                    .setCallback(ShareCallbackListener(callback))
                    .withMedia(it)
                    .share()
            }
        }
    }

}
