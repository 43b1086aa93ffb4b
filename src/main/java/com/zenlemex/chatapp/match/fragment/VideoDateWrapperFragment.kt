/*
 * Hosts the video-dating home screen: a tab strip over a ViewPager whose pages come from the
 * dating tabs in MFConfig, plus rank, task-centre, filter and "you may also like" entrances.
 * initWidgets sets up the strip and the IndicatorViewPager, then calls updateTabs to build the
 * pages, while setEventsListeners wires page changes and clicks. EventBus events, registered in
 * onCreate, rebuild tabs, apply filter changes or toggle banners. Tab selection coming from the
 * parent screen is forwarded to child fragments that implement OnUpdateListener, and logged-out
 * users are held on the tab titled "推荐".
 */
package com.zenlemex.chatapp.match.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.zenlemex.chatapp.live.event.OneMinuteRewardChangedEvent
import com.gj.basemodule.base.BaseFragment
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.listener.OnUpdateListener
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.ui.GrayFrameLayout
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.activity.YouMayAlsoLikeActivity
import com.zenlemex.chatapp.d.VideoDatePrefs
import com.zenlemex.chatapp.event.OnGuessLikeSwitchEvents
import com.zenlemex.chatapp.event.OnVideoDateFilterChangeEvent
import com.zenlemex.chatapp.friends.OnRefreshListener
import com.zenlemex.chatapp.friends.fragments.HomeTopFragment
import com.zenlemex.chatapp.friends.model.FriendsViewModel
import com.zenlemex.chatapp.live.fragment.HomeHotFragment
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent
import com.zenlemex.login.LoginHelper
import com.zenlemex.login.dp
import com.zenlemex.login.model.MFConfig
import com.llanyu.yll.R
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import kotlinx.android.synthetic.main.fragment_video_date_wrapper.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

class VideoDateWrapperFragment : BaseKotlinFragment() {

    /**
     * Created in initWidgets before updateTabs runs; updateTabs dereferences it with !!, so it
     * must exist first.
     */
    private var mIndicatorViewPager: IndicatorViewPager? = null
    /**
     * Kept index-aligned with mInternalFragmentList: titles[i] names page i, and onPageSelected
     * looks titles up by page position.
     */
    private val titles = ArrayList<String>()

    @SuppressLint("AutoDispose")
    override fun initWidgets() {
        // The gray overlay applies only when blackBg is on and audit mode is off.
        if (AppConfig.getInstance().blackBg && !AppLocalConfig.getInstance().isAuditMode) {
            mRootView.findViewById<GrayFrameLayout>(R.id.layoutGray).setGray()
        }

        if (AppConfig.getInstance().isCheckMode) {
            ivFilterType.visibility = View.GONE
        }

        // Outside audit mode the top fragment is created and the rank and task icons shown;
        // otherwise homeTopFragment stays null, which is why later calls on it use ?.
        if (!AppLocalConfig.getInstance().isAuditMode) {
            homeTopFragment = HomeTopFragment()
            FragmentUtils.addFragment(childFragmentManager, homeTopFragment!!, vHomeTopFragment.id)
            ivRank.visibility = View.VISIBLE
            ivGroupTask.visibility = View.VISIBLE
        }

        val mDrawableBar = DrawableBar(context, R.drawable.dynamic_bar_selector)
        tab_layout.setScrollBar(mDrawableBar)

        val selectColor = Color.parseColor("#7166F9")
        val unSelectColor = UiUtils.getColorById(R.color.a_text_color_999999)
        tab_layout.setOnTransitionListener(
            TabTextFactory().setColor(selectColor, unSelectColor)
                .setSize(
                    19f, 15f
                )
        )

        // Strip width is 48dp per configured tab, read at this moment; for example, three tabs
        // give 144dp.
        tab_layout.layoutParams.width = 48.dp * MFConfig.getInstance().datingTabs.size
        tab_layout.requestLayout()

        mIndicatorViewPager = IndicatorViewPager(tab_layout, viewpager)

        // 设置数据
        updateTabs()

        // The filter icon shows as selected while the saved video-date filter differs from its
        // default state.
        ivFilterType.isSelected = VideoDatePrefs.getInstance().isChanged
    }

