/*
 * Shows one user's moments by putting a UserDynamicFragment for the uid extra into the container,
 * titled with the nickname extra. The two start functions build the same intent and differ only in
 * whether a result is awaited.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.Routers
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.dynamic.fragment.UserDynamicFragment
import com.llanyu.yll.R

/**
 * One user's moments, under the user's name.
 */
@Route(path = Routers.Chat.CHAT_DYNAMIC_ACTIVITY)
class DynamicActivity : BaseMFragmentActivity() {

    override fun getLayoutRes(): Int = R.layout.activity_dynamic

    override fun initWidgets() {
        // A missing nickname extra leaves the title empty rather than showing null.
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra(EXTRA_NICKNAME).orEmpty()
        // On recreation the restored fragment is already in the container; this check stops a
        // second one being added on top.
        if (supportFragmentManager.findFragmentById(R.id.frameContainer) == null) {
            // A missing uid reaches the fragment as an empty string.
            val uid = intent.getStringExtra(EXTRA_USER_ID).orEmpty()
            FragmentUtils.addFragment(supportFragmentManager, UserDynamicFragment.newInstance(uid), R.id.frameContainer)
        }
    }

    override fun setEventsListeners() {
        findViewById<android.view.View>(R.id.ivBack).setOnClickListener { finish() }
    }

    /**
     * Nothing is loaded by the activity itself.
     */
    override fun initData(savedInstanceState: Bundle?) = Unit

    companion object {
        private const val EXTRA_USER_ID = "userId"
        private const val EXTRA_NICKNAME = "nickname"

        private fun intent(context: Context, uid: String?, nickname: String?): Intent =
                Intent(context, DynamicActivity::class.java).putExtra(EXTRA_USER_ID, uid).putExtra(EXTRA_NICKNAME, nickname)

        fun start(context: Context, uid: String?, nickname: String?) {
            context.startActivity(intent(context, uid, nickname))
        }

        fun startForResult(activity: Activity, uid: String?, nickname: String?, requestCode: Int) {
            activity.startActivityForResult(intent(activity, uid, nickname), requestCode)
        }
    }
}
