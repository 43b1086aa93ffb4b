/*
 * Runs the auto-pickup settings screen: a switch that turns auto pickup on or off, plus links to
 * the voice, text and image pickup screens, each with a "not set" hint. The switch first shows the
 * cached user config, then getData corrects the switch and the three hints from the server.
 * Flipping the switch sends the request to the server first, and the switch, the cached config and
 * an update event follow only on success. The activity is registered on the default EventBus from
 * initWidgets until onDestroy, and in that time OnUnSettingEvent keeps the hints current. Both
 * network calls are disposed at ON_DESTROY, so their callbacks never run after the activity is
 * destroyed.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle

import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.CommonEvents
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.basemodule.utils.Utils
import com.lormedex.calridex.event.OnUnSettingEvent
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.d.UserRepository
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.model.response.AutoPickupSettingResponse
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.util.UiUtils

@Route(path = "/chat/AutoPickupActivity")
class AutoPickupActivity : BaseMFragmentActivity() {

    companion object {
        fun startAction(context: Context) {
            context.startActivity(Intent(context, AutoPickupActivity::class.java))
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_auto_pickup_setting

    override fun initWidgets() {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = UiUtils.getString(R.string.pickup_setting)

        val switch = findViewById<SwitchCompat>(R.id.switch_hide_auto_pickup)
        // The switch shows on only when the cached autoGreet is exactly 1, and any other value
        // shows off until getData answers.
        switch.isChecked = UserInfoConfig.getInstance().autoGreet == 1

        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case initWidgets runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_detail).setOnClickListener { view ->
            if (Utils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            UrlActivity.startAction(mActivity, WebConstants.getFullWebMDomain(WebConstants.MAKE_MONEY_INSTRUCTIONS))
        }
        findViewById<RelativeLayout>(R.id.rl_switch_auto_pickup).setOnClickListener { v ->
            val switch = findViewById<SwitchCompat>(R.id.switch_hide_auto_pickup)
            // The switch is not flipped here; changeAutoPickup only sets it after the server
            // accepts, so a failed request leaves the old state showing.
            changeAutoPickup(!switch.isChecked)
        }
        findViewById<RelativeLayout>(R.id.rlVoice).setOnClickListener {
            // Taps that isRapidCall reports within its 500L window are ignored, and the same guard
            // is used for the text and image rows.
            if (!UiUtils.isRapidCall(500L)) {
                VoicePickupActivity.startAction(this)
            }

        }
        findViewById<RelativeLayout>(R.id.rlText).setOnClickListener {
            if (!UiUtils.isRapidCall(500L)) {
                TxtPickupActivity.startAction(this)
            }

        }
        findViewById<RelativeLayout>(R.id.vImage).setOnClickListener {
            if (!UiUtils.isRapidCall(500L)) {
                ImgPickupActivity.startAction(this)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        getData()
    }

    /**
     * Sends the wanted state, with no optimistic update; ErrorHandlingObserver handles failures,
     * and onNext here is reached only with a response.
     */
    private fun changeAutoPickup(checked: Boolean) {
        FriendsRepository.getInstance().setAutoPickup(checked)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                override fun onNext(response: ApiResponse) {
                    UiUtils.showToastRes(if (checked) R.string.auto_pickup_is_open else R.string.auto_pickup_is_close)
                    // The config is updated before UpdateEvent is posted, so subscribers that read
                    // UserInfoConfig on that event see the new value.
                    UserInfoConfig.getInstance().updateAutoPickupSwitch(checked)
                    EventBus.getDefault().post(CommonEvents.UpdateEvent())
                    val switch = findViewById<SwitchCompat>(R.id.switch_hide_auto_pickup)
                    // Setting isChecked by code is safe here because no change listener is
                    // attached to the switch; the row click is what starts changes.
                    switch.isChecked = checked
                }

            })
    }

    private fun getData() {
        // Fetches the server-side state once per onCreate, and it overrides the cached value used
        // in initWidgets.
        UserRepository.getInstance().fetchAutoPickupSetting()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<AutoPickupSettingResponse>() {
                override fun onNext(t: AutoPickupSettingResponse) {
                    // -1 means off and 1 means on; any other status leaves the switch as
                    // initWidgets set it from the cache.
                    when (t.authStatus) {
                        -1 -> {
                            val switch = findViewById<SwitchCompat>(R.id.switch_hide_auto_pickup)
                            switch.isChecked = false
                        }
                        1 -> {
                            val switch = findViewById<SwitchCompat>(R.id.switch_hide_auto_pickup)
                            switch.isChecked = true
                        }
                        else -> {
                        }
                    }
                    // 0: not set yet, show the status hint; 1: already set, hide it
                    when (t.audioIsSet) {
                        0 -> {
                            val textView = findViewById<TextView>(R.id.tvVoiceSettingStatus)
                            textView.visibility = View.VISIBLE
                        }
                        1 -> {
                            val textView = findViewById<TextView>(R.id.tvVoiceSettingStatus)
                            textView.visibility = View.GONE
                        }
                        else -> {
                        }
                    }
                    // Same mapping as audioIsSet: 0 shows the hint, 1 hides it, and other values
                    // leave it unchanged.
                    when (t.textIsSet) {
                        0 -> {
                            val textView = findViewById<TextView>(R.id.tvTextSettingStatus)
                            textView.visibility = View.VISIBLE
                        }
                        1 -> {
                            val textView = findViewById<TextView>(R.id.tvTextSettingStatus)
                            textView.visibility = View.GONE
                        }
                        else -> {
                        }
                    }
                    when (t.imageIsSet) {
                        0 -> {
                            val textView = findViewById<TextView>(R.id.tvImageSettingStatus)
                            textView.visibility = View.VISIBLE
                        }
                        1 -> {
                            val textView = findViewById<TextView>(R.id.tvImageSettingStatus)
                            textView.visibility = View.GONE
                        }
                        else -> {
                        }
                    }
                }
            })
    }

    /**
     * There is no threadMode, so EventBus delivers on the posting thread, and posters must be on
     * the main thread because this touches views.
     */
    @Subscribe
    fun onMainEvent(event: OnUnSettingEvent) {
        // Each field is checked on its own: null leaves that hint alone, true (set) hides it, and
        // false shows it. For example, textSet=true with voiceSet=null hides only the text hint.
        event.textSet?.let {
            val textView = findViewById<TextView>(R.id.tvTextSettingStatus)
            if (it) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
            }
        }

        event.voiceSet?.let {
            val textView = findViewById<TextView>(R.id.tvVoiceSettingStatus)
            if (it) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
            }
        }

        event.imageSet?.let {
            val textView = findViewById<TextView>(R.id.tvImageSettingStatus)
            if (it) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guarded unregister mirrors the guarded register, so it is safe even if initWidgets
        // never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