    /**
     * Rebuilds pages and titles together from the dating tabs. A tab with id 7 becomes a
     * HomeHotFragment carrying its desc, with null turned into "". Every other tab becomes a
     * VideoDateFragment given its tab id and the shared refresh listener. A new adapter is set on
     * each call, and the offscreen limit equals the page count so every page stays alive. Called
     * from initWidgets and again when the config finishes loading.
     */
    fun updateTabs() {
        mInternalFragmentList.clear()
        titles.clear()
        MFConfig.getInstance().datingTabs.forEach { tabBean ->
            val fragment: BaseKotlinFragment = if (tabBean.id == 7) {
                HomeHotFragment().also {
                    it.desc = tabBean.desc ?: ""
                }
            } else {
                VideoDateFragment(mOnRefreshListener, tabBean.id)
            }
            mInternalFragmentList.add(fragment)
            titles.add(tabBean.name)
        }
        mIndicatorViewPager!!.adapter = TabPagerAdapter(
            mActivity,
            childFragmentManager, mInternalFragmentList
        )
        mIndicatorViewPager!!.setPageOffscreenLimit(mInternalFragmentList.size)
    }

    /**
     * Only BaseKotlinFragment instances are added here, which keeps the cast in onPageSelected
     * valid.
     */
    private val mInternalFragmentList = arrayListOf<BaseFragment>()

    /**
     * Shared by every VideoDateFragment page; it toggles mIsLoadingData between the start and end
     * of a refresh.
     */
    private var mOnRefreshListener: OnRefreshListener = object : OnRefreshListener {
        override fun onRefreshStart() {
            mIsLoadingData = true
        }

        override fun onRefreshEnd() {
            mIsLoadingData = false
        }
    }

