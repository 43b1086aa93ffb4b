package com.zenlemex.chatapp.common.share

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Passes the Umeng share events on to a [ShareCallback], with the platform turned into the share
 * type number of [ShareMediaSwitchMap] (0 for a platform not listed there). Every outcome but the
 * start also ends the share with onFinish.
 */
class ShareCallbackListener(private val callback: ShareCallback?) : UMShareListener {

    private fun typeOf(media: SHARE_MEDIA?): Int {
        return if (media == null) 0 else ShareMediaSwitchMap.SHARE_TYPE_BY_ORDINAL[media.ordinal]
    }

    override fun onStart(media: SHARE_MEDIA?) {
        callback?.onStart(typeOf(media))
    }

    override fun onResult(media: SHARE_MEDIA?) {
        callback?.onSuccess(typeOf(media))
        callback?.onFinish(typeOf(media))
    }

    override fun onError(media: SHARE_MEDIA?, t: Throwable?) {
        callback?.onError(typeOf(media), t)
        callback?.onFinish(typeOf(media))
    }

    override fun onCancel(media: SHARE_MEDIA?) {
        callback?.onCancel(typeOf(media))
        callback?.onFinish(typeOf(media))
    }
}
