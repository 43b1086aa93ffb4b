/*
 * Shows one tab's paged feed of DynamicBean posts in a RecyclerView, loaded through a presenter
 * and drawn by a single DynamicListBinder. Pull-to-refresh asks for page 0 and load-more asks for
 * the next page. onDynamicsLoaded then replaces or extends the shared items list, and EventBus,
 * RxBus and greet-stream events later patch single rows in place, matched by id or uid. Scroll
 * callbacks keep recomputing playPosition, the visible video row chosen with a 40% visibility
 * threshold, and the binder receives it only when scrolling stops or after the first page is laid
 * out. Upload state from PublishProgressManager drives a status bar above the list, which is
 * hidden two seconds after success through handleMessage.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.Parcelable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lormedex.calridex.common.LocalConfigStore as ChatLocalConfig
import com.lormedex.calridex.event.UserNameEvent
import com.lormedex.calridex.ui.widget.recyclerview.VerticalItemSpaceDecoration
import com.gj.basemodule.Event
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.network.EmptyObserver
import com.gj.basemodule.utils.ParcelableUtils
import com.gj.basemodule.utils.ScreenUtils
import com.gj.basemodule.utils.Utils
import com.gj.rong.bean.Banner
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity
import com.zenlemex.chatapp.chat.GreetManager
import com.zenlemex.chatapp.chat.GreetObserverModel
import com.zenlemex.chatapp.dynamic.DynamicBasePresenter
import com.zenlemex.chatapp.dynamic.PublishProgressManager
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity
import com.zenlemex.chatapp.dynamic.activity.DynamicVideoPlayActivity
import com.zenlemex.chatapp.dynamic.contract.DynamicContract
import com.zenlemex.chatapp.dynamic.contract.DynamicPickupViewImpl
import com.zenlemex.chatapp.dynamic.interfaces.OnDynamicViewClickListener
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean
import com.zenlemex.chatapp.dynamic.model.MomentLikeBean
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicListBinder
import com.zenlemex.chatapp.event.ChangeDynamicEvent
import com.zenlemex.chatapp.event.ClearRemindEvent
import com.zenlemex.chatapp.event.DynamicEvent
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.friends.model.OtherUserBean
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.login.dp
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_dynamic_list.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger

/**
 * Acts as the row click listener for the binder, as the list view the presenter reports back to,
 * and as a publish progress listener.
 */
class DynamicListFragment : BaseKotlinFragment(), OnDynamicViewClickListener, DynamicContract.DynamicListView, PublishProgressManager.ProgressListener {
    private lateinit var mAdapter: MultiTypeAdapter
    /**
     * Built in initWidgets and passed twice to PickupHelper.dealPickResult; its pickupSuccess
     * override also marks the matching row as picked up.
     */
    private var pickupViewImp: DynamicPickupViewImpl<Any>? = null

    /**
     * Read from the "type" argument. Tab 3 is the only tab that also syncs the newest dynamic id
     * with ChatLocalConfig and posts ClearRemindEvent.
     */
    private var mTabType = 1
    private var mTabTypeName = "全部"

    /**
     * Zero-based index of the last page requested; refresh sets it back to 0.
     */
    private var mCurrentPage = 0

    private lateinit var mPresenter: DynamicContract.DynamicListPresenter

    private var dynamicBinder: DynamicListBinder? = null

    /**
     * Handed to the adapter on refresh and appended to on load-more; ChangeDynamicEvent writes
     * into it directly, so it must stay the adapter's list.
     */
    private val items = Items()
    /**
     * -1 means no video row is chosen; the binder only sees changes at scroll idle or in
     * firstFind.
     */
    private var playPosition = -1//当前处于屏幕中动态位置
    override fun initMembers() {
        // Keys match those written by newInstance; a missing argument falls back to tab 1 and
        // "全部".
        mTabType = arguments?.getInt("type") ?: 1
        mTabTypeName = arguments?.getString("typeName", "全部") ?: "全部"
        mPresenter = DynamicBasePresenter(this)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_dynamic_list
    }

