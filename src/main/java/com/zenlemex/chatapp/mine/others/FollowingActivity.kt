/*
 * Shows a followed-users list for either the current user or another user. actionStart puts the
 * user id and owner flag into the intent, and initWidgets reads them back. initData then sets the
 * title from the flag and places a FollowingFragment in containerFollow with those values.
 */
package com.zenlemex.chatapp.mine.others

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.llanyu.yll.R
import kotlinx.android.synthetic.main.activity_following.*

/**
 * 我的关注 TA的关注
 */
class FollowingActivity : BaseMFragmentActivity() {
    private lateinit var userId : String
    private var isOwner = false

    override fun initWidgets() {
        // A missing extra becomes an empty id, and FollowingFragment then requests nothing for
        // another user's list.
        this.userId = intent.getStringExtra("user_id") ?: ""
        this.isOwner = intent.getBooleanExtra("is_owner", false)
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvTitle.text = if (isOwner) getString(R.string.person_me_focus) else getString(R.string.person_ta_focus)

        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only when the container holds none.
        val fragment = supportFragmentManager.findFragmentById(R.id.containerFollow) as? FollowingFragment
        if (fragment == null) {
            val f = FollowingFragment.newInstance(isOwner, userId = userId, position = 0)
            FragmentUtils.addFragment(supportFragmentManager, f, R.id.containerFollow)
        }
    }

    override fun getLayoutRes() = R.layout.activity_following

    companion object {

        @JvmStatic
        fun actionStart(context: Activity, userId: String, isOwner: Boolean, requestCode: Int) {
            val intent = Intent(context, FollowingActivity::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("is_owner", isOwner)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
