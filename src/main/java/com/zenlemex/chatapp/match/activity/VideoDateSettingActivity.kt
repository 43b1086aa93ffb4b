package com.zenlemex.chatapp.match.activity

import android.view.View
import com.zenlemex.chatapp.widgets.WheelView
import com.zenlemex.login.model.MFConfig
import com.llanyu.yll.R
import java.util.concurrent.atomic.AtomicReference
import tv.zenlemex.core.util.UiUtils

class VideoDateSettingActivity {



    class WheelSelectListener(private val config: MFConfig.FeeConfig, private val activity: VideoDateSettingActivity, private val ref: AtomicReference<Int?>) : WheelView.OnWheelViewListener() {

        override fun onSelected(selectedIndex: Int, item: String?) {
            // Throws if selectedIndex is outside config.video; the wheel's items must mirror that
            // list in order.
            val price = config.video[selectedIndex]
            // The price entry must parse as an integer, or toInt throws; the ref argument is never
            // read here.
            activity.setVideoPrice(price.toInt())
        }
    }

    /**
     * Stateless, so one shared instance serves every view.
     */
    object NoMicCameraClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            UiUtils.showToastRes(R.string.call_no_mic_camera_toast)
        }
    }
}
