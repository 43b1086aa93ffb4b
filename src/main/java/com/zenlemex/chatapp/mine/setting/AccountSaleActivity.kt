/*
 * A read-only screen. It shows whether UserInfoConfig has recordMobile set, along with the stored
 * mobile number. It is opened for a result and always answers RESULT_OK.
 */
package com.zenlemex.chatapp.mine.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.llanyu.yll.R

/**
 * 账号保护: whether the phone number of this account is recorded, so that an old account tied to
 * it can be found again.
 */
class AccountSaleActivity : BaseMFragmentActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_account_sale

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.setting_account_sale)
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val config = UserInfoConfig.getInstance()
        findViewById<TextView>(R.id.tvAccountSaleStatus).setText(
                if (config.recordMobile) R.string.setting_account_status_sale else R.string.setting_account_status_unsale)
        // A null or empty mobile number is shown as a blank text.
        findViewById<TextView>(R.id.tvAccountSaleMobile).text = if (TextUtils.isEmpty(config.mobile)) "" else config.mobile
        // The result is set as soon as data loads, so the caller gets RESULT_OK whichever way the
        // screen is left.
        setResult(Activity.RESULT_OK)
    }

    companion object {
        /**
         * The caller's onActivityResult must match this code. start() therefore needs an Activity,
         * not a plain Context.
         */
        const val REQUEST_CODE = 0x301

        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, AccountSaleActivity::class.java), REQUEST_CODE)
        }
    }
}
