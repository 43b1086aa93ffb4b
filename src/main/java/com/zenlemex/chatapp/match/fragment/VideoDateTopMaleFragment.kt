/*
 * Shows the male top panel of the video-date screen, where a one-minute reward banner is shown or
 * hidden according to MFConfig's vdReward flag. The banner is evaluated once in initData. It is
 * evaluated again whenever a reward-change or config-loaded event arrives over the event bus. The
 * fragment stays subscribed to the bus from initData until onDestroy.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.zenlemex.chatapp.live.event.OneMinuteRewardChangedEvent
import com.gj.basemodule.base.BaseKotlinFragment
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent
import com.zenlemex.login.model.MFConfig
import com.llanyu.yll.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.UiUtils

class VideoDateTopMaleFragment : BaseKotlinFragment() {

    override fun getLayoutRes() = R.layout.fragment_video_date_top_male

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Runs before registering, so the banner matches the current config even if no event is
        // posted afterwards.
        handleOneMinuteReward()
        EventBus.getDefault().register(this)
    }

    /**
     * Uses requireView, so it returns early while no view exists; MAIN thread mode keeps it on
     * the UI thread.
     */
    private fun handleOneMinuteReward() {
        if (view == null) return
        if (MFConfig.getInstance().vdReward) {
            requireView().findViewById<View>(R.id.vOneMinReward).visibility = View.VISIBLE
            // The tip resource is used as a format pattern that takes the colour hex string, and
            // the result is parsed as HTML below.
            val str = String.format(UiUtils.getString(R.string.video_one_minute_tips),
                UiUtils.getColorHexString(R.color.a_text_color_7166f9))
            Logger.d(str)
            requireView().findViewById<TextView>(R.id.tvOneMinTips).text = Html.fromHtml(str)
        } else {
            requireView().findViewById<View>(R.id.vOneMinReward).visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OneMinuteRewardChangedEvent) {
        handleOneMinuteReward()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: LoadMFConfigSuccessEvent) {
        handleOneMinuteReward()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
