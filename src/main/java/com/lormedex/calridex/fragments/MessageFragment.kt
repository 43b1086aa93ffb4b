package com.lormedex.calridex.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.listener.TabFragmentListener
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.rong.banner.BannerListener
import com.gj.rong.bean.BannerListBean
import com.gj.rong.bean.RongModel
import com.gj.rong.activity.RongConversationActivity
import com.gj.rong.conversations.viewmodel.MessageViewModel
import com.gj.rong.event.UserClickEvent
import com.gj.rong.fragment.CallLogFragment
import com.gj.rong.fragment.RCLatestListFragment
import com.gj.rong.intimacy.IntimacyListFragment
import com.gj.rong.repository.IMRepository
import com.llanyu.yll.R
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen's message tab: the conversations, the call log and who saw me, each on its own
 * page (a tap on a conversation opens the chat); the message banners from the server are handed
 * to [bannerListener], which puts them in the banner area above the pages. [anchor] is the conversation the screen was opened for.
 */
class MessageFragment(
    private val anchor: RongModel?,
    private val bannerListener: BannerListener?
) : BaseKotlinFragment(), TabFragmentListener {

    constructor() : this(null, null)

    companion object {
        /** The banner kind of the message page (bType of the business configuration). */
        const val BANNER_TYPE_MESSAGE = 1
        const val PAGE_CHAT = 0
        const val PAGE_CALL = 1
        const val PAGE_SEEN_ME = 2
        const val PAGE_INTIMACY = 3
        private val TITLES = intArrayOf(R.string.message_tab_chat, R.string.message_tab_call, R.string.message_tab_seen_me, R.string.message_tab_intimacy)
    }

    private val viewModel: MessageViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(MessageViewModel::class.java)
    }

    private var indicatorViewPager: IndicatorViewPager? = null

    override fun getLayoutRes(): Int = R.layout.fragment_message

    override fun initWidgets() {
        val viewPager = mRootView.findViewById<ViewPager>(R.id.viewPagerMessage)
        val pager = IndicatorViewPager(mRootView.findViewById<FixedIndicatorView>(R.id.tabLayoutMessage), viewPager)
        pager.setAdapter(object : IndicatorViewPager.IndicatorFragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int = TITLES.size

            override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
                val textView = convertView as? TextView ?: TextView(container.context)
                textView.gravity = Gravity.CENTER
                textView.textSize = 16f
                textView.setText(TITLES[position])
                return textView
            }

            override fun getFragmentForPage(position: Int): Fragment = when (position) {
                PAGE_CHAT -> RCLatestListFragment()
                PAGE_CALL -> CallLogFragment()
                PAGE_INTIMACY -> IntimacyListFragment.newInstance()
                else -> WhoSeenMeFragment()
            }
        })
        pager.setPageOffscreenLimit(TITLES.size - 1)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                viewModel.seenMeTabSelected.value = position == PAGE_SEEN_ME
            }
        })
        indicatorViewPager = pager
    }

    override fun initData(bundle: Bundle?) {
        loadBanners()
    }

    /** Asks the server for the message page's banners and hands them on; a failure shows none. */
    private fun loadBanners() {
        val listener = bannerListener ?: return
        IMRepository.getInstance().fetchRecords(BANNER_TYPE_MESSAGE)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<BannerListBean>() {
                override fun onNext(data: BannerListBean) {
                    if (isAdded && !data.bannerList.isNullOrEmpty()) {
                        listener.setBannerList(R.id.flMessageBanner, childFragmentManager, data.bannerList)
                    }
                }
            })
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /** Unregistered once covered, so a tap in the family invite screen's list only invites. */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: UserClickEvent) {
        RongConversationActivity.start(requireActivity(), event.uid, event.nick, event.icon, false)
    }

    override fun onTabShow() {
        viewModel.seenMeTabSelected.value = indicatorViewPager?.currentItem == PAGE_SEEN_ME
    }

    override fun onTabLeave() {
        viewModel.seenMeTabSelected.value = false
    }

    /** Tapping the selected tab again goes back to the conversations. */
    override fun onTabReselected() {
        indicatorViewPager?.setCurrentItem(PAGE_CHAT, false)
    }
}
