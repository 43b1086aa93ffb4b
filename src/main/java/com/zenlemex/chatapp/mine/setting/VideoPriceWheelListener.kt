/*
 * Sets the video price on ChargeSettingActivity from the fee config's video list whenever the
 * wheel settles on an index.
 */
package com.zenlemex.chatapp.mine.setting

import com.zenlemex.chatapp.widgets.WheelView
import com.zenlemex.login.model.MFConfig
import java.util.concurrent.atomic.AtomicReference

class VideoPriceWheelListener (
    private val feeConfig:MFConfig.FeeConfig,
    private val activity:ChargeSettingActivity,
    private val selected:AtomicReference<Int?>,
) :WheelView.OnWheelViewListener(){
    override fun onSelected(selectedIndex: Int, item: String?) {
        // The selected index must lie within feeConfig.video, or the lookup throws.
        activity.setVideoPrice(feeConfig.video[selectedIndex])
    }
}
