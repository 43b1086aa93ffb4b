/*
 * Shows a paged list of users who liked the current user, and a prompt to open VIP when vipLevel
 * is 0. initData loads page 1, and each load-more asks for the page after the last one that
 * arrived. Each response is added to the items gathered so far, and setItems marks date labels
 * before handing the list to the adapter. A payment event hides the prompt and reloads page 1.
 * Greets observed from GreetManager pass through PickupHelper to the pickup view, whose success
 * callback marks the greeted rows.
 */
package com.zenlemex.chatapp.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.event.OnPaySuccessEvent
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.EmptyObserver
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.chat.GreetObserverModel
import com.zenlemex.chatapp.chat.GreetManager
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.friends.PickupViewImp
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.model.WhoLikeMeData
import com.zenlemex.chatapp.model.response.WhoLikeMeResponse
import com.zenlemex.chatapp.d.UserRepository
import com.zenlemex.chatapp.widgets.item.WhoLikeMeItemViewBinder
import com.llanyu.yll.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils

class WhoLikeMeFragment : BaseKotlinFragment(), OnLoadmoreListener {
    private var isSuccess = false
    private lateinit var adapter: MultiTypeAdapter
    private var items: Items? = null

    /**
     * Assigned in initMembers and dereferenced with !! in the greet observer, so greet events must
     * not arrive before initMembers has run.
     */
    private var pickupViewImp: PickupViewImp<Any>? = null
    override fun getLayoutRes(): Int {
        return R.layout.fragment_who_like_me
    }

    /**
     * Page number of the request in flight or about to be sent; getData always requests this
     * value.
     */
    private var page = 1

    /**
     * Last page whose response arrived; stays unchanged when a request fails, so the next
     * load-more retries the same page.
     */
    private var loadedPage = 0

    private var mDataSet = HashSet<String>()

    override fun initWidgets() {
        // Only load-more paging is used here; pull-to-refresh stays off.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        // Paired with the unregister in onDestroy, so payment events reach onMainEvent for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this)
        // vipLevel 0 shows the VIP prompt and hides the tips line, and the liked-by count appears
        // only when lmNum is non-zero.
        if (UserInfoConfig.getInstance().vipLevel == 0) {
            requireView().findViewById<RelativeLayout>(R.id.rlDefault).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTips).visibility = View.GONE
            if (UserInfoConfig.getInstance().lmNum != 0) {
                requireView().findViewById<TextView>(R.id.tvNumDes).visibility =
                    View.VISIBLE
                // For lmNum 12 the value passed is "12人", which generateSpanBuilder highlights
                // inside the formatted string.
                requireView().findViewById<TextView>(R.id.tvNumDes)
                    .setText(
                        generateSpanBuilder(
                            R.string.like_u_total_num,
                            "${UserInfoConfig.getInstance().lmNum}人"
                        )
                    )
            } else {
                requireView().findViewById<TextView>(R.id.tvNumDes).visibility = View.GONE
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlDefault).visibility = View.GONE
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        adapter = MultiTypeAdapter()
        // The binder gets the host activity and an empty callback; a null activity here would
        // throw.
        adapter.register(WhoLikeMeData::class.java, WhoLikeMeItemViewBinder(activity!!,
            { }
        )
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Greet events are dropped automatically at ON_DESTROY, so no manual dispose is needed.
        GreetManager.getInstance().observeGreets()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : EmptyObserver<GreetObserverModel>() {
                override fun onNext(greetObserverModel: GreetObserverModel) {
                    Logger.info("mmmm", "RxGreet onNext")
                    PickupHelper.dealPickResult(
                        mActivity,
                        greetObserverModel,
                        pickupViewImp!!,
                        null,
                        activity?.hashCode() ?: 0
                    )
                }
            })
    }

    override fun initMembers() {
        val activity: BaseMFragmentActivity =
            mActivity as BaseMFragmentActivity
        // Uses the host activity as a BaseMFragmentActivity; the cast throws if the fragment is
        // hosted elsewhere.
        pickupViewImp = object : PickupViewImp<Any>(activity) {
            override fun pickupSuccess(
                ids: Array<String>, message: List<PickupResult.MessageBean>,
                time: Long
            ) {
                super.pickupSuccess(ids, message, time)
                // Scans every adapter row and refreshes only rows whose uid was just greeted and
                // not yet flagged, so rows that are already marked trigger no redraw.
                val list = adapter.items
                for (i in list.indices) {
                    val `object` = list[i]
                    if (`object` is WhoLikeMeData) {
                        if (ids.asList().contains(`object`.uid) && `object`.isManualGreet != 1) {
                            `object`.isManualGreet = 1
                            adapter.notifyItemChanged(i)
                        }
                    }
                }
            }
        }
    }

