/*
 * Shows the current user's received gifts in a grid list, or an empty view when there are none or
 * the fetch fails. The base activity's hooks wire it up: initWidgets builds the adapter and item
 * decoration, setEventsListeners binds the back button, and initData sets the texts and calls
 * loadGift. The adapter is lateinit, so initWidgets must have run before any fetch result reaches
 * onNext.
 */
package com.zenlemex.chatapp.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.lormedex.calridex.ui.widget.recyclerview.GridItemDecoration
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ErrorHandlingObserver
import com.zenlemex.chatapp.d.UserRepository
import com.zenlemex.chatapp.model.MyGiftModel
import com.zenlemex.chatapp.widgets.item.MyGiftItemBinder
import com.llanyu.yll.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_my_gift.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.UiUtils

/**
 * Description:收到的礼物
 */
class MyGiftActivity : BaseMFragmentActivity() {

    /**
     * Created in initWidgets and filled only by loadGift's onNext; reading it before initWidgets
     * runs throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MultiTypeAdapter
    override fun getLayoutRes(): Int {
        return R.layout.activity_my_gift
    }

    override fun initWidgets() {
        //添加自定义view
        adapter = MultiTypeAdapter()
        // Each MyGiftModel item in the list is drawn by MyGiftItemBinder, the only type registered
        // here.
        adapter.register(MyGiftModel::class.java, MyGiftItemBinder())
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            GridItemDecoration(
                4,
                UiUtils.dpToPx(7),
                UiUtils.dpToPx(10),
                true
            )
        )
    }

    override fun setEventsListeners() {
        rlBack.setOnClickListener() {
            onBackPressed()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvTitle.text = UiUtils.getString(R.string.user_my_gift)
        tvEmpty.text = UiUtils.getString(R.string.my_gift_empty)
        loadGift()
    }

    /**
     * Fetches gifts for the stored user id and switches between the list and the empty view;
     * AutoDispose ends the subscription at ON_DESTROY, so a late result is not delivered to this
     * activity's views.
     */
    private fun loadGift() {
        val userId = UserInfoConfig.getInstance().id
        UserRepository.getInstance().fetchReceivedGifts(userId, false)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ErrorHandlingObserver<List<MyGiftModel>>() {
                // A failed fetch shows the same empty view as an empty result, after the base
                // observer's own error handling runs.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    empty_view.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }

                override fun onNext(t: List<MyGiftModel>) {
                    // An empty result hides the list but leaves any earlier adapter items in
                    // place.
                    if (t.isEmpty()) {
                        empty_view.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    } else {
                        empty_view.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        // setItems swaps the whole list, so a full notifyDataSetChanged is needed
                        // for the RecyclerView to redraw.
                        adapter.setItems(t)
                        adapter.notifyDataSetChanged()
                    }

                }

            })
    }


}
