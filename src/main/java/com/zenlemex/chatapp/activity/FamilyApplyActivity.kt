/*
 * Hosts a FamilyApplyFragment in the flContainer view and forwards toolbar taps to it. Both the
 * back control and system back end the screen with RESULT_OK. The refuse control asks the fragment
 * to ignore all applications.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.fragments.FamilyApplyFragment
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils

@Route(path = "/chat/FamilyApplyActivity")
class FamilyApplyActivity : BaseMFragmentActivity(){

    override fun getLayoutRes(): Int {
        return R.layout.activity_family_apply
    }

    private var fragment: FamilyApplyFragment? = null

    override fun initWidgets() {
        // Reuses a fragment already in the container, as after the activity is recreated, so a
        // second copy is not added on top.
        fragment = supportFragmentManager.findFragmentById(R.id.flContainer) as? FamilyApplyFragment
        if (fragment == null) {
            fragment = FamilyApplyFragment.newInstance()
            FragmentUtils.addFragment(supportFragmentManager, fragment!!, R.id.flContainer)
        }
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        findViewById<RelativeLayout>(R.id.rlRefuse).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Refuses every pending application; rapid repeat taps are ignored.
                if (UiUtils.isRapidCall()) return
                fragment?.ignoreAll()
            }
        })
    }

    /**
     * Always reports RESULT_OK, so a caller waiting on a result sees OK whether the user left by
     * the back control or by system back.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
}
