/*
 * Shares to Sina: a bitmap is sent as a bare image; otherwise the base link card is changed first,
 * taking its thumbnail straight from imgLink and appending the link to the description.
 */
package com.zenlemex.chatapp.common.share

import android.app.Activity
import com.lormedex.user.oauth.isSinaInstall
import com.gj.basemodule.danmu.ShareEntity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

class SinaShare(private val activity: Activity, private val umShareAPI: UMShareAPI, shareData: ShareEntity) : BaseShareImpl(shareData)  {

    override fun isAppInstall() = isSinaInstall(activity, umShareAPI)

    override fun start(callback: ShareCallback?) {
        image.let {
            if (it == null) {
                // This replaces the base thumbnail, so the bundled-logo fallback from
                // extractUMImage does not apply on this path.
                web.setThumb(UMImage(activity, shareData.imgLink))
                // The description is set from shareData each time rather than appended, so
                // repeated start calls leave the same text.
                web.setDescription(shareData.content + shareData.link)
                ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(ShareCallbackListener(callback))
                        .withMedia(web)
                        .share()
            } else {
                ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(ShareCallbackListener(callback))
                        .withMedia(it)
                        .share()
            }
        }
    }

}
