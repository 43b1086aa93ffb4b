/*
 * Hosts one ChatSquareFragment in the flContainer view of its layout. Taps on the rlBack view go
 * to the standard back handling, and initData is left empty.
 */
package com.gj.rong.activity

import android.os.Bundle
import android.widget.RelativeLayout
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.gj.rong.R
import com.gj.rong.fragment.ChatSquareFragment

/**
 * 群聊广场
 */
class ChatSquareActivity : BaseMFragmentActivity() {
    private var fragment: ChatSquareFragment? = null
    override fun getLayoutRes(): Int {
        return R.layout.activity_chat_square
    }

    override fun initWidgets() {
        // A new instance is built on every initWidgets call; nothing looks up a fragment already
        // in the container.
        fragment = ChatSquareFragment.newInstance()
        FragmentUtils.addFragment(supportFragmentManager, fragment!!, R.id.flContainer)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { onBackPressed() }
    }
}
