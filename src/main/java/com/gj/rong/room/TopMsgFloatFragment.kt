/*
 * Shows pinned room messages from the RxBus as floating cards in the llContent column, and only
 * two reusable TopMsgFloat views exist to show them. Each incoming message is queued after an 800
 * ms delay. showNextTopMsg then polls the queue into whichever view reports isExpired, removing
 * that view and adding it back at the bottom. When a card finishes, the onNext callback removes it
 * and pulls the next queued message. A LayoutTransition slides cards in from the left and back
 * out, fading as they move.
 */
package com.gj.rong.room

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.RxBus
import com.gj.rong.R
import com.gj.rong.event.AvatarClickEvent
import com.gj.rong.room.message.RoomCustomerAtMessage
import com.gj.rong.room.message.RoomCustomerLowMessage
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.SimpleUserInfo
import com.gj.rong.utils.dpToPx
import com.gj.rong.widget.TopMsgFloat
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import java.util.concurrent.LinkedBlockingQueue
import tv.zenlemex.core.log.Logger

private const val SHOW_TAG = "SHOW_TAG"

class TopMsgFloatFragment : BaseKotlinFragment(), TopMsgClickListener {

    /**
     * Unbounded queue, so put never blocks; messages wait here while both views are busy.
     */
    private val topMsgQueue = LinkedBlockingQueue<RoomCustomerMessage>()

    private lateinit var firstView: TopMsgFloat

    private lateinit var secondView: TopMsgFloat

    /**
     * Passed into both TopMsgFloat constructors; stays false when there are no arguments or the
     * key is absent.
     */
    private var showTag = false
    private lateinit var viewModel: RoomViewModel //房间viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            showTag = it.getBoolean(SHOW_TAG)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getLayoutRes() = R.layout.fragment_top_msg_float

    override fun initWidgets() {
        super.initWidgets()

        val layoutTransition = LayoutTransition()
        layoutTransition.setAnimator(LayoutTransition.APPEARING, getAppearingAnimation())
        // Appearing and disappearing both run for 300 ms, and appearing starts with no delay.
        layoutTransition.setDuration(LayoutTransition.APPEARING, 300)
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0)
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, getDisappearingAnimation())
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 300)
        val llContent = requireView().findViewById<LinearLayout>(R.id.llContent)
        llContent.layoutTransition = layoutTransition

        // Scoped to the activity, so the same instance is shared with other components of that
        // activity.
        viewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
        // context!! throws if the fragment is not attached at this point.
        firstView = TopMsgFloat(context!!, showTag)
        firstView.setNextMsgListener(this)
        secondView = TopMsgFloat(context!!, showTag)
        secondView.setNextMsgListener(this)
    }

    override fun setEventsListeners() {
        RxBus.getInstance().toObservable(RoomCustomerMessage::class.java)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                Logger.warn(TAG, "有新置顶消息，添加到轮询队列")
                // Queueing and showing both wait 800 ms; each message gets the same delay, so
                // arrival order is kept.
                handler.postDelayed({
                    topMsgQueue.put(it)
                    showNextTopMsg(it.extra.user.identity)
                }, 800)
            }, { it.printStackTrace() })

    }

    /**
     * If both views are busy, the message stays queued until an onNext call frees a view.
     */
    private fun showNextTopMsg(identity: Int) {
        val idleView = getIdleView()
        if (idleView != null) {
            Logger.warn(TAG, "有空闲view，显示新消息")
            val next = topMsgQueue.poll()
            if (next != null) {
                val llContent = requireView().findViewById<LinearLayout>(R.id.llContent)
                // Removing and re-adding the view moves it to the bottom of the column and plays
                // the appearing animation again.
                llContent.removeView(idleView)
                if (next is RoomCustomerMessage) {
                    idleView.showMessage(next.extra)
                } else if (next is RoomCustomerLowMessage) {
                    idleView.showMessage(next.extra)
                } else if (next is RoomCustomerAtMessage) {
                    idleView.showMessage(next.extra)
                }
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Leaves an 8 dp gap above each card.
                lp.topMargin = 8.dpToPx()
                llContent.addView(idleView, lp)
            }
        }
    }

    private fun getIdleView(): TopMsgFloat? {
        // firstView is preferred; null means neither view has expired yet.
        return if (firstView.isExpired()) {
            firstView
        } else if (secondView.isExpired()) {
            secondView
        } else {
            null
        }
    }

    /**
     * Forwards avatar taps on the RxBus as an AvatarClickEvent for other subscribers.
     */
    override fun onAvatarClick(userInfo: SimpleUserInfo) {
        RxBus.getInstance().send(AvatarClickEvent(userInfo))
    }

    /**
     * Called by a card when it is done; removing it plays the disappearing animation, and then the
     * freed view can take the next message.
     */
    override fun onNext(view: View, identity: Int) {
        val llContent = requireView().findViewById<LinearLayout>(R.id.llContent)
        llContent.removeView(view)
        showNextTopMsg(identity)
    }

    /**
     * Both views are cleared once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        firstView.clear()
        secondView.clear()
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun getAppearingAnimation(): Animator {
        val animatorSet = AnimatorSet()

        // The target is null because LayoutTransition applies the animator to each child it
        // animates; -360 dp starts the card off to the left.
        val tx = ObjectAnimator.ofFloat(null, "translationX", (-360).dpToPx().toFloat(), 0F)
        //目标view透明度从0 到1
        val alpha = ObjectAnimator.ofFloat(null, "Alpha", 0F, 1F)
        animatorSet.playTogether(tx, alpha)
        return animatorSet
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun getDisappearingAnimation(): Animator {
        val animatorSet = AnimatorSet()
        // Mirror of the appearing animation: the card slides from 0 to -360 dp while fading from 1
        // to 0.
        val tx = ObjectAnimator.ofFloat(null, "translationX", 0F, (-360).dpToPx().toFloat())
        //目标view透明度从1到0
        val alpha = ObjectAnimator.ofFloat(null, "Alpha", 1F, 0F)
        animatorSet.playTogether(tx, alpha)
        return animatorSet
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores showTag in the arguments so it is available again when onViewCreated reads it.
         */
        fun newInstance(showTag: Boolean) =
            TopMsgFloatFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(SHOW_TAG, showTag)
                }
            }
    }


}
