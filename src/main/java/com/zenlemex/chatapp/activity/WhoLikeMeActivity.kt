/*
 * Hosts one WhoLikeMeFragment in flContainer and titles the screen. During initData it reuses a
 * fragment already attached to the container, such as one restored after recreation, and creates
 * one otherwise. It sets RESULT_OK up front, lets the fragment block the back press, and forwards
 * activity results to it.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.fragments.WhoLikeMeFragment
import com.gyf.immersionbar.ImmersionBar
import com.llanyu.yll.R
import kotlinx.android.synthetic.main.activity_who_like_me.*

class WhoLikeMeActivity : BaseMFragmentActivity() {
    private var whoLikeMeFragment: WhoLikeMeFragment? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_who_like_me
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (whoLikeMeFragment == null) {
            // After recreation the fragment manager has already restored the fragment, so looking
            // it up here prevents adding a second copy.
            whoLikeMeFragment = supportFragmentManager.findFragmentById(R.id.flContainer) as? WhoLikeMeFragment
        }
        if (whoLikeMeFragment == null) {
            whoLikeMeFragment = WhoLikeMeFragment.newInstance()
            FragmentUtils.addFragment(
                supportFragmentManager,
                whoLikeMeFragment!!,
                R.id.flContainer
            )
        }
        // Set during initialization, so every later finish, including back or rlBack, returns
        // RESULT_OK to the caller.
        setResult(Activity.RESULT_OK)
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener {
            finish()
        }
    }

    override fun initImmersion() {
        super.initImmersion()
        ImmersionBar
            .with(this)
            .keyboardEnable(true)
            .init()
    }

    override fun initWidgets() {
        tvTitle.text = "谁喜欢我"
    }

    // The fragment may consume the back press itself
    override fun onBackPressed() {
        if (whoLikeMeFragment != null) {
            // When isKeepAlive is true the back press is swallowed and the activity stays open.
            if (!whoLikeMeFragment!!.isKeepAlive) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        @JvmStatic
        fun actionStart(activity: Activity, intent: Intent, requestCode: Int) {
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results addressed to this activity are also passed to the hosted fragment, if there is
        // one.
        whoLikeMeFragment?.onActivityResult(requestCode, resultCode, data)
    }
}
