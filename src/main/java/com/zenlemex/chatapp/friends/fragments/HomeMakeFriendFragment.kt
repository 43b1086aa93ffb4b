/*
 * Hosts a social tab made of a tab strip, a pager of child pages, a like-count button, and an
 * auto-greet opt-in button with a timed hint. It is the view side of MakeFriendsContract: clicks
 * on the opt-in are passed to the presenter, and switchAutoPickupSuccess shows or hides the opt-in
 * based on the result. Visibility of the greet area, the like button and the hints depends on the
 * selected page, the host tab callbacks and onResume, and most of that logic runs through
 * showAutoGreetTipsIfNeed. The fragment is registered on the default EventBus from onCreate to
 * onDestroy so it can receive like counts, and it posts events when a page is selected, when a
 * switch result arrives and when it is hidden.
 */
package com.zenlemex.chatapp.friends.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.orhanobut.logger.Logger
import com.lormedex.calridex.event.OnHiddenEvent
import com.gj.basemodule.CommonEvents
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.listener.OnUpdateListener
import com.gj.basemodule.model.HomeTabEntity
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.event.OnLikeCountChangeEvent
import com.zenlemex.chatapp.event.OnMatchTabSelectedEvent
import com.zenlemex.chatapp.friends.MakeFriendPresenter
import com.zenlemex.chatapp.friends.MakeFriendsContract
import com.zenlemex.chatapp.friends.viewbinder.HomeTabPagerAdapter
import com.zenlemex.chatapp.match.activity.MatchLikeActivity
import com.zenlemex.login.dp
import com.llanyu.yll.R
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_home_make_friend.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.UiUtils as UIUtils
import java.util.concurrent.TimeUnit

/**
 * 交友TAB
 */
class HomeMakeFriendFragment : BaseKotlinFragment(), MakeFriendsContract.IFriendsView {

    /**
     * Assigned only in setPresenter; it stays null until that is called, and the click handler
     * then quietly does nothing.
     */
    private var mPresenter: MakeFriendsContract.IFriendPresenter? = null
    private var mIndicatorViewPager: IndicatorViewPager? = null
    private var mAdapter: HomeTabPagerAdapter? = null

    override fun getLayoutRes(): Int = R.layout.fragment_home_make_friend

    override fun initData(bundle: Bundle?) = Unit