    override fun initWidgets() {
        // activity!! throws if the fragment is not attached when widgets are set up.
        dynamicBinder = DynamicListBinder(activity!!, this, mTabType)
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = MultiTypeAdapter()
        // Only DynamicBean is registered, so every adapter item is a DynamicBean; the casts in the
        // update loops below rely on this.
        mAdapter.register(DynamicBean::class.java, dynamicBinder!!)
        recyclerView.adapter = mAdapter
        // With change animations off, notifyItemChanged redraws a row without a cross-fade. The
        // cast throws if the animator is not a SimpleItemAnimator, and that is caught.
        try {
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Two decorations stack: the custom divider drawable, when it loads, plus a 1dp vertical
        // gap.
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.custom_divider)
        drawable?.let { dividerItemDecoration.setDrawable(it) }
        recyclerView.addItemDecoration(dividerItemDecoration)
        val decoration = VerticalItemSpaceDecoration(1.dp)
        recyclerView.addItemDecoration(decoration)
        val activity = activity!! as BaseMFragmentActivity
        // Keeps the base pickup handling and adds a local update of the row with that dynamicId.
        pickupViewImp = object : DynamicPickupViewImpl<Any>(activity) {
            override fun pickupSuccess(
                dynamicId: Long,
                ids: Array<String>,
                message: List<PickupResult.MessageBean>,
                commentId: Long
            ) {
                super.pickupSuccess(dynamicId, ids, message, commentId)
                pickUpSuccess(dynamicId)
            }
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                findPlayPosition(recyclerView, dx, dy)
            }

            // At idle the binder's old position is read before it is overwritten, so startPlay
            // runs only when the chosen video changed. For example, binder at 2 and playPosition 4
            // gives setPlayPosition(4) then startPlay; both at 4 starts nothing.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position: Int = dynamicBinder!!.getPlayPosition()
                    dynamicBinder?.setPlayPosition(playPosition)
                    if (position != playPosition) {
                        dynamicBinder?.startPlay()
                    }
                }
            }
        })
        // Greet results stay subscribed until ON_DESTROY. Each result goes to PickupHelper with
        // this fragment's hashCode, the same value onPickUp passes to PickupHelper.pickUp.
        GreetManager.getInstance()
            .observeGreets()
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(this as LifecycleOwner, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe(object : EmptyObserver<GreetObserverModel>() {
                override fun onNext(greetObserverModel: GreetObserverModel) {
                    Logger.info("mmmm", "RxGreet onNext")
                    PickupHelper.dealPickResult(
                        mActivity,
                        greetObserverModel,
                        pickupViewImp!!,
                        pickupViewImp!!,
                        this@DynamicListFragment.hashCode()
                    )
                }
            })
    }

    override fun setEventsListeners() {
        // The @Subscribe handlers below run on the main thread because of ThreadMode.MAIN.
        EventBus.getDefault().register(this)
        // A refresh always reloads from page 0, whatever was loaded before.
        refreshLayout.setOnRefreshListener {
            mCurrentPage = 0
            mPresenter.loadDynamics(mTabType, mCurrentPage)
        }
        refreshLayout.setOnLoadmoreListener {
            // The page number goes up before the request is made and is rolled back in
            // onDynamicsLoaded if the request fails.
            mCurrentPage += 1
            mPresenter.loadDynamics(mTabType, mCurrentPage)
        }
        // Closing hides the bar and also resets the manager's publish state, not just the view.
        ivClose.setOnClickListener {
            rlPublishState.visibility = View.GONE
            PublishProgressManager.getInstance().reset()
        }
        tvPublishAgain.setOnClickListener {
        }
        PublishProgressManager.getInstance().addListener(this)

        // Each UserNameEvent's uid and remark are applied to matching rows; a null uid or remark
        // becomes an empty string, and the subscription ends at ON_DESTROY.
        RxBus.getInstance().toObservable(UserNameEvent::class.java).subscribeOn(Schedulers.computation()).`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this as LifecycleOwner, Lifecycle.Event.ON_DESTROY))).subscribe{//用户备注修改
            updateRemark(it.uid ?: "", it.nickname, it.remark ?: "")
        }

    }

    override fun initData(bundle: Bundle?) {
        // Starts the first load through the refresh listener, so page 0 follows the same path as a
        // pull-to-refresh.
        refreshLayout.autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The EventBus and PublishProgressManager listeners are released in onDestroy, matching
        // setEventsListeners, rather than with the view.
        EventBus.getDefault().unregister(this)
        PublishProgressManager.getInstance().removeListener(this)
    }

    /**
     * Playback is stopped and the binder's player released together with the view, before
     * onDestroy runs.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dynamicBinder?.stopPlay()
        dynamicBinder?.release()
    }

    override fun getLifecycleOwner() = this as LifecycleOwner
    override fun setPresenter(t: DynamicContract.DynamicListPresenter?) {

    }

    /**
     * Both spinners are finished whichever request returned. In check mode, posts with a live
     * roomId are dropped. The emptiness tests below use the raw list rather than newData, so a
     * page whose posts were all filtered still keeps load-more enabled.
     */
    override fun onDynamicsLoaded(page: Int, success: Boolean, list: MutableList<DynamicBean>?, err: String?) {
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadmore()
        if (success) {
            val newData = list?.filter {
                if (AppConfig.getInstance().isCheckMode) {
                    it.live?.roomId == null
                } else {
                    true
                }
            } ?: listOf()
            // A refresh replaces the rows and resets playPosition to -1, so the binder does not
            // keep an index from the old list.
            if (page == 0) {//下拉刷新
                if (list.isNullOrEmpty()) {
                    items.clear()
                    mAdapter.items = items
                } else {
                    items.clear()
                    items.addAll(newData)
                    mAdapter.items = items
                }
                playPosition = -1
                dynamicBinder?.setPlayPosition(playPosition)
            } else {//上拉加载更多
                // Load-more appends after the existing rows; an empty page adds nothing.
                if (!list.isNullOrEmpty()) {
                    items.addAll(newData)
                }
            }
            mAdapter.notifyDataSetChanged()
            // An empty page from the server marks the end, which stops further load-more.
            refreshLayout?.setLoadmoreFinished(list.isNullOrEmpty())//设置是否还有下一页
            if (page == 0) {
                // After a refresh, the first visible video is picked once layout has settled.
                firstFind()
            }
            if (page == 0) {
                // On tab 3 the first entry's id is stored as both the max and the local max id.
                // setUserVisibleHint then sees them equal until maxDynamicId is raised elsewhere.
                // ClearRemindEvent is posted only while the fragment is visible.
                if (!list.isNullOrEmpty() && mTabType == 3) {
                    ChatLocalConfig.getInstance().setMaxLocalDynamicId(list[0].id)
                    ChatLocalConfig.getInstance().setMaxDynamicId(list[0].id)
                    if (isFragmentVisible()) {
                        EventBus.getDefault().post(ClearRemindEvent())
                    }
                }
            }
            // The empty view is driven by the adapter count after filtering, not by the raw list.
            rlEmptyContainer?.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
        } else if (page > 0 && page == mCurrentPage) {
            mCurrentPage = page - 1
        }
    }

    /**
     * The count moves by one relative to the current value, up when like is 1 and down otherwise.
     * updateLike, by contrast, sets the absolute count. Every row with that id is notified.
     */
    override fun onDynamicUpdated(response: MomentLikeBean?) {
        for ((index, dynamicBean) in mAdapter.items.withIndex()) {
            dynamicBean as DynamicBean
            if (response != null && dynamicBean.id == response.dynamicId) {
                dynamicBean.like = response.like == 1
                if (response.like == 1) {//点赞
                    dynamicBean.likeNum = dynamicBean.likeNum + 1
                } else {//取消点赞
                    dynamicBean.likeNum = dynamicBean.likeNum - 1
                }
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun onBannersLoaded(config: ArrayList<Banner>?) {
        if (config.isNullOrEmpty()) {
            return
        }
    }

    override fun onFollowClick(userId: String?, follow: Boolean) {
    }

    override fun onCommentDeleted(parentReplyId: Long?, commentId: Long) {
    }

    override fun onUserLoaded(user: OtherUserBean?) {
    }

    /**
     * 点赞、取消点赞事件
     * @param dynamicId
     * @param isLike
     * @param likeCount
     */
    private fun updateLike(dynamicId: Long,isLike: Boolean,likeCount: Int) {
        // Sets the like state and total count exactly as given by the event.
        for ((index, dynamicBean) in mAdapter.items.withIndex()) {
            dynamicBean as DynamicBean
            if (dynamicBean.id == dynamicId) {
                dynamicBean.like = isLike
                dynamicBean.likeNum = likeCount
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * 动态备注名更新
     */
    private fun updateRemark(uid: String, nickName: String?, remark:String) {
        // Matches by author uid, so every post by that user gets the new remark and is redrawn.
        for ((index, dynamicBean) in mAdapter.items.withIndex()) {
            dynamicBean as DynamicBean
            if (dynamicBean.uid == uid) {
                dynamicBean.remark = remark
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Removes only the first match. The loop breaks right away because the list it is iterating
     * has just been changed.
     */
    override fun onDynamicDeleted(dynamicId: Long) {
        for ((index, dynamicBean) in mAdapter.items.withIndex()) {
            dynamicBean as DynamicBean
            if (dynamicBean.id == dynamicId) {
                (mAdapter.items as MutableList<out Any?>).removeAt(index)
                mAdapter.notifyDataSetChanged()
                break
            }
        }
        rlEmptyContainer?.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun onLikeClick(bean: DynamicBean?) {
        bean?.let {
            // The current like state is sent so the presenter knows which direction to toggle.
            mPresenter.likeDynamic(mActivity, bean.id, bean.like)
        }
    }

    override fun onCommentClick(bean: DynamicBean?) {
        // Rows with id 0 never open details; a comment tap opens the detail screen in comment mode
        // and scrolled to its last item.
        if (bean != null && context != null && bean.id != 0L) {
            DynamicDetailActivity.start(
                this,
                bean,
                true,
                requestCode = REQUEST_GO_DETAIL,
                isScrollerLastItem = true
            )
        }
    }

    override fun onUserClick(userId: String?) {//跳转主页
        OtherInfoActivity.start(context, userId)
    }

    override fun onImageClick(bean: DynamicBean?, imageBean: DynamicImageBean?) {
        // The tapped image's position in pics is used as the start index; indexOf returns -1 if
        // that image is not in the list.
        ImageBrowserActivity.start(
            mActivity,
            bean!!.pics.map { it.imgUrl },
            bean.pics!!.indexOf(imageBean),
            false
        )
    }

    override fun onPickUp(userId: String?, dynamicId: Long) {
        if (userId != null) {
            // A null userId sends no request.
            PickupHelper.pickUp(arrayOf(userId), dynamicId, hashCode())
        }
    }

    override fun onDynamicClick(bean: DynamicBean?) {
        // A second tap in quick succession is dropped before any navigation.
        if (Utils.isFastDoubleClick()) {
            return
        }
        bean?.let {
            // Posts with id 0 are treated as having no detail page, so nothing opens.
            val realData = if (bean.id != 0L) {
                it
            } else {
                null
            }
            realData?.let {
                DynamicDetailActivity.start(
                    this,
                    it,
                    false,
                    requestCode = REQUEST_GO_DETAIL,
                    isScrollerLastItem = false
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: Event.OnSwitchAutoPickUpSuccessEvent) {

    }

    override fun onDeleteDynamic(dynamicBean: DynamicBean?) {
    }

    /**
     * Every row with the id is marked picked up, whether the result came from the greet stream or
     * from a DynamicEvent.
     */
    private fun pickUpSuccess(dynamicId: Long) {
        for ((index, dynamicBean) in mAdapter.items.withIndex()) {
            dynamicBean as DynamicBean
            if (dynamicBean.id == dynamicId) {
                dynamicBean.isPickUp = true
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Replaces the reply count with the event's absolute value.
     */
    private fun updateCommentCount(dynamicId: Long, count: Int) {
        for ((index, dynamicBean) in mAdapter.items.withIndex()) {
            dynamicBean as DynamicBean
            if (dynamicBean.id == dynamicId) {
                dynamicBean.replyNum = count
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * On tab 3 a larger stored max id triggers a refresh, equal ids clear the reminder, and a
     * smaller one does nothing. The ?. makes the refresh a no-op before the view exists. The
     * binder is told about visibility on every tab.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (mTabType == 3) {
            val maxDynamicId = ChatLocalConfig.getInstance().maxDynamicId
            val maxLocalDynamicId = ChatLocalConfig.getInstance().maxLocalDynamicId
            if (maxDynamicId > maxLocalDynamicId) {//有新的数据
                refreshLayout?.autoRefresh()
            } else if (maxDynamicId == maxLocalDynamicId) {//无新的数据，清除榜单提醒数
                EventBus.getDefault().post(ClearRemindEvent())
            }
        }

        dynamicBinder?.setVisibleToUser(isVisibleToUser, true)
    }

    override fun onVideoClick(bean: DynamicBean?, view: View) {
        if (bean == null) {
            return
        }
        // The binder is told before the player screen opens. The result comes back as
        // REQUEST_GO_VIDEO_PLAY and causes a full redraw.
        dynamicBinder?.onEnterVideoPlay(bean)
        DynamicVideoPlayActivity.start(this, bean, false, REQUEST_GO_VIDEO_PLAY, view)
    }

    override fun onResume() {
        super.onResume()
        // Playback is resumed by the binder, which decides what resumes.
        dynamicBinder?.resumePlay()
    }

    override fun onPause() {
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(event: DynamicEvent) {
        // Types 2 and 1 are compared as literals; other types are ignored.
        if (event.type == DynamicEvent.TYPE_CHANGE_GREET) {//搭讪成功
            pickUpSuccess(event.dynamicId)
        } else if (event.type == 2) {//评论数量变化
            updateCommentCount(event.dynamicId, event.replyNmu)
        } else if (event.type == 1) {//点赞事件
            updateLike(event.dynamicId,event.isLike,event.likeNum)
        } else if (event.type == DynamicEvent.TYPE_DELETE_DYNAMIC) {//删除动态事件
            onDynamicDeleted(event.dynamicId)
        }
    }

    /**
     * 列表内容有变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(event: ChangeDynamicEvent) {
        // A parcel copy is stored, so the list does not share the event's object, and the row's
        // existing distance is carried over. For example, a row at distance 3.2 keeps 3.2 even if
        // the incoming bean holds another value.
        if (event.bean != null) {
            for ((index, any) in items.withIndex()) {
                if (any is DynamicBean) {
                    if (event.bean.id == any.id) {
                        val distance = any.distance
                        val cloneBean = ParcelableUtils.copy(event.bean as Parcelable) as DynamicBean
                        cloneBean.distance = distance
                        items[index] = cloneBean
                        mAdapter.notifyItemChanged(index)
                        break
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The two request codes are matched in onActivityResult; MSG_HIDE_TIP is matched in
         * handleMessage.
         */
        private const val REQUEST_GO_DETAIL = 10//去详情
        private const val REQUEST_GO_VIDEO_PLAY = 11//去播放
        private const val MSG_HIDE_TIP = 512
        /**
         * The argument keys must stay in sync with initMembers.
         */
        fun newInstance(tabType: Int, tabTypeName: String): DynamicListFragment {
            val args = Bundle()
            args.putInt("type", tabType)
            args.putString("typeName", tabTypeName)
            val fragment = DynamicListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_GO_VIDEO_PLAY) {
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * States as handled: -1 shows a fresh sending bar, 1 updates progress, 2 shows success, 3
     * shows failure with retry controls, and 0 hides the bar. Returns early when the view is gone.
     */
    override fun onProgress(publishState: Int, mediaType: Int, videoPath: String?, progress: Int) {
        if (rlPublishState == null) {
            return
        }
        if (publishState == -1) {
            progressBar.progressDrawable = resources?.getDrawable(R.drawable.progress_dynamic_publish)
            ivState.setImageResource(R.drawable.icon_moments_sending)
            tvState.setText(R.string.dynamic_state_publishing)
            ivClose.visibility = View.GONE
            tvPublishAgain.visibility = View.GONE
            rlPublishState.visibility = View.VISIBLE
        } else if (publishState == 1) {
            // The animated setProgress overload exists only from API 24, so older devices jump
            // straight to the value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(progress, true)
            } else {
                progressBar.progress = progress
            }
            // If the bar was closed or never opened by state -1, a progress update rebuilds and
            // shows it.
            if (rlPublishState.visibility == View.GONE) {
                progressBar.progressDrawable = resources?.getDrawable(R.drawable.progress_dynamic_publish)
                ivState.setImageResource(R.drawable.icon_moments_sending)
                tvState.setText(R.string.dynamic_state_publishing)
                ivClose.visibility = View.GONE
                tvPublishAgain.visibility = View.GONE
                rlPublishState.visibility = View.VISIBLE
            }
        } else if (publishState == 2) {
            if (rlPublishState.visibility == View.GONE) {
                rlPublishState.visibility = View.VISIBLE
            }
            // mediaType 1 shows the publish-success text; any other value shows the upload-success
            // text.
            if(mediaType == 1){
                tvState.setText(R.string.dynamic_state_publish_success)
            }else{
                tvState.setText(R.string.dynamic_state_upload_success)
            }
            ivState.setImageResource(R.drawable.icon_moments_send_ok)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(progress, true)
            } else {
                progressBar.progress = progress
            }
            // After 2000 ms handleMessage hides the bar, resets the manager and refreshes the
            // list.
            handler.sendEmptyMessageDelayed(MSG_HIDE_TIP, 2000)
        } else if (publishState == 3) {
            // Failure sets the progress only when the bar was hidden; otherwise the last value
            // stays and only the drawable changes to the failure style.
            if (rlPublishState.visibility == View.GONE) {
                rlPublishState.visibility = View.VISIBLE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(progress, true)
                } else {
                    progressBar.progress = progress
                }
            }
            ivState.setImageResource(R.drawable.icon_moments_send_fail)
            tvState.setText(R.string.dynamic_state_publish_fail)
            ivClose.visibility = View.VISIBLE
            tvPublishAgain.visibility = View.VISIBLE
            progressBar.progressDrawable =
                resources?.getDrawable(R.drawable.progress_dynamic_publish_fail)
        } else if (publishState == 0) {
            rlPublishState.visibility = View.GONE
        }
    }

    //滚动情况下寻找播放位置
    fun findPlayPosition(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only updates the playPosition field; the binder is told when scrolling goes idle. The
        // start is the first visible row with a playable video.
        if (mAdapter == null) {
            return
        }
        val baseline = recyclerView.baseline
        val layoutManager = recyclerView.layoutManager
        if (layoutManager !is LinearLayoutManager) {
            return
        }
        val firstVisibleItem: Int = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()
        // -1 when no row in the visible range has a playable video.
        val newPlayPosition = (firstVisibleItem..lastVisibleItem).firstOrNull {
            isVideoDynamic(it)
        } ?: -1
        if (newPlayPosition >= 0) {
            val firstView = layoutManager.findViewByPosition(newPlayPosition) ?: return
            val playView = firstView.findViewById<View>(R.id.rlVideo) ?: return
            if (dy > 0) {//上滑
                Logger.debug(
                    TAG,
                    "playView.top = " + playView.top + "------ firstView.top = " + firstView.top +
                            "\nscreen.height = " + ScreenUtils.getScreenHeight(context) + "------ playView.height = " + playView.height + "-------position" + newPlayPosition +
                            "------recyclerView.height" + recyclerView.height
                )
                if (firstView.top < 0) {
                    // Scrolling up with the row's top above the list, a video more than 40% off
                    // the top passes play to the next row if that row is a video. For example,
                    // playView.height 500 gives a threshold of -200, so playView.top 100 and
                    // firstView.top -310 give -210, which moves on.
                    if (playView.top + firstView.top < -playView.height * 0.4) {//播放区域超过40%翻页
                        playPosition =
                            if (newPlayPosition < mAdapter!!.itemCount && isVideoDynamic(
                                    newPlayPosition + 1
                                )
                            )
                                newPlayPosition + 1 else -1
                    }
                } else if (firstView.top > 0) {
                    // With the row starting below the top, the video is chosen once more than 40%
                    // of its height lies above the list's bottom edge.
                    if (recyclerView.height - (playView.top + firstView.top) > playView.height * 0.4) {//播放区域超过40%翻页
                        playPosition =
                            if (isVideoDynamic(newPlayPosition)) newPlayPosition else -1
                    }
                }
            } else if (dy < 0) {//下滑
                Logger.debug(
                    TAG,
                    "playView.top = " + playView.top + "------ firstView.top = " + firstView.top +
                            "\nscreen.height = " + ScreenUtils.getScreenHeight(context) + "------ playView.height = " + playView.height + "-------position" + newPlayPosition +
                            "------recyclerView.height" + recyclerView.height
                )
                if (firstView.top < 0) {
                    // Scrolling down, a top-clipped video is chosen again once less than 40% of it
                    // is hidden above the list.
                    if (playView.top + firstView.top > -playView.height * 0.4) {
                        playPosition =
                            if (isVideoDynamic(newPlayPosition)) newPlayPosition else -1
                    }
                } else if (firstView.top > 0 && recyclerView.height - (playView.top + firstView.top) < playView.height * 0.4) {//播放区域小于40%
                    playPosition =
                        if (newPlayPosition > 0 && isVideoDynamic(newPlayPosition - 1)) newPlayPosition - 1 else -1
                }
            }
        } else {
            // With no video visible, the position clears.
            playPosition = -1
        }

    }

    /**
     * 判断当前位置的dynamic是否为视频类型
     */
    private fun isVideoDynamic(index: Int): Boolean {
        // True only for an in-range index whose videoInfo exists with a non-empty videoUrl; any
        // other index gives false.
        if (mAdapter == null) {
            return false
        }
        if (index >= 0 && index < mAdapter!!.itemCount) {
            if ((mAdapter!!.items[index] as DynamicBean).videoInfo != null) {
                if (!(mAdapter!!.items[index] as DynamicBean).videoInfo.videoUrl.isNullOrEmpty()) {
                    return true
                }
            }
            return false
        }
        return false
    }

    /**
     * 第一次获取视频位置
     */
    private fun firstFind() {
        // The 500 ms delay lets the list lay out new data before visible positions are read. No
        // view means nothing is scheduled.
        view?.let {
            it.postDelayed({
                if (recyclerView != null) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager !is LinearLayoutManager) {
                        return@postDelayed
                    }
                    val firstVisibleItem: Int = layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()
                    val newPlayPosition = (firstVisibleItem..lastVisibleItem).firstOrNull {
                        isVideoDynamic(it)
                    } ?: -1
                    this.playPosition = newPlayPosition
                    dynamicBinder?.let { dynamicBinder ->
                        val position: Int = dynamicBinder.getPlayPosition()
                        // Only a changed position is stored in the binder, and that row is redrawn
                        // rather than started directly; -1 redraws nothing.
                        if (position != this.playPosition) {
                            dynamicBinder?.setPlayPosition(this.playPosition)
                            if (this.playPosition >= 0) {
                                mAdapter.notifyItemChanged(this.playPosition)
                            }
                        }
                    }
                }
            }, 500)
        }

    }

    /**
     * MSG_HIDE_TIP arrives from the delayed send in the success branch of onProgress; other
     * messages only reach the base handler.
     */
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        if (msg != null && msg.what == MSG_HIDE_TIP) {
            rlPublishState.visibility = View.GONE
            PublishProgressManager.getInstance().reset()
            refreshLayout.autoRefresh()
        }
    }
}
