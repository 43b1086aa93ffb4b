/*
 * Private conversation variant: it forwards each gift emitted by the activity-scoped
 * RongConversationGiftPlayViewModel directly to sendGift, without mapping, until ON_DESTROY. It
 * reports that it is not in a room and uses the ONLY_GIFT_EFFECT play type. The base class reads
 * both values when it builds the animation.
 */
package com.gj.rong.gift

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.rong.viewmodel.RongConversationGiftPlayViewModel
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class RongConversationGiftPlayFragment : ChatGiftPlayFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): RongConversationGiftPlayFragment {
            return RongConversationGiftPlayFragment()
        }
    }

    private lateinit var viewModel: RongConversationGiftPlayViewModel

    override fun initMembers() {
        super.initMembers()
        viewModel = ViewModelProvider(requireActivity()).get(RongConversationGiftPlayViewModel::class.java)
    }

    override fun initData(bundle: Bundle?) {
        viewModel.onSendGift
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { gift ->
                sendGift(gift)
            }
    }

    override fun isInRoom() = false

    override fun getPlayType() = FullScreenAnimation.ONLY_GIFT_EFFECT
}