    override fun initMembers() {
        // The constructed presenter is not stored here; mPresenter is filled only through
        // setPresenter.
        MakeFriendPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard keeps a second onCreate on the same instance from registering twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initWidgets() {
        val drawableBar = DrawableBar(context, R.drawable.dynamic_bar_selector)
        tab_layout.setScrollBar(drawableBar)
        val selectColor = Color.parseColor("#7166F9")
        val unSelectColor = UIUtils.getColorById(R.color.a_text_color_999999)
        tab_layout.setOnTransitionListener(MakeFriendTabTextProvider().setColor(selectColor, unSelectColor).setSize(19f, 15f))
        mIndicatorViewPager = IndicatorViewPager(tab_layout, viewpagerFriend)
        val listTabs = arrayListOf<HomeTabEntity>()
        listTabs.add(HomeTabEntity(UIUtils.getString(R.string.friend_discover), 0))
        // The strip width is 66.5.dp times the tab count, which is one here.
        tab_layout.layoutParams.width = 66.5.dp * listTabs.size
        tab_layout.setSplitMethod(1)
        tab_layout.requestLayout()
        mAdapter = HomeTabPagerAdapter(context, childFragmentManager, listTabs)
        mIndicatorViewPager!!.adapter = mAdapter
        // A limit of 3 keeps up to three pages on each side of the current one alive instead of
        // rebuilding them.
        mIndicatorViewPager!!.setPageOffscreenLimit(3)
        // For sex 2 with autoGreet -1, the 5 second hint starts right away, and isNeedDelay
        // records this so the first showAutoGreetTipsIfNeed does not start a second timer.
        if (UserInfoConfig.getInstance().sex == 2) {
            if (UserInfoConfig.getInstance().autoGreet == -1) {
                isNeedDelay = true
                autoDismissTip()
            } else {
                isNeedDelay = false
            }
        }
        setDefaultTab(0)
    }

    /**
     * True once the hint timer has started for the current stretch in which the opt-in is visible;
     * showAutoGreetTipsIfNeed sets it back to false whenever the opt-in is hidden, so the hint
     * appears again the next time the conditions hold.
     */
    private var isNeedDelay = false

    private fun setDefaultTab(tab: Int) {
        val tabs = mAdapter?.tabs ?: return
        // This is a bounds check on the tab index: with the single tab built in initWidgets,
        // tabs.size - 1 is 0, so only case 0 can run and any larger index does nothing.
        if (tabs.size - 1 >= tab) {
            when (tab) {
                0 -> {
                    flGreet.visibility = View.VISIBLE
                    tvMyLike.visibility = View.GONE

                    viewpagerFriend.setCurrentItem(tab, false)
                }
                1 -> {
                    flGreet.visibility = View.GONE
                    tvMyLike.visibility = View.VISIBLE

                    viewpagerFriend.setCurrentItem(tab, false)
                    tvMyLike.postDelayed({ }, 100)
                }
                else -> {
                    tvMyLike.visibility = View.GONE

                    viewpagerFriend.setCurrentItem(0, false)
                }
            }
        }
    }

    private fun showPaoAnimation(view: View) {
        view.post(PaoAnimationRunnable(view))
    }

    override fun setEventsListeners() {
        //发送自动搭讪
        tvOpenAutoPickup.setOnClickListener {
            OperationHelper.build().onEvent("ClickSocialTab_OpenAuthorizationButton")
            mPresenter?.openOrCloseAutoPickup(true)
        }

        tvMyLike.setOnClickListener {
            // Repeated taps within the rapid-call window are dropped, so only one like screen
            // opens.
            if (UIUtils.isRapidCall())
                return@setOnClickListener
            MatchLikeActivity.actionStart(mActivity)
        }

        viewpagerFriend.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Page 0 is the greet page; it restores the greet area and then checks again
                // whether the opt-in and its hint belong there.
                if (position == 0) {
                    flGreet.visibility = View.VISIBLE
                    tvMyLike.visibility = View.GONE
                    tvDisTip.visibility = View.GONE
                    showAutoGreetTipsIfNeed()
                } else {
                    flGreet.visibility = View.GONE
                    tvMyLike.visibility = View.VISIBLE
                    tvMatchTip.visibility = View.GONE
                    tvAutoTip.visibility = View.GONE
                    // Any other page hides the greet hints and notifies listeners that the match
                    // page became current.
                    EventBus.getDefault().post(OnMatchTabSelectedEvent())
                }
            }
        })
    }

    /**
     * Set when the tab is selected before the views exist, so the opt-in check is postponed until
     * the next onResume.
     */
    private var mIsCloseAutoGreet: Boolean = false

    override fun onResume() {
        super.onResume()
        if (mIsCloseAutoGreet) {
            showAutoGreetTipsIfNeed()
        }
    }

    override fun onTabSelected() {
        // The synthetic view reference is null before the fragment view is created, so the check
        // cannot run yet and is deferred.
        if (tvOpenAutoPickup == null) {
            mIsCloseAutoGreet = true
        } else {
            showAutoGreetTipsIfNeed()
        }
        bridgeChildFragments { onLoad() }
    }

    override fun onTabClickAgain() {
        super.onTabClickAgain()
        bridgeChildFragments { onTabClickAgain() }
    }

    override fun onTabUnselect() {
        super.onTabUnselect()
        bridgeChildFragments { onTabUnselect() }
    }

    /**
     * Runs the action on each added child fragment that implements OnUpdateListener. Any exception
     * is logged as its message, or as its class name when the message is null, and stops the
     * remaining children.
     */
    private fun bridgeChildFragments(action: OnUpdateListener.() -> Unit) {
        try {
            childFragmentManager.fragments
                    .filter { it is OnUpdateListener && it.isAdded }
                    .map { it as OnUpdateListener }
                    .forEach { it.action() }
        } catch (e: Exception) {
            Logger.e(e.message ?: e.javaClass.simpleName)
        }
    }

    /**
     * The opt-in appears only when sex is 2, autoGreet is -1, check mode is off and page 0 is
     * current. In every other case the opt-in and its hint are both hidden.
     */
    private fun showAutoGreetTipsIfNeed() {
        // Calling this clears any pending deferral from onTabSelected.
        mIsCloseAutoGreet = false
        if (UserInfoConfig.getInstance().sex == 2 &&
                UserInfoConfig.getInstance().autoGreet == -1
                && !AppConfig.getInstance().isCheckMode) {
            if (viewpagerFriend.currentItem == 0) {
                tvOpenAutoPickup.visibility = View.VISIBLE
                // When the hint timer has already started for this visible stretch, repeated calls
                // leave the hint alone and do not start a new 5 second timer.
                if (!isNeedDelay) {
                    isNeedDelay = true
                    autoDismissTip()
                }
                return
            }
        }

        tvOpenAutoPickup.visibility = View.GONE
        tvAutoTip.visibility = View.GONE
        isNeedDelay = false
    }

    /**
     * Shows the hint and hides it after 5 seconds on the main thread. The timer is disposed at
     * ON_DESTROY, so it cannot touch views after the fragment is destroyed. Each call starts its
     * own timer.
     */
    private fun autoDismissTip() {
        tvAutoTip.visibility = View.VISIBLE
        Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    tvAutoTip.visibility = View.GONE
                }
    }

    /**
     * The cast fails if the fragment is not attached or its host is not a BaseMFragmentActivity.
     */
    override fun getMActivity(): BaseMFragmentActivity = activity as BaseMFragmentActivity

    override fun setPresenter(presenter: MakeFriendsContract.IFriendPresenter?) {
        mPresenter = presenter
    }

    override fun getLifecycleOwner(): LifecycleOwner = this

    /**
     * For sex 2 outside check mode, a closed result shows the opt-in and hint again. An open
     * result, or any other user, hides both. Either way an UpdateEvent is posted afterwards.
     */
    override fun switchAutoPickupSuccess(isOpen: Boolean) {
        if (UserInfoConfig.getInstance().sex == 2 &&
                !isOpen && !AppConfig.getInstance().isCheckMode) {
            tvOpenAutoPickup.visibility = View.VISIBLE
            tvAutoTip.visibility = View.VISIBLE
        } else {
            tvOpenAutoPickup.visibility = View.GONE
            tvAutoTip.visibility = View.GONE
        }
        EventBus.getDefault().post(CommonEvents.UpdateEvent())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnLikeCountChangeEvent) {
        // Counts of zero or below clear the text, so for example 3 shows "3" and 0 shows nothing.
        if (event.count > 0) {
            tvMyLike.text = "${event.count}"
        } else {
            tvMyLike.text = ""
        }
    }

    /**
     * Reads a flag from preferences named after the class, with a default of true, and writes
     * false the first time. The first call therefore returns true and every later call returns
     * false.
     */
    private fun isFirst(): Boolean {
        val isFirst = mActivity.getSharedPreferences(this.javaClass.simpleName,
                Context.MODE_PRIVATE).getBoolean("isFirst", true)
        if (isFirst) {
            mActivity.getSharedPreferences(this.javaClass.simpleName, Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).apply()
        }
        return isFirst
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // OnHiddenEvent is posted only for users for whom isFemale is false.
        if (!UserInfoConfig.getInstance().isFemale) {
            EventBus.getDefault().post(OnHiddenEvent(hidden))
        }
    }
}
