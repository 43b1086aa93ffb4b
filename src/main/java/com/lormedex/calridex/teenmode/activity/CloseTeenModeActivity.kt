/*
 * Lets the user turn teen mode off by typing the 4-character teen-mode password. When the field
 * reaches 4 characters, the text is compared with the stored password. A match clears the stored
 * teen-mode flag, posts a TeenModeState event on the default EventBus and shows a toast. It then
 * routes to the login screen in a fresh task. A mismatch only shows a toast.
 */
package com.lormedex.calridex.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.common.CustomerServiceUtil
import com.lormedex.calridex.teenmode.model.TeenModeState
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.lovestory.AppLocalConfig
import com.zenlemex.chatapp.ui.PasswordInputEditText
import com.llanyu.yll.R
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.UiUtils

class CloseTeenModeActivity : BaseMFragmentActivity(), TextWatcher {

    override fun getLayoutRes(): Int {
        return R.layout.activity_close_teen_mode
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initWidgets() {
        // Posting defers requestFocus until the view is attached and laid out, so focus lands on
        // the password field once the screen is shown.
        findViewById<PasswordInputEditText>(R.id.etPassWord).post { findViewById<PasswordInputEditText>(R.id.etPassWord).requestFocus() }
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<PasswordInputEditText>(R.id.etPassWord).addTextChangedListener(this)
        findViewById<TextView>(R.id.tvService).setOnClickListener {
            CustomerServiceUtil.toServiceActivity(mActivity)
        }
    }

    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, CloseTeenModeActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<PasswordInputEditText>(R.id.etPassWord).removeTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
        s?.run {
            // Only an exact 4-character entry is checked, so shorter input does nothing and a
            // mismatch keeps the typed text.
            if (length == 4) {
                if (toString() != AppLocalConfig.getInstance().teenModePassword) {
                    UiUtils.showToastRes(R.string.wrong_password)
                    return
                }
                closeTeenMode(true)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * The flag only controls whether the closing toast is shown. The sole caller here passes true.
     */
    private fun closeTeenMode(b: Boolean) {
        AppLocalConfig.getInstance().setTeenModeEnabled(false)
        EventBus.getDefault().post(TeenModeState(TeenModeState.STATE_1001))
        if (b)
            UiUtils.showToastRes(R.string.teen_mode_close)
        // NEW_TASK together with CLEAR_TASK discards the existing back stack, including this
        // screen, so the login route opens with nothing beneath it.
        ARouter.getInstance().build("/login/LoginActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
    }
}
