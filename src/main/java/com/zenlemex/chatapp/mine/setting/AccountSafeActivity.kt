/*
 * Account-safety settings screen with two rows: one for deleting the account, and one for mobile
 * binding whose visibility and status come from UserInfoConfig. Deletion is refused with a toast
 * while a call is connected. The binding row opens AccountSaleActivity, and onResume re-reads the
 * binding flag so the status is current after returning. actionStart opens this screen from any
 * Context.
 */
package com.zenlemex.chatapp.mine.setting

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.calridex.audiochat.onevone.common.CallManager
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.activity.DeleteAccountAcitivity
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils
import com.zenlemex.chatapp.R as ChatR

/**
 * 账号安全设置界面
 */
class AccountSafeActivity : BaseMFragmentActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_account_safe
    }

    override fun initWidgets() {
        findViewById<TextView>(ChatR.id.tvTitle).setText(R.string.setting_account_sale)
        findViewById<RelativeLayout>(ChatR.id.rlBack).setOnClickListener { finish() }
        // showRelatedMobile is read only once here, so the row's visibility stays fixed for this
        // screen's lifetime even if the flag changes later.
        if (UserInfoConfig.getInstance().showRelatedMobile) {
            findViewById<RelativeLayout>(ChatR.id.rySave).visibility=View.VISIBLE
        }else{
            findViewById<RelativeLayout>(ChatR.id.rySave).visibility=View.GONE
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(ChatR.id.ryDeleteAccount).setOnClickListener {
            // Checked at tap time, so a call that starts after the screen opened still blocks
            // deletion.
            if (CallManager.getInstance().isConnected) {
                UiUtils.showToastRes(R.string.calling_please_again_later)
            } else {
                DeleteAccountAcitivity.actionStart(this@AccountSafeActivity);
            }
        }
        findViewById<RelativeLayout>(ChatR.id.rySave).setOnClickListener{
            // The status label is refreshed by onResume when this screen returns to the front, not
            // by a result callback in this class.
            launchActivity(AccountSaleActivity::class.java,AccountSaleActivity.REQUEST_CODE,null,null)
        }
    }

    override fun onResume() {
        super.onResume()
        setAccountSaleStatus()
    }

    /**
     * There are two states: when recordMobile is true, the setting_account_status_sale text is
     * shown in the aaaaaa color; otherwise the unsale text is shown in the 7e28ff color.
     */
    fun setAccountSaleStatus(){
        if(UserInfoConfig.getInstance().recordMobile){
            findViewById<TextView>(ChatR.id.tvSave).setText(R.string.setting_account_status_sale)
            findViewById<TextView>(ChatR.id.tvSave).setTextColor(resources.getColor(R.color.a_text_color_aaaaaa))
        }else{
            findViewById<TextView>(ChatR.id.tvSave).setText(R.string.setting_account_status_unsale)
            findViewById<TextView>(ChatR.id.tvSave).setTextColor(resources.getColor(R.color.a_text_color_7e28ff))
        }
    }

    companion object {
        @JvmStatic
        fun actionStart(context: Context) {
            val intent = Intent(context, AccountSafeActivity::class.java)
            // An Application context has no task of its own, so Android needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it. Activity contexts keep the
            // default flags.
            if (context is Application) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
