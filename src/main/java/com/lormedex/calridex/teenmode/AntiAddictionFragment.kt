/*
 * Shows the anti-addiction screen and closes it in one of two ways, and both post the same
 * TeenModeState event on EventBus. The first is entering a four-character password equal to
 * AppLocalConfig's stored password. The second is a Handler timer that fires at the next 06:00.
 * The timer is rearmed in every onStart from getDelayTimeToClose and cancelled in onDestroyView.
 * The handler is lateinit, so initData has to run before onStart.
 */
package com.lormedex.calridex.teenmode

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.calridex.common.CustomerServiceUtil
import com.lormedex.calridex.teenmode.model.TeenModeState
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.lovestory.AppLocalConfig
import com.llanyu.yll.R
import kotlinx.android.synthetic.main.activity_anti_addiction.*
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.UiUtils
import java.util.Calendar

/**
 * @desc  防沉迷界面
 */
@Route(path = "/teen/teen_mode_anti")
class AntiAddictionFragment : BaseKotlinFragment(), TextWatcher {
    private lateinit var mAnitAddictionHandler: AntiAddictionHandler
    override fun initData(savedInstanceState: Bundle?) {
        mAnitAddictionHandler = AntiAddictionHandler()
    }

    override fun onStart() {
        super.onStart()
        // Removing the message first keeps only one pending close when onStart runs again after
        // onStop.
        mAnitAddictionHandler.removeMessages(MESSAGE_CLOSE)
        mAnitAddictionHandler.sendEmptyMessageDelayed(MESSAGE_CLOSE, getDelayTimeToClose())
    }

    override fun setEventsListeners() {
        tvService.setOnClickListener { CustomerServiceUtil.toServiceActivity(mActivity) }
        etPassWord.addTextChangedListener(this)

    }

    companion object {
        const val MESSAGE_CLOSE = 3

        /**
         * Declared in the companion, so it holds no reference to the fragment. It reacts only to
         * MESSAGE_CLOSE.
         */
        private class AntiAddictionHandler : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == MESSAGE_CLOSE) {
                    EventBus.getDefault().post(TeenModeState(TeenModeState.STATE_1004))

                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_anti_addiction
    }

    override fun afterTextChanged(s: Editable?) {
        s?.let {
            // The check runs only at exactly four characters. A wrong four-character entry shows a
            // toast and leaves the text in place.
            if (it.length == 4) {
                if (it.toString() == AppLocalConfig.getInstance().password) {
                    EventBus.getDefault().post(TeenModeState(TeenModeState.STATE_1004))
                } else {
                    UiUtils.showToastRes(R.string.wrong_password)
                    return
                }
            }
        }

    }


    override fun onDestroyView() {
        // Cancels the pending close, so the event is not posted after the view is gone.
        mAnitAddictionHandler.removeMessages(MESSAGE_CLOSE)
        super.onDestroyView()
    }

    /**
     * 获取与 06:00 时间相差的毫秒数
     */
    private fun getDelayTimeToClose(): Long {
        val calendar = Calendar.getInstance()
        // At 23:30 the hour is 6 or later, so the target moves to tomorrow 06:00 and the delay is
        // about 6.5 hours. At 03:00 the target stays today and the delay is about 3 hours.
        if (calendar[Calendar.HOUR_OF_DAY] >= 6) {
            calendar[Calendar.DAY_OF_YEAR] = calendar[Calendar.DAY_OF_YEAR] + 1
        }
        calendar[Calendar.HOUR_OF_DAY] = 6
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        return calendar.timeInMillis - System.currentTimeMillis()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
