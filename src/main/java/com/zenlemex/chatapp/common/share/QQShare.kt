/*
 * Shares to QQ: if the share data holds a bitmap, only that image is sent; otherwise the base
 * class's link card, with its title, description and thumbnail, is sent.
 */
package com.zenlemex.chatapp.common.share

import android.app.Activity
import com.lormedex.user.oauth.isQQInstall
import com.gj.basemodule.danmu.ShareEntity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class QQShare(private val activity: Activity, private val umShareAPI: UMShareAPI, shareData: ShareEntity) : BaseShareImpl(shareData){

    /**
     * The install check goes through the shared QQ helper with this activity and API instance.
     */
    override fun isAppInstall() = isQQInstall(activity, umShareAPI)

    override fun start(callback: ShareCallback?) {
        image.let {
            if (it == null) {
                ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(ShareCallbackListener(callback))
                    .withMedia(web)
                    .share()
            } else {
                // This path drops the title, text and link, so only the compressed bitmap is
                // shared.
                ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(ShareCallbackListener(callback))
                    .withMedia(it)
                    .share()
            }
        }
    }

}
