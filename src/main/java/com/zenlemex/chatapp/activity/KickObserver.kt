/*
 * Handles the result of a kick-member request. It posts a banner-refresh event on both success and
 * failure. On success it also shows a toast, and on failure it passes the error to the base
 * handling.
 */
package com.zenlemex.chatapp.activity

import com.zenlemex.chatapp.live.event.OnUpdateFamilyDetailBannerEvent
import com.gj.basemodule.chat.ApiObserver
import com.llanyu.yll.R
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.util.UiUtils

class KickObserver : ApiObserver<Response>() {

    override fun onNext(response: Response) {
        onKickSuccess(response)
    }

    private fun onKickSuccess(response: Response) {
        EventBus.getDefault().post(OnUpdateFamilyDetailBannerEvent())
        UiUtils.showToastRes(R.string.family_kick_success)
    }

    override fun onApiFailed(e: ApiException): Boolean {
        // The refresh is posted before delegating, so the family detail view reloads even when the
        // kick fails.
        EventBus.getDefault().post(OnUpdateFamilyDetailBannerEvent())
        return super.onApiFailed(e)
    }
}
