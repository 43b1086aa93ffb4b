/*
 * Helpers for the share classes: they fill missing share fields with defaults, choose the card
 * thumbnail, and map UMeng platforms to the app's numeric codes.
 */
package com.zenlemex.chatapp.common.share

import android.content.Context
import android.text.TextUtils
import com.gj.basemodule.danmu.ShareEntity
import com.umeng.R
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import tv.zenlemex.core.util.UiUtils as UIUtils

private const val DEFAULT_SHARE_LINK = "http://www.sharehost.example/help/app"

// Fills empty fields of the share data with defaults, in place
internal fun completeShareData(shareData: ShareEntity) = shareData.apply {
    if (TextUtils.isEmpty(title)) {
        title = UIUtils.getString(R.string.app_name)
    }
    if (TextUtils.isEmpty(content)) {
        // The default text is the app name followed by a fixed suffix string.
        content = UIUtils.getString(R.string.app_name) + "期待您的光顾"
    }
    if (TextUtils.isEmpty(link)) {
        link = DEFAULT_SHARE_LINK
    }
    // A null imgLink becomes an empty string here, and extractUMImage then treats it as missing
    // and uses the bundled logo.
    if (TextUtils.isEmpty(imgLink)) {
        imgLink = ""
    }
}

fun extractUMImage(context: Context, shareData: ShareEntity) = if (TextUtils.isEmpty(shareData.imgLink)) {
    UMImage(context, com.llanyu.yll.R.drawable.icon_logo)
} else {
    UMImage(context, shareData.imgLink)
}

// Maps a UMeng platform to the app's own platform code
fun umSharePlatformToPlatform(umPlatform: SHARE_MEDIA) = when(umPlatform) {
    // For example, QZONE yields 5, and any platform not listed here throws
    // IllegalArgumentException.
    SHARE_MEDIA.WEIXIN -> 1
    SHARE_MEDIA.WEIXIN_CIRCLE -> 2
    SHARE_MEDIA.SINA -> 3
    SHARE_MEDIA.QQ -> 4
    SHARE_MEDIA.QZONE -> 5
    else -> throw IllegalArgumentException()
}
