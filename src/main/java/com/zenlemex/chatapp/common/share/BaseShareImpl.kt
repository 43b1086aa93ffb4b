/*
 * Holds defaulted share data and lazily builds from it the link card and the optional bitmap image
 * that each platform subclass sends.
 */
package com.zenlemex.chatapp.common.share

import com.gj.basemodule.danmu.ShareEntity
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import tv.zenlemex.core.util.UiUtils as UIUtils

abstract class BaseShareImpl(shareData: ShareEntity) : IShareInterface{

    /**
     * web and image read this once, on first access, so reassigning it afterwards does not change
     * them.
     */
    protected var shareData = completeShareData(shareData)

    protected val web: UMWeb by lazy {
        val web = UMWeb(shareData.link)
        web.setTitle(shareData.title)
        val context = UIUtils.getContext()
        web.setThumb(extractUMImage(context, shareData))
        web.setDescription(shareData.content)
        web
    }

    protected val image: UMImage? by lazy {
        // Without a bitmap this stays null, and subclasses fall back to the link card.
        if (shareData.bitmap != null) {
            UMImage(UIUtils.getContext(), shareData.bitmap).also {
                it.compressStyle = UMImage.CompressStyle.QUALITY
            }
        } else {
            null
        }
    }

}
