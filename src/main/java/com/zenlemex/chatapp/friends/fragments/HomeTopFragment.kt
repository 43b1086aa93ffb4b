package com.zenlemex.chatapp.friends.fragments

import android.os.Bundle
import android.view.View
import android.widget.GridView
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.NextDialogEvent
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.lovestory.AppLocalConfig
import com.zenlemex.chatapp.event.HeartRecommendEvent
import com.zenlemex.chatapp.friends.model.HomeTopViewModel
import com.zenlemex.chatapp.friends.viewbinder.RecommendUserAdpater
import com.llanyu.yll.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The panel above the make-friends lists: the users recommended to the signed-in user, fetched when
 * the main screen's dialog queue reaches its heart-recommend item. While its tab is away the panel
 * is hidden.
 */
class HomeTopFragment : BaseKotlinFragment() {

    private val viewModel by lazy { ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(HomeTopViewModel::class.java) }

    /** The dialog queue waits for the list asked for by [HeartRecommendEvent]. */
    private var queueWaits = false

    override fun getLayoutRes(): Int = R.layout.fragment_home_top

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initData(bundle: Bundle?) {
        viewModel.recommendUserList.observe(viewLifecycleOwner) { users ->
            val grid = mRootView.findViewById<GridView>(R.id.gvRecommend)
            grid.adapter = RecommendUserAdpater(mActivity, users)
            mRootView.visibility = if (users.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (queueWaits) {
                queueWaits = false
                EventBus.getDefault().post(NextDialogEvent())
            }
        }
    }

    /**
     * The heart-recommend item of the main screen's dialog queue: the list is fetched and shown here,
     * then the queue goes on (a failed fetch goes on by itself); with no fetch it goes on at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: HeartRecommendEvent) {
        queueWaits = AppLocalConfig.getInstance().isYounger
        viewModel.getRecommendUser()
        if (!queueWaits) {
            EventBus.getDefault().post(NextDialogEvent())
        }
    }

    fun onTabSelect() {
        mRootView?.visibility = if (viewModel.recommendUserList.value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun onTabUnselect() {
        mRootView?.visibility = View.GONE
    }
}
