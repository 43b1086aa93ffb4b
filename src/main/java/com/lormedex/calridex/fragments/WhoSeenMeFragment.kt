/*
 * Shows a paged list of WhoLikeMeData entries fetched through UserRepository.fetchWhoLikeMe and
 * rendered by a MultiTypeAdapter with WhoSeenMeItemBinder, while non-VIP users get a VIP panel
 * with a highlighted total count instead. Loading starts on first visibility, on pull-to-refresh
 * or load-more, after a payment event, and when the activity-shared MessageViewModel reports a
 * positive seen count while the tab is selected. The flags hasSelected, isLoaded and hasSeenMeNum
 * gate the view-model triggers, and pager and items carry paging state from one request to the
 * next.
 */
package com.lormedex.calridex.fragments

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.lormedex.calridex.event.OnPaySuccessEvent
import com.lormedex.calridex.event.OnReadMeNumEvent
import com.lormedex.calridex.itembinder.WhoSeenMeItemBinder
import com.gj.basemodule.base.BaseFragment
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.danmu.UrlNavigator
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.gj.rong.conversations.viewmodel.MessageViewModel
import com.zenlemex.chatapp.d.UserRepository
import com.zenlemex.chatapp.model.WhoLikeMeData
import com.zenlemex.chatapp.model.response.WhoLikeMeResponse
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import kotlinx.android.synthetic.main.fragment_common_list.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

class WhoSeenMeFragment : BaseKotlinFragment() {

    /**
     * Null until the first page arrives; getListData treats null as no page loaded and requests
     * page 1 even for load-more.
     */
    private var items: Items? = null
    private lateinit var adapter : MultiTypeAdapter
    /**
     * Set once in onVisibleToUser; until then view-model updates never start a load.
     */
    private var hasSelected = false
    /**
     * True when the latest seenMeNum value was above zero.
     */
    private var hasSeenMeNum = false
    /**
     * Holds the latest seenMeTabSelected value.
     */
    private var isLoaded = false

