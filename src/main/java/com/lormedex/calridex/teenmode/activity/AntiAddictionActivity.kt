/*
 * Shows a blocking screen that stays up until the user types the correct 4-character teen-mode
 * password, or until the next 06:00 local time, and then finishes. initData creates a Handler that
 * holds the activity only weakly. onStart schedules a delayed close message on that handler, so
 * initData must have run first or the lateinit field throws. afterTextChanged checks the password
 * field. A back press finishes with RESULT_OK for callers that used actionStartForResult, while
 * the password and timeout paths finish without setting a result.
 */
package com.lormedex.calridex.teenmode.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.lormedex.calridex.common.CustomerServiceUtil
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.lovestory.AppLocalConfig
import com.zenlemex.chatapp.ui.PasswordInputEditText
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils
import java.lang.ref.WeakReference
import java.util.Calendar

class AntiAddictionActivity : BaseMFragmentActivity(), TextWatcher {

    private lateinit var mAnitAddictionHandler: AntiAddictionHandler

    override fun getLayoutRes(): Int {
        return R.layout.activity_anti_addiction
    }

    override fun initWidgets() {
    }

    override fun setEventsListeners() {
        findViewById<TextView>(R.id.tvService).setOnClickListener { CustomerServiceUtil.toServiceActivity(mActivity) }
        findViewById<PasswordInputEditText>(R.id.etPassWord).addTextChangedListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mAnitAddictionHandler = AntiAddictionHandler(this)
    }

    override fun onStart() {
        super.onStart()
        // 过了当天的6点钟，然后关闭页面
        mAnitAddictionHandler.removeMessages(MESSAGE_CLOSE)
        mAnitAddictionHandler.sendEmptyMessageDelayed(
            MESSAGE_CLOSE,
            getDelayTimeToClose()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<PasswordInputEditText>(R.id.etPassWord).removeTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
        s?.run {
            // The check runs only when the text is exactly 4 characters long. A wrong entry shows
            // a toast and leaves the text in place.
            if (length == 4) {
                if (toString() != AppLocalConfig.getInstance().teenModePassword) {
                    UiUtils.showToastRes(R.string.wrong_password)
                    return
                }
                go2TeenModeActivity()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    private fun go2TeenModeActivity() {
        finish()
    }

    // 如果时间超过了当天的6点，那么就第二天的6点开始，否则是当天的6点
    private fun getDelayTimeToClose(): Long {
        // Worked example: at 05:30 the target is today at 06:00, so the delay is 30 minutes. At
        // 14:00 the target is tomorrow at 06:00, so the delay is 16 hours. Milliseconds are not
        // reset, so the delay can fall short by under a second. On the last day of the year, the
        // default lenient Calendar rolls the extra day into the next year.
        val calendar = Calendar.getInstance()
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 6) {
            calendar[Calendar.DAY_OF_YEAR] = calendar[Calendar.DAY_OF_YEAR] + 1
        }
        calendar[Calendar.HOUR_OF_DAY] = 6
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        return calendar.timeInMillis - System.currentTimeMillis()
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {

        const val MESSAGE_CLOSE = 3

        fun actionStartForResult(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, AntiAddictionActivity::class.java), requestCode)
        }

        /**
         * Handler() binds to the looper of the creating thread. The WeakReference keeps a pending
         * delayed message from holding a destroyed activity. If the activity has already been
         * collected, the message is ignored.
         */
        private class AntiAddictionHandler(activity: AntiAddictionActivity) : Handler() {

            val reference = WeakReference(activity)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                reference.get()?.run {
                    when (msg.what) {
                        MESSAGE_CLOSE -> {
                            this.go2TeenModeActivity()
                        }
                    }
                }
            }
        }
    }
}
