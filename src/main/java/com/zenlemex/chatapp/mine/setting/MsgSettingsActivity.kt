/*
 * Four CheckBoxes, each bound by bind() to a SharedPreferences key and to one of the SettingApi
 * user-config calls. A tap sends the new state right away and locks the box until the reply.
 * Success stores the state locally; failure puts the box back. Stored values only change after the
 * server accepts them, so they lag behind while a request is running.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.os.Bundle
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.mine.SettingApi
import com.llanyu.yll.R
import io.reactivex.Observable
import tv.zenlemex.core.network.response.ApiResponse

/**
 * 消息设置: four switches, each sent to the user config endpoint (first to fourth config item).
 * A switch that the server refuses goes back to its former state.
 */
class MsgSettingsActivity : BaseMFragmentActivity() {

    /**
     * Lazy, so the private "msg_settings" file is opened on first use inside bind(), once the
     * activity context exists.
     */
    private val prefs by lazy { getSharedPreferences(PREFS, Context.MODE_PRIVATE) }

    override fun getLayoutRes(): Int = R.layout.activity_msg_settings

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.msg_settings)
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
        bind(R.id.cbMsgNotify, KEY_NOTIFY) { SettingApi.getInstance().setUserConfigFirst(it) }
        bind(R.id.cbMsgSound, KEY_SOUND) { SettingApi.getInstance().setUserConfigSecond(it) }
        bind(R.id.cbMsgVibrate, KEY_VIBRATE) { SettingApi.getInstance().setUserConfigThird(it) }
        bind(R.id.cbMsgDetail, KEY_DETAIL) { SettingApi.getInstance().setUserConfigFourth(it) }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun bind(id: Int, key: String, send: (Boolean) -> Observable<ApiResponse>) {
        val box = findViewById<CheckBox>(id)
        // A key that was never saved reads as true, so every switch starts on.
        box.isChecked = prefs.getBoolean(key, true)
        box.setOnClickListener {
            // A CheckBox has already toggled itself when the click listener runs, so isChecked is
            // the new state. For example, a box that was on and is tapped sends false.
            val checked = box.isChecked
            // Locking the box stops a second tap from sending an opposite request before the first
            // one answers.
            box.isEnabled = false
            send(checked).subscribe(object : ErrorHandlingObserver<ApiResponse>() {
                override fun onNext(t: ApiResponse) {
                    // The state is saved only after the server accepts it, so the next visit shows
                    // the confirmed value.
                    prefs.edit().putBoolean(key, checked).apply()
                    box.isEnabled = true
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // !checked is the state before the tap. The preference was never written, so
                    // it still matches this state.
                    box.isChecked = !checked
                    box.isEnabled = true
                }
            })
        }
    }

    companion object {
        private const val PREFS = "msg_settings"
        private const val KEY_NOTIFY = "notify"
        private const val KEY_SOUND = "sound"
        private const val KEY_VIBRATE = "vibrate"
        private const val KEY_DETAIL = "detail"
    }
}