    override fun setEventsListeners() {
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // A logged-out user moving off the "推荐" tab is animated back to currentPosition and
            // prompted to log in. currentPosition is left unchanged, so the previous page stays
            // the recorded one.
            override fun onPageSelected(position: Int) {
                // 未登录时只能停留在推荐页
                if (!AppLocalConfig.getInstance()
                        .isLoggedIn && "推荐" != titles[position]
                ) {
                    mIndicatorViewPager?.setCurrentItem(currentPosition, true)
                    LoginHelper.needLogin(mActivity)
                    return
                }

                currentPosition = position
                // Every page is notified: the chosen index gets onTabSelected and all others get
                // onTabUnselect.
                for (i in mInternalFragmentList.indices) {
                    val fragment = mInternalFragmentList[i] as BaseKotlinFragment
                    if (position == i) {
                        fragment.onTabSelected()
                    } else {
                        fragment.onTabUnselect()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        ivGroupTask.setOnClickListener {
            // Repeated fast taps are ignored, and when needLogin returns true the click stops
            // before opening the task-centre page.
            if (UiUtils.isRapidCall()) return@setOnClickListener
            if (LoginHelper.needLogin(mActivity)) return@setOnClickListener
            val url =
                WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL)
            UrlActivity.start(mActivity, url, false)
        }

        ivRank.setOnClickListener(RankLoginClickListener(this))

        ivFilterType.setOnClickListener(FilterLoginClickListener(this))

        // The common-hobbies avatars fill the rotating entrance, which opens "you may also like".
        friendsViewModel.youMayAlsoLikeList.observe(this, Observer {
            // An empty list hides the whole entrance; rotation is started either way.
            rlLikeEntrance.list = it
            rlLike.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            rlLikeEntrance.startRotation()
        })
        rlLike.setOnClickListener { startActivity(Intent(mActivity, YouMayAlsoLikeActivity::class.java)) }
    }

    override fun initMembers() {
    }

    override fun initData(bundle: Bundle?) {
    }

    /**
     * Index of the last page the user was allowed onto, starting at 0; onPageSelected reverts to
     * it, and a filter change overwrites it.
     */
    private var currentPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the fragment is recreated from saved state, the welcome activity is relaunched in a
        // cleared task and EventBus registration is skipped.
        if (savedInstanceState != null) {
            // 重新打开闪屏
            val intent = Intent(mActivity, ChatWelcomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            Logger.info(TAG, "重新打开启动页")
            return
        }

        // The check keeps a repeated onCreate from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    companion object {
        /**
         * Compared against dating tab ids to locate the same-city page after a filter change.
         */
        const val TAB_CURRENT_CITY = 1 // 同城

        const val TAB_RECOMMEND = 2 // 推荐
    }

    private var mIsLoadingData = false

    /**
     * Forwards selection to every added child implementing OnUpdateListener, then to the top
     * fragment when one exists.
     */
    override fun onTabSelected() {
        bridgeChildFragments {
            it.updateMyInfo()
        }
        homeTopFragment?.onTabSelect()
    }

    private var homeTopFragment: HomeTopFragment? = null

    override fun onTabClickAgain() {
        com.orhanobut.logger.Logger.d("onTabClickAgain")
        bridgeChildFragments {
            it.updateListAndScrollToTop()
        }
    }

    /**
     * Base handling runs first, then each added OnUpdateListener child and the top fragment are
     * told the tab is unselected.
     */
    override fun onTabUnselect() {
        com.orhanobut.logger.Logger.t("onTabUnselect")
        super.onTabUnselect()
        bridgeChildFragments {
            it.onTabUnselectReal()
        }
        homeTopFragment?.onTabUnselect()
    }

    /**
     * 对已添加的、实现了 [OnUpdateListener] 的子 Fragment 执行 [action]
     */
    private fun bridgeChildFragments(action: (OnUpdateListener) -> Unit) {
        // An exception from any action is logged with its message or class name, and the remaining
        // children in that pass are not visited.
        try {
            childFragmentManager.fragments.filter {
                it is OnUpdateListener && it.isAdded
            }.map {
                it as OnUpdateListener
            }.forEach {
                action.invoke(it)
            }
        } catch (e: Exception) {
            com.orhanobut.logger.Logger.e(e.message ?: e.javaClass.simpleName)
        }
    }

    /**
     * Created on first use and scoped to this fragment; NewInstanceFactory builds FriendsViewModel
     * through its no-argument constructor.
     */
    private val friendsViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            FriendsViewModel::class.java
        )
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnGuessLikeSwitchEvents) {
        // When the event is enabled the entrance is hidden. Otherwise, if no avatars are loaded
        // yet and the user qualifies, they are requested and the youMayAlsoLikeList observer
        // decides visibility. If avatars are already loaded, the entrance is simply shown.
        if (event.enabled) {
            rlLike.visibility = View.GONE
        } else {
            if (rlLikeEntrance.list.isEmpty()) {
                // A user qualifies only when check mode is off, they are logged in, common hobbies
                // are enabled in config, they are not VIP and audit mode is off.
                if (!AppConfig.getInstance().isCheckMode && AppLocalConfig.getInstance()
                        .isLoggedIn && MFConfig.getInstance().showCommonHobbies && !AppLocalConfig.getInstance().isVip && !AppLocalConfig.getInstance().isAuditMode
                ) {
                    friendsViewModel.getCommonHobbiesAvatar()
                }
            } else {
                rlLike.visibility = View.VISIBLE
            }
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: LoadMFConfigSuccessEvent) {
        // A fresh config can change the tab list, so pages are rebuilt before the reward banner
        // and the avatar request are handled.
        updateTabs()
        handleOneMinuteReward()
        if (!AppConfig.getInstance().isCheckMode && AppLocalConfig.getInstance()
                .isLoggedIn && MFConfig.getInstance().showCommonHobbies && !AppLocalConfig.getInstance().isVip && !AppLocalConfig.getInstance().isAuditMode
        ) {
            friendsViewModel.getCommonHobbiesAvatar()
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnVideoDateFilterChangeEvent) {
        ivFilterType.isSelected = VideoDatePrefs.getInstance().isChanged

        // 切换到同城页
        currentPosition = MFConfig.getInstance().datingTabs.indexOfFirst { it.id == TAB_CURRENT_CITY }
        // Jumps without animation so the same-city page shows at once.
        mIndicatorViewPager?.setCurrentItem(currentPosition, false)

        // Only VideoDateFragment pages reload with the new filter; HomeHotFragment pages are left
        // as they are.
        mInternalFragmentList.forEach {
            if (it is VideoDateFragment) it.refresh()
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OneMinuteRewardChangedEvent) {
        handleOneMinuteReward()
    }

    private fun handleOneMinuteReward() {
        // Events can arrive while no view exists, and the synthetic view accessors below need one.
        if (view == null) return
        if (MFConfig.getInstance().vdReward) {
            vOneMinReward.visibility = View.VISIBLE

            val tips = UiUtils.getString(R.string.video_one_minute_tips)
            // The localized tips string is formatted with a colour hex string, then rendered as
            // HTML into the label.
            val content = tips.format(
                UiUtils.getColorHexString(R.color.a_text_color_fffb71)
            )
            tvOneMinTips.text = Html.fromHtml(content)
        } else {
            // INVISIBLE hides the banner but keeps its space in the layout.
            vOneMinReward.visibility = View.INVISIBLE
        }
    }

    override fun getLayoutRes() = R.layout.fragment_video_date_wrapper
}
