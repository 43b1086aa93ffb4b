/*
 * Shows an RCLatestListFragment in the containerList view, and any Context can open it through
 * actionStart. initWidgets first checks what the container already holds and reuses it when it has
 * that type, so an attached list is not built again.
 */
package com.gj.rong.conversations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.rong.R
import com.gj.rong.fragment.RCLatestListFragment

class TestConversationListActivity : BaseMFragmentActivity() {
    companion object {
        @JvmStatic
        fun actionStart(context: Context) {
            val intent = Intent(context, TestConversationListActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun getLayoutRes(): Int {
        return R.layout.activity_test_conversation_list
    }

    override fun initWidgets() {
        val fragment = supportFragmentManager.findFragmentById(R.id.containerList)

        // Reuse the fragment already in the container, otherwise create a new one
        val conversationListFragment = fragment as? RCLatestListFragment ?: RCLatestListFragment()
        com.gj.basemodule.utils.FragmentUtils.addFragment(
            supportFragmentManager,
            conversationListFragment,
            R.id.containerList
        )
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setEventsListeners() {

    }
}