    /**
     * Scoped to the activity, so this fragment reads the same MessageViewModel instance as other
     * fragments of that activity; requireActivity throws if first accessed while detached.
     */
    private val viewModel : MessageViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(MessageViewModel::class.java)
    }

    /**
     * Also called from the payment event, so for a VIP user it builds a new adapter and reattaches
     * it to the list each time.
     */
    override fun initWidgets() {
        // Non-VIP users see only the upsell panel and the total count; the early return leaves
        // adapter uninitialized, so setItems shows them no items.
        if(UserInfoConfig.getInstance().vipLevel == 0){
            rlDefault.visibility = View.VISIBLE
            val likeMe = UserInfoConfig.getInstance().lmNum
            if(UserInfoConfig.getInstance().lmNum == 0){
                tvNumDes.visibility = View.GONE
            }else{
                tvNumDes.visibility = View.VISIBLE
                // The count carries the 人 suffix so generateSpanBuilder can locate exactly that
                // text in the formatted string and color it.
                tvNumDes.text = generateSpanBuilder(R.string.like_u_total_num, "${UserInfoConfig.getInstance().lmNum}人")
            }
            return
        }else{
            rlDefault.visibility = View.GONE
        }
        adapter = MultiTypeAdapter()
        adapter.register(
            WhoLikeMeData::class.java, WhoSeenMeItemBinder()
        )

        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.adapter = adapter
    }

    override fun initMembers() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    override fun initData(bundle: Bundle?) {

        ivEmpty.setImageResource(R.drawable.ic_empty_blacklist)
        tvEmpty.setText(R.string.nobody_seen_me)

    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        //开通vip
        tvOpenVip.setOnClickListener {
            UrlNavigator.actionStart(mActivity, WebConstants.getFullWebMDomain(WebConstants.VIP_CENTER), false, BaseFragment.defaultFlags)

        }
        refreshLayout.setOnRefreshListener {
            getListData(true)
        }
        refreshLayout.setOnLoadmoreListener {
            // Pager is increased only when the next page arrives, so a retry asks for the same
            // page.
            getListData(false)
        }
        try {
            // Both observers require all three flags, so whichever value arrives last triggers the
            // refresh; for example, seen count 3 arriving after the first visibility and after
            // tab-selected true loads page 1.
            viewModel.seenMeNum.observe(LifecycleOwner { lifecycle }, Observer {
                hasSeenMeNum = it > 0
                if(hasSelected && isLoaded && hasSeenMeNum){
                    getListData(true)
                }
            })

            viewModel.seenMeTabSelected.observe(LifecycleOwner { lifecycle }, Observer {
                isLoaded = it
                if(it && hasSelected && hasSeenMeNum){
                    getListData(true)
                }

            })
        }catch (e : Exception){

        }
    }
    /**
     * Last page number successfully received; only onNext changes it, apart from the reset on
     * refresh.
     */
    private var pager = 1

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnPaySuccessEvent?) {
        // After payment the panel is hidden, the widgets are rebuilt (taking the VIP branch once
        // vipLevel is non-zero) and the list reloads from page 1.
        rlDefault.visibility = View.GONE
        initWidgets()
        getListData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnReadMeNumEvent?) {
        // Only a positive count updates the text; zero leaves the previous text and visibility
        // unchanged.
        if (event!!.getNum()>0){
            tvNumDes.visibility = View.VISIBLE
            tvNumDes.text = generateSpanBuilder(R.string.like_u_total_num, "${event!!.getNum()}人")
        }
    }

    /**
     * A refresh resets pager to 1; load-more asks for the page after pager, which advances when it arrives.
     */
    private fun getListData(isRefresh : Boolean){
        if(isRefresh){
            pager = 1
        }
        // Example: with pages 1 and 2 loaded, pager is 2 and load-more asks for 3; if that request
        // fails, pager stays 2.
        val page = if(isRefresh || items == null) 1 else pager + 1
        UserRepository.getInstance().fetchWhoLikeMe(page)
            .doOnError{
                // resetUIState closes the refresh or load-more indicator whatever the outcome,
                // including errors and disposal on pause.
                resetUIState(isRefresh)
            }
            .doFinally {
                resetUIState(isRefresh)
            }
            // disposed when the fragment pauses
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this , Lifecycle.Event.ON_PAUSE)))
            .subscribe(object : ErrorHandlingObserver<WhoLikeMeResponse>(){
                override fun onNext(data: WhoLikeMeResponse) {
                    pager = page
                    if(isRefresh){
                        // Success closes the indicator at once with no delay; the later doFinally
                        // call repeats the close.
                        refreshLayout.finishRefresh(0)
                    }else{
                        refreshLayout.finishLoadmore(0)
                    }
                    // Only a VIP refresh clears the shared seen count, so load-more pages leave it
                    // alone.
                    if(isRefresh && UserInfoConfig.getInstance().vipLevel !=0){
                        viewModel.clearSeenMeNum()
                    }
                    // On refresh the list starts empty; on load-more it copies the current list
                    // and appends, starting from an empty list if no earlier page has loaded.
                    val newItems: Items = if(isRefresh) Items() else Items(items ?: Items())
                    newItems.addAll(data.list)
                    items = newItems
                    // The adapter is only handed a non-empty list; an empty result just shows the
                    // empty view.
                    if(items?.size !=null && items!!.size>0){
                        setItems(items!!)
                        cLEmpty.visibility = View.GONE
                    }else{
                        cLEmpty.visibility = View.VISIBLE
                    }
                }
            })
    }
    private fun resetUIState(isRefresh: Boolean) {
        if(isRefresh){
            refreshLayout.finishRefresh()
        }else{
            refreshLayout.finishLoadmore()
        }

    }

    private fun setItems(items: Items) {
        // Non-VIP users never reach adapter creation in initWidgets, so this returns without
        // touching the list.
        if (!::adapter.isInitialized) return
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    /**
     * Loads page 1 only on the first visibility; later visits depend on refresh, payment or the
     * view-model triggers.
     */
    override fun onVisibleToUser() {
        Logger.info(TAG, "onVisibleToUser $hasSelected")
        if(!hasSelected ){
            hasSelected = true
            getListData(true)
            Logger.info(TAG, "onVisibleToUser getListData")
        }
    }


    /**
     * Colors the formatted text in three ranges: before sStr, sStr itself, and after it; for
     * example, with a 10-character string and sStr of length 2 at index 3, the spans cover 0–3,
     * 3–5 and 5–10.
     */
    private fun generateSpanBuilder(msgResId: Int, sStr: String): SpannableStringBuilder {
        val str = UiUtils.getString(msgResId, sStr)
        // indexOf takes the first occurrence, so the highlight lands on the earliest match of sStr
        // in the formatted text.
        val i = str.indexOf(sStr)
        val len = sStr.length
        val ssBuilder = SpannableStringBuilder(str)

        val blackSpan = ForegroundColorSpan(UiUtils.getColorById(R.color.a_bg_color_333333))
        val yellowSpan = ForegroundColorSpan(UiUtils.getColorById(R.color.color_FF7166F9))

        ssBuilder.setSpan(blackSpan, 0, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssBuilder.setSpan(
            yellowSpan, i, i + len,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ssBuilder.setSpan(
            ForegroundColorSpan(UiUtils.getColorById(R.color.a_bg_color_333333)), i + len, str.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return ssBuilder
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_common_list
    }

    /**
     * Pairs with the registration in initMembers; the isRegistered checks keep repeated register
     * or unregister calls from happening.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
