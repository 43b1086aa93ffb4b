/*
 * Shows one tab of a user list in a grid and fills it page by page from a presenter. A
 * pull-to-refresh resets the page to 0 and requests the list. loadDataResult then merges each
 * result into allData and the adapter, dropping repeated uids, and sets up a load-more listener
 * that asks for the next page. One shared media player plays a user's voice clip; it pauses when
 * the fragment stops and resumes when it starts again. Filter events, remark changes and the greet
 * stream each update the list in place; EventBus registration runs from setEventsListeners to
 * onDestroy.
 */
package com.zenlemex.chatapp.friends.fragments

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.lormedex.calridex.ui.dialog.CommonDialogs
import com.lormedex.calridex.common.player.IMediaPlayer
import com.lormedex.calridex.common.player.MediaPlayer
import com.lormedex.calridex.common.player.MediaPlayersFactory
import com.lormedex.calridex.event.RedEnvelopeDialogEvent
import com.lormedex.calridex.event.UserNameEvent
import com.lormedex.calridex.ui.widget.recyclerview.FriendInternalItemDecoration
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.base.BaseMvpFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.RxBus
import com.zenlemex.chatapp.chat.GreetManager
import com.zenlemex.chatapp.d.FriendFilterPrefs
import com.zenlemex.chatapp.friends.OnRefreshListener
import com.zenlemex.chatapp.friends.FriendInternalContract
import com.zenlemex.chatapp.friends.FriendInternalPresenter
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.viewbinder.FriendNewAdapter
import com.zenlemex.chatapp.friends.viewbinder.FriendRecommendAdapter
import com.zenlemex.chatapp.friends.viewbinder.FriendVipAdapter
import com.zenlemex.chatapp.friends.viewbinder.FriendsListAdapter
import com.zenlemex.chatapp.friends.viewbinder.FriendsListBaseAdapter
import com.zenlemex.chatapp.match.FriendInternalViewModel
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.zenlemex.login.model.MFConfig
import com.llanyu.yll.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zenlemex.chatapp.event.OnFilterChangeEvent
import tv.zenlemex.core.util.UiUtils
import java.util.concurrent.TimeUnit

/**
 * The no-argument constructor passes a null refreshListener and tab 0, so initData starts no
 * automatic refresh, and tab 0 falls through to FriendsListAdapter with one column.
 */
open class FriendInternalFragment(refreshListener: OnRefreshListener?, tab: Int) : BaseMvpFragment(), FriendInternalContract.IFriendsView {

    /**
     * Tab ids compared with the tab argument; ACTIVE, NEARBY and SAMEMINISTRY are the ones that
     * pick an adapter and column count in mAdapter.
     */
    private val ACTIVE = 1  //活跃
    private val NEARBY = 3  //附近
    private val SAMEMINISTRY = 6
    private val NEWTALENT = 4 //新晋
    private val SAMECITY = 5//同城
    private val LIVE = 2
    private val VIP = 7//VIP


    private val refreshListener: OnRefreshListener? = refreshListener
    private val tab: Int = tab

    constructor() : this(null, 0)

    /**
     * These hold the filter last applied; changeTypeAndRefresh compares them with
     * FriendFilterPrefs and refreshes only on a difference, so the first call refreshes unless the
     * prefs still hold false and 0.
     */
    private var isAuth = false
    private var isVideoDes = false
    private var ageMax: Int = 0
    private var ageMin: Int = 0
    private var pid: Int = 0
    private var cid: Int = 0
    /**
     * Set as a side effect of the first mAdapter access, so it must be read only after mAdapter
     * has been touched, as initWidgets does.
     */
    var spanCount = 1


    /** 当前页码 */
    private var mCurrentPage = 0


    private lateinit var rechargeHelper: RechargeHelper
    /** 没有数据时是否需要弹出提示 */
    private var mNeedShowToast = false

    /**
     * Filled only through setPresenter; every request uses a null-safe call, so while it is null,
     * refresh and load-more ask for nothing.
     */
    internal var mPresenter: FriendInternalContract.IFriendPresenter? = null

    private var playManager: MediaPlayer? = null

    private var homeTopFragment: HomeTopFragment? = null

    private val viewModel by lazy { ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(FriendInternalViewModel::class.java) }

