/*
 * Puts one settings fragment into a container, adding it only when the container is empty, and
 * passes each resume to it as a tab-show call. A price picked on the wheel goes through
 * setVideoPrice, which sends the request at once and toasts only on success. Failures go to the
 * shared observer's own handlers. The companion offers two launch entry points that do the same
 * thing, and a nested click listener shows a toast about missing microphone or camera access.
 */
package com.zenlemex.chatapp.match.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.listener.TabFragmentListener
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.match.fragment.VideoDateSettingFragment
import com.zenlemex.chatapp.mine.SettingApi
import tv.zenlemex.core.network.response.ApiResponse
import com.zenlemex.chatapp.widgets.WheelView
import com.zenlemex.login.model.MFConfig
import com.llanyu.yll.R
import java.util.concurrent.atomic.AtomicReference
import tv.zenlemex.core.util.UiUtils

/**
 * 视频约会设置: hosts the video date settings page; the price wheel sends the chosen video price.
 */
class VideoDateSettingActivity : BaseMFragmentActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_video_date_setting

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.video_date_setting)
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Checking first keeps a second fragment from being stacked on top when the activity is
        // recreated and the fragment manager has already restored the old one.
        if (supportFragmentManager.findFragmentById(R.id.flVideoDateSetting) == null) {
            FragmentUtils.addFragment(supportFragmentManager, VideoDateSettingFragment(), R.id.flVideoDateSetting)
        }
    }

    /** Tells the page it shows each time it comes to the front, as the main screen's tab host does, so it loads its statistics. */
    override fun onResume() {
        super.onResume()
        (supportFragmentManager.findFragmentById(R.id.flVideoDateSetting) as? TabFragmentListener)?.onTabShow()
    }

    /**
     * The request is sent as soon as this is called; nothing here waits for or disables the wheel.
     */
    fun setVideoPrice(price: Int) {
        SettingApi.getInstance().setVideoPrice(price)
                .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                    override fun onNext(t: ApiResponse) {
                        UiUtils.showToastRes(R.string.edit_user_save_success)
                    }
                })
    }

    companion object {
        @JvmStatic
        fun actionStart(context: Context) {
            val intent = Intent(context, VideoDateSettingActivity::class.java)
            // A context that is not an activity, such as the application context, has no task to
            // join, so startActivity needs the new-task flag.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context) {
            actionStart(context)
        }
    }


    /**
     * Turns the wheel position into a price by indexing the fee config's video list, so
     * selectedIndex must lie within that list. For example, index 2 sends the third entry,
     * converted with toInt.
     */
    class WheelSelectListener(private val config: MFConfig.FeeConfig, private val activity: VideoDateSettingActivity, private val ref: AtomicReference<Int?>) : WheelView.OnWheelViewListener() {

        override fun onSelected(selectedIndex: Int, item: String?) {
            val price = config.video[selectedIndex]
            activity.setVideoPrice(price.toInt())
        }
    }

    object NoMicCameraClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            UiUtils.showToastRes(R.string.call_no_mic_camera_toast)
        }
    }
}
