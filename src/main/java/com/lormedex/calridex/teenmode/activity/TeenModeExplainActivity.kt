package com.lormedex.calridex.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.lovestory.AppLocalConfig
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils

/**
 * 青少年模式说明页. With teen mode off, the user sets a four-digit password here and confirms it on
 * the next screen; with teen mode on, the page leads into the teen mode screen or to closing it.
 */
@Route(path = "/live/TeenModeExplainActivity")
class TeenModeExplainActivity : BaseMFragmentActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_teen_mode_explain

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initWidgets() {
        val enabled = AppLocalConfig.getInstance().teenModeEnabled
        findViewById<TextView>(R.id.tvTeenModeTip).visibility = if (enabled) View.GONE else View.VISIBLE
        findViewById<EditText>(R.id.etTeenModePassword).visibility = if (enabled) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvTeenModeOpen).setText(if (enabled) R.string.teen_mode_enter_button else R.string.teen_mode_open_button)
        findViewById<TextView>(R.id.tvTeenModeClose).visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTeenModeOpen).setOnClickListener {
            if (AppLocalConfig.getInstance().teenModeEnabled) {
                TeenModeActivity.actionStart(this, true)
                finish()
                return@setOnClickListener
            }
            val password = findViewById<EditText>(R.id.etTeenModePassword).text.toString()
            // Only four digits are taken as a password; the next screen asks for them again.
            if (password.length != 4 || !password.all { it.isDigit() }) {
                UiUtils.showToastRes(R.string.teen_mode_password_length)
                return@setOnClickListener
            }
            ConfirmTeenModePasswordActivity.actionStart(this, password)
        }
        findViewById<TextView>(R.id.tvTeenModeClose).setOnClickListener {
            CloseTeenModeActivity.actionStart(this)
        }
    }

    companion object Starter {
        @JvmStatic
        fun actionStart(context: Context) {
            val intent = Intent(context, TeenModeExplainActivity::class.java)
            // Callers pass application contexts too (push clicks), which need a new task.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
