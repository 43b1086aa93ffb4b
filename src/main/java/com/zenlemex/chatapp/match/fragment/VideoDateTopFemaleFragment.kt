/*
 * Shows the female top panel of the video-date screen. It wires taps to the access notice, the
 * date-settings screen and the video-date web page. It also renders a status tip from a view model
 * scoped to the host activity. The isOpen flag starts from the stored user dating status, and each
 * value the view model emits overwrites it. The fragment joins the event bus in initData and
 * leaves it in onDestroy, so its two event handlers only run in between.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zenlemex.chatapp.live.event.OneMinuteRewardChangedEvent
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.match.VideoDateViewModel
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent
import com.zenlemex.login.model.MFConfig
import com.llanyu.yll.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.UiUtils

class VideoDateTopFemaleFragment : BaseKotlinFragment() {

    /**
     * Taken from the activity's ViewModelProvider, so every fragment of that activity shares one
     * instance; because it is lazy, the first access must happen after the fragment is attached.
     */
    private val viewModel: VideoDateViewModel by lazy {
        ViewModelProvider(requireActivity()).get(VideoDateViewModel::class.java)
    }

    private var isOpen: Boolean = false

    override fun getLayoutRes(): Int {
        return R.layout.fragment_video_date_top_female
    }

    override fun initWidgets() {
        super.initWidgets()
        // A stored status of 1 gives true, and any other value gives false.
        isOpen = UserInfoConfig.getInstance().datingStatus == 1
        if (UserInfoConfig.getInstance().sex == 1) {
        } else {
            if (UserInfoConfig.getInstance().sex == 2) {
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        EventBus.getDefault().register(this)
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        requireView().findViewById<ImageView>(R.id.vAccessNotify)
            .setOnClickListener(AccessNotifyClickListener)

        requireView().findViewById<TextView>(R.id.tvDateSetting).setOnClickListener {
            VideoDateSettingActivity.actionStart(requireContext())
        }

        requireView().findViewById<TextView>(R.id.tvVideo).setOnClickListener {
            // Leaves without opening the page whenever isRapidCall returns true.
            if (UiUtils.isRapidCall()) return@setOnClickListener
            val videoDateUrl = WebConstants.getFullWebMDomain(WebConstants.WEB_VIDEO_DATE)
            UrlActivity.openUrl(requireContext(), videoDateUrl)
        }

        // Each emission replaces isOpen and rebuilds the tip; for example, true formats
        // video_dating_set_tip with the open-status string.
        viewModel.isVideoDateOpen.observe(this, Observer {
            isOpen = it

            val strStatus = UiUtils.getString(
                if (isOpen)
                    R.string.video_date_status_open
                else
                    R.string.video_date_status_close
            )
            requireView().findViewById<TextView>(R.id.tvTips)
                .text = UiUtils.getFormattedString(R.string.video_dating_set_tip, strStatus)
        })

    }

    private fun handleOneMinuteReward() {
        if (MFConfig.getInstance().vdReward) {
        } else {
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
        // Unregisters before super.onDestroy, matching the register call in initData, so this
        // fragment receives no events after destruction.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