    override fun setEventsListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(this)
        requireView().findViewById<TextView>(R.id.tvOpenVip).setOnClickListener {
            val url = WebConstants.getFullWebMDomain(
                WebConstants.VIP_CENTER
            )
            // defaultFlags is also the request code that onActivityResult compares against.
            UrlActivity.start(mActivity, url, false, defaultFlags)
        }
    }

    override fun initData(bundle: Bundle?) {
        getData()
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        // The next page follows the last page that loaded successfully.
        page = loadedPage + 1
        getData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnPaySuccessEvent?) {
        // After a payment the VIP prompt is hidden and the list is reloaded from the first page.
        requireView().findViewById<RelativeLayout>(R.id.rlDefault).visibility = View.GONE
        page = 1
        getData()
    }

    private fun getData() {
        // Ends any pending load-more or refresh spinner before the request; the response handler
        // ends them again after data arrives.
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        UserRepository.getInstance().fetchWhoLikeMe(page)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<WhoLikeMeResponse>() {
                override fun onNext(t: WhoLikeMeResponse) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    // Recorded only on success, so onLoadmore moves forward past this page only
                    // after it has arrived.
                    loadedPage = page

                    // The outer items here is the fragment field, not the local being declared.
                    // Page 1 starts a fresh list. Later pages copy the earlier rows and append, so
                    // after pages 1 and 2 of 10 rows each the list holds 20.
                    var items = if (page == 1) Items() else Items(items!!)
                    items.addAll(t.list)
                    this@WhoLikeMeFragment.items = items
                    // An empty first page shows tvEmpty. A later empty page keeps the earlier rows
                    // but does not call setItems.
                    if (items?.size!! > 0) {
                        setItems(items)
                        requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvTips).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvTips).visibility = View.GONE
                    }
                }


            })

    }

    /**
     * Assumes every item is a WhoLikeMeData, since each one is cast. Sets the label on the first
     * row of each date. For dates a, a, b, getIndex returns 0, 0 and 2, so rows 0 and 2 get
     * labels. Flags are only set here, never cleared, so rows carried over from earlier pages keep
     * theirs.
     */
    fun setItems(items: Items) {
        for (item in items) {
            val comparator = getIndex(items as List<WhoLikeMeData>, (item as WhoLikeMeData).date)
            if (comparator >= 0) {
                items[comparator].isShowLabel = true
            }
        }
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    /**
     * Linear search that returns the first index with an equal date, or -1 if none matches.
     */
    private fun getIndex(arr: List<WhoLikeMeData>, value: String): Int {
        val size = arr.size
        for (i in 0 until size) {
            if (arr[i].date == value) return i
        }
        return -1
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == defaultFlags) {

        }
    }

    /**
     * Splits the formatted text into three colored spans around the first occurrence of sStr. For
     * a 20-character string with sStr at index 5 and length 3, the spans cover 0–5 and 8–20 in the
     * 333333 color and 5–8 in the other color.
     */
    private fun generateSpanBuilder(msgResId: Int, sStr: String): SpannableStringBuilder {
        val str = UiUtils.getString(msgResId, sStr)
        val firstIndex = str.indexOf(sStr)
        val length = sStr.length
        val builder = SpannableStringBuilder(str)
        builder.setSpan(
            ForegroundColorSpan(UiUtils.getColorById(R.color.a_bg_color_333333)),
            0,
            firstIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(
                UiUtils.getColorById(
                    R.color.color_FF7166F9
                )
            ),
            firstIndex,
            firstIndex + length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(UiUtils.getColorById(R.color.a_bg_color_333333)),
            firstIndex + length,
            str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }

    companion object {
        fun newInstance(): WhoLikeMeFragment {
            return WhoLikeMeFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initWidgets, so the bus stops holding this fragment after
        // it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
