/*
 * Adapts a Tencent IM callback to a ReplayProcessor. Success emits the given model and then
 * completes. Any error becomes a RongConversationException whose message depends on whether
 * pinning or unpinning was attempted.
 */
package com.gj.rong.conversations.handler

import com.gj.rong.R
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.RongConversationException
import com.tencent.imsdk.v2.V2TIMCallback
import io.reactivex.processors.ReplayProcessor
import tv.zenlemex.core.util.UiUtils as UIUtils

class SetToTopCallback(
    private val emitter: ReplayProcessor<RongModel>,
    private val model: RongModel,
    private val isTop: Boolean
) : V2TIMCallback {

    override fun onSuccess() {
        emitter.onNext(model)
        emitter.onComplete()
    }

    override fun onError(code: Int, desc: String?) {
        // The SDK's code and desc are dropped; subscribers get only the localized message.
        if (isTop) {
            emitter.onError(RongConversationException(UIUtils.getString(R.string.toTop_failed)))
        } else {
            emitter.onError(RongConversationException(UIUtils.getString(R.string.cancel_toTop_failed)))
        }
    }

}
