/*
 * Hosts a ChatRoomRankFragment in the layout's flContainer, passing it the roomId string from the
 * launching intent, and sets a white navigation bar with a transparent status bar.
 */
package com.zenlemex.chatapp.activity

import android.os.Bundle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.fragments.ChatRoomRankFragment
import com.gyf.immersionbar.ImmersionBar
import com.llanyu.yll.R

class ChatRoomRankActivity : BaseMFragmentActivity() {

    var fragment: ChatRoomRankFragment? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_chat_room_rank
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initWidgets() {
        // getStringExtra yields null when the intent has no roomId extra, and that null is passed
        // to newInstance unchanged.
        fragment = ChatRoomRankFragment.newInstance(intent.getStringExtra("roomId"))
        FragmentUtils.addFragment(supportFragmentManager, fragment!!, R.id.flContainer)
    }

    override fun setEventsListeners() {
    }

    override fun initImmersion() {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .transparentStatusBar() //透明状态栏
            .init()
    }

}
