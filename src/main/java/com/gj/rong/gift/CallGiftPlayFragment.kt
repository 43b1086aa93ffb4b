/*
 * Plays gift animations during a call by feeding two streams from an activity-scoped view model
 * into the inherited chat gift player. Gifts to play go to sendGift, and received gifts go to
 * addReceivedGift. initMembers must run before initData, because the lateinit view model is first
 * used there.
 */
package com.gj.rong.gift

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.rong.viewmodel.CallGiftPlayViewModel
import com.gj.rong.viewmodel.CallGiftPlayViewModelFactory
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class CallGiftPlayFragment : ChatGiftPlayFragment() {

    private lateinit var toUid: String
    private lateinit var viewModel: CallGiftPlayViewModel

    override fun initMembers() {
        super.initMembers()
        toUid = arguments?.getString(EXTRA_UID) ?: ""
        viewModel = ViewModelProvider(requireActivity(), CallGiftPlayViewModelFactory(toUid)).get(CallGiftPlayViewModel::class.java)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        // Both subscriptions end at ON_DESTROY through AutoDispose, so no emission reaches the
        // fragment after it is destroyed.
        viewModel.giftPlayObservable.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe { this.sendGift(it) }
        viewModel.giftQueueObservable.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe { addReceivedGift(it) }
    }

    /**
     * The two hooks below tell the base class that avatar clicks are not filtered and that the
     * player is in a room.
     */
    override fun isFilterAvatarClickEvent(): Boolean {
        return false
    }

    override fun isInRoom(): Boolean {
        return true
    }

    companion object {

        private val EXTRA_UID = "extra_uid"

        @JvmStatic
        fun newInstance(toUid: String?): CallGiftPlayFragment {
            val fragment = CallGiftPlayFragment()
            val args = Bundle()
            args.putString(EXTRA_UID, toUid)
            fragment.arguments = args
            return fragment
        }
    }
}