    /** 列表下拉刷新View */
    private lateinit var mRefreshLayout: SmartRefreshLayout
    protected lateinit var mRecyclerView: RecyclerView
    /* 播放的位置 */
    private var lastPlayPos = -1
    /* 数据集合 */
    private lateinit var newData: MutableList<FriendsUserBean>
    /* Every item held by the adapter, in adapter order */
    private val allData = mutableListOf<FriendsUserBean>()

    /**
     * Picks the adapter once, lazily: ACTIVE gives FriendRecommendAdapter in 2 columns, NEARBY
     * gives FriendNewAdapter in 3, SAMEMINISTRY gives FriendVipAdapter, and any other tab gives
     * FriendsListAdapter; the last two leave spanCount at 1.
     */
    protected val mAdapter: FriendsListBaseAdapter by lazy {
        if (tab == ACTIVE) {
            spanCount = 2
            FriendRecommendAdapter()
        } else {
            if (tab == NEARBY) {
                spanCount = 3
                FriendNewAdapter()
            } else if (tab == SAMEMINISTRY) {
                FriendVipAdapter()
            } else {
                FriendsListAdapter(mActivity, tab)
            }
        }
    }

    override fun getLayoutRes() = R.layout.layout_internal_friend

    override fun setPresenter(presenter: FriendInternalContract.IFriendPresenter?) {
        mPresenter = presenter
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * Runs before the widgets exist: the player is built on the application context, and the
     * presenter is constructed with this view.
     */
    override fun initMembers() {
        playManager = MediaPlayersFactory.create(mActivity.applicationContext)
        rechargeHelper = RechargeHelper()
        FriendInternalPresenter(this)
    }

    override fun initWidgets() {
        mRecyclerView = mRootView.findViewById(R.id.recyclerViewUser)
        mRefreshLayout = mRootView.findViewById(R.id.refreshLayout)
        mRecyclerView.adapter = mAdapter
        // spanCount is read here only after the previous line's mAdapter access has run the lazy
        // block, so a NEARBY tab gets 3 columns, not 1.
        mRecyclerView.layoutManager = GridLayoutManager(context, spanCount)

        // Only multi-column grids get the 12dp spacing decoration.
        if (spanCount != 1) {
            mRecyclerView.addItemDecoration(FriendInternalItemDecoration(spanCount, UiUtils.dpToPx(12), true))
        }
        closeDefaultAnimator(mRecyclerView)
    }

    override fun setEventsListeners() {
        EventBus.getDefault().register(this)
        // A refresh always restarts at page 0 and re-enables load-more, which an earlier empty
        // page may have switched off.
        mRefreshLayout.setOnRefreshListener {
            mCurrentPage = 0
            mPresenter?.getUserList(mCurrentPage, tab)
            refreshListener?.onRefreshRequested()
            mRefreshLayout.setLoadmoreFinished(false)
        }

        mAdapter.setActionListener(FriendInternalActionListener(this))
        playManager?.setEventListener(object : IMediaPlayer.SimpleEventListener() {
            override fun onCompletion() {
                mAdapter.stopPlayingAnimation()
            }

            override fun onError(e: Exception) {
                UiUtils.showToastRes(R.string.record_play_fail)
            }
        })

        mAdapter.setItemClickListener(object : FriendsListBaseAdapter.ItemClickListener {
            override fun onItemClick(bean: FriendsUserBean) {

            }

            // Tapping the same position while the player is paused resumes the clip; any other tap
            // plays the bean's audioUrl from the start and restarts the animation. lastPlayPos
            // records which item that was.
            override fun onPlayClick(bean: FriendsUserBean, position: Int) {
                mAdapter.stopPlayingAnimation()
                if (playManager != null) {
                    if (lastPlayPos == position && playManager!!.isPaused()) {
                        playManager?.resume()

                    } else {
                        playManager?.play(bean.audioUrl)
                        mAdapter.startPlayingAnimation()

                    }
                    lastPlayPos = position
                }
            }

            override fun onPlayStop(position: Int) {


            }

            override fun onPickupClick(bean: FriendsUserBean) {

            }
        })

        // Remark changes arrive on RxBus; the subscription ends at ON_DESTROY.
        RxBus.getInstance().toObservable(UserNameEvent::class.java)
                .subscribeOn(Schedulers.io())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe { event ->
                    var index = 0
                    // Indexes here count over allData, which mirrors every page held by the
                    // adapter, so the index matches adapter positions.
                    for (bean in allData) {
                        // filter keeps uids unique from the last page-0 load onward, so at most
                        // one bean matches. If the matching bean sits at index 3 of allData,
                        // adapter position 3 is redrawn.
                        if (bean.uid == event.uid) {
                            bean.remark = event.remark
                            mAdapter.notifyItemChanged(index)
                        }
                        index++
                    }
                }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Only an instance given a refreshListener loads itself on start; otherwise the list stays
        // empty until something calls autoRefresh.
        if (refreshListener != null) {
            mRefreshLayout.autoRefresh()
        }


        // Greet results that carry a response mark their ids as picked in the adapter.
        GreetManager
                .getInstance()
                .observeGreets()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe { t ->
                    if (t.response != null) {
                        mAdapter.updatePickedUsers(t.ids)
                    }

                }
    }

    override fun getMActivity(): BaseMFragmentActivity {
        return activity as BaseMFragmentActivity
    }

    /**
     * Page 0 clears the seen-uid set and replaces both allData and the adapter data; later pages
     * append only unseen uids. For example, page 0 returning A,B and page 1 returning B,C adds
     * only C. dataSize is taken before filtering, so a page made only of repeats still leaves
     * load-more on.
     */
    override fun loadDataResult(page: Int, success: Boolean, data: List<FriendsUserBean>, errorMsg: String?) {
        finishRefresh()
        val dataSize = data.size
        if (success) {
            if (page > 0) {
                newData = filter(data)
                allData.addAll(newData)
                mAdapter.addData(newData)
            } else {
                if (mNeedShowToast) {

                    mNeedShowToast = false
                }
                dataFilter.clear()
                newData = filter(data)
                allData.clear()
                allData.addAll(newData)
                mAdapter.setData(newData)

                updateList()
            }
        } else {
            UiUtils.showToast(errorMsg)
        }

        // The load-more listener is set again after every non-empty result, and each trigger moves
        // mCurrentPage up by one. An empty result, including a failed one, ends load-more until
        // the next refresh.
        if (dataSize > 0) {
            mRefreshLayout.setOnLoadmoreListener {
                mCurrentPage++
                mPresenter?.getUserList(mCurrentPage, tab)
                refreshListener?.onRefreshRequested()
                mRefreshLayout.setLoadmoreFinished(false)
            }
        } else {
            mRefreshLayout.setLoadmoreFinished(true)
        }
        // When nothing is shown, the empty text is the desc of the business tab whose id equals
        // this tab; if no tab matches, the layout's own text stays.
        if (mAdapter.itemCount == 0) {
            view?.findViewById<RelativeLayout>(R.id.rlEmptyContainer)?.visibility = View.VISIBLE
            val mTabList = MFConfig.getInstance().businessTabs
            for (model in mTabList) {
                if (model.id == tab) {
                    view?.findViewById<TextView>(R.id.tvEmptyContent)?.text = model.desc
                    break
                }
            }
        } else {
            view?.findViewById<RelativeLayout>(R.id.rlEmptyContainer)?.visibility = View.INVISIBLE
        }
    }

    /**
     * Hook called after each successful page-0 load; empty here, for subclasses.
     */
    open fun updateList() {

    }


    /**
     * uids already shown since the last page-0 result; loadDataResult clears it before filtering a
     * new first page.
     */
    private val dataFilter = HashSet<String>()

    /**
     * Keeps the first bean for each uid, which also drops repeats within the same batch, and
     * records every new uid in dataFilter.
     */
    private fun filter(data: List<FriendsUserBean>): MutableList<FriendsUserBean> {
        val lData = mutableListOf<FriendsUserBean>()
        for (datum in data) {
            if (!dataFilter.contains(datum.uid)) {
                dataFilter.add(datum.uid)
                lData.add(datum)
            }
        }
        return lData
    }

    /**
     * autoRefresh runs the refresh listener set in setEventsListeners, so a changed filter reloads
     * from page 0. Any throwable is ignored; in that case the stored values and the list may be
     * left as they were.
     */
    fun changeTypeAndRefresh() {
        try {
            val filter = FriendFilterPrefs.getInstance()
            if (ageMin != filter.ageMin || ageMax != filter.ageMax || isAuth != filter.isAuth ||
                    isVideoDes != filter.isVideoDes || pid != filter.provinceId || cid != filter.cityId) {
                ageMin = filter.ageMin
                ageMax = filter.ageMax
                isAuth = filter.isAuth
                isVideoDes = filter.isVideoDes
                pid = filter.provinceId
                cid = filter.cityId
                mRefreshLayout.autoRefresh()
            }
        } catch (e: Throwable) {
        }
    }

    /** The filter saved or reset (FriendFilterFragment): the list follows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFilterChange(event: OnFilterChangeEvent) = changeTypeAndRefresh()

    override fun loadError(code: Int, message: String?) {
        UiUtils.showToast(message)
    }

    /**
     * Wraps the id as the taskIds of a RewardShowBean and posts it for the red-envelope dialog.
     */
    override fun showRedEnvelope(id: String) {
        val bean = RewardShowBean()
        bean.taskIds = id
        EventBus.getDefault().post(RedEnvelopeDialogEvent(bean, true))
    }

    /**
     * Marks the picked-up ids in the adapter; the message list and coin total are not used here.
     */
    override fun pickupSuccess(ids: Array<String>, message: List<PickupResult.MessageBean>, totalCoin: Long) {
        mAdapter.updatePickedUsers(ids)
    }

    /**
     * Shown only when the context is a BaseMFragmentActivity; otherwise nothing happens.
     */
    override fun showFirstRechargeDialog(img: String) {
        val baseActivity = context as? BaseMFragmentActivity?
        if (baseActivity != null) {
            rechargeHelper.showRecharge(baseActivity, img)
        }
    }

    /**
     * Stops the refresh indicators first, then opens the recharge helper without an image.
     */
    override fun goToRechargeTask(url: String) {
        finishRefresh()
        val baseActivity = context as? BaseMFragmentActivity?
        if (baseActivity != null) {
            rechargeHelper.showRecharge(baseActivity)
        }
    }

    /**
     * Stops the refresh indicators before the profile-edit dialog, so no spinner is left running
     * behind it.
     */
    override fun noAvatar(msg: String) {
        finishRefresh()
        CommonDialogs.showEditUserInfoWithEvent(context, msg, "editInpersonalPage")
    }

    override fun auditAvatar() {
        finishRefresh()
        CommonDialogs.showEditUserInfoDialog(context, getString(R.string.audit_avatar_before_operate))
    }

    override fun showVoiceAndRealPeopleDialog() {
        finishRefresh()
        CommonDialogs.showVoiceUploadDialog(mActivity)
    }

    /**
     * In check mode the audit dialog is shown; otherwise the real-person image dialog appears.
     */
    override fun showRealPersonAuthDialog() {
        if (AppConfig.getInstance().isCheckMode) {
            CommonDialogs.showAuditRealPersonDialog(mActivity)
        } else {
            CommonDialogs.showRealPersonImageDialog(mActivity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /* Whether a voice clip was playing when the fragment stopped; it goes on at the next start */
    private var resumeOnStart = false

    /**
     * Resumes only a clip that onStop found playing, and clears the flag so later starts do
     * nothing.
     */
    override fun onStart() {
        super.onStart()
        if (resumeOnStart) {
            resumeOnStart = false
            playManager?.resume()
            mAdapter.startPlayingAnimation()
        }
    }

    override fun onStop() {
        super.onStop()
        // The playing state must be read before stopPlayAndRefreshUI pauses the player; read
        // afterwards it would always be false.
        resumeOnStart = playManager?.isPlaying() == true
        stopPlayAndRefreshUI()
    }


    /**
     * Pairs with the registration in setEventsListeners; the player is released last, after which
     * it cannot play again.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        playManager?.release()
    }

    fun stopPlayAndRefreshUI() {
        // Skips the pause and the adapter call when the fragment is not attached.
        if (isAdded) {
            playManager?.pause()
            mAdapter.stopPlayingAnimation()
        }
    }

    /**
     * Sets all animation durations to 0 and turns off change animations. A null or
     * non-SimpleItemAnimator animator makes the cast throw; the catch only prints it, and the
     * durations already set stay at 0.
     */
    private fun closeDefaultAnimator(view: RecyclerView?) {
        if (view == null) {
            return
        }
        try {
            view.itemAnimator?.addDuration = 0
            view.itemAnimator?.changeDuration = 0
            view.itemAnimator?.moveDuration = 0
            view.itemAnimator?.removeDuration = 0
            (view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ends both the refresh and load-more indicators at once. The listener hears of the finish 1.5
     * s later on the main thread, and not at all if the fragment is destroyed first.
     */
    private fun finishRefresh() {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadmore()

        Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    refreshListener?.onRefreshFinished()
                }

    }
}
