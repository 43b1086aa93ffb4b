/*
 * Plays gift animations in the fragment's effectView through a FullScreenAnimation, and gives
 * subclasses hooks to feed gifts into it. initMembers builds the animation from the overridable
 * isInRoom and getPlayType, then wires two callbacks: one inflates the three-gift combo stub, and
 * the other routes avatar clicks to a profile screen unless filtered. Subclasses push gifts with
 * sendGift or addReceivedGift, and getGiftQueue and clearGiftQueue read or empty the animation's
 * queue. The animation is cleared when the view is destroyed, and the effect manager is released
 * when the fragment is destroyed.
 */
package com.gj.rong.gift

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.logger.Logger
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.effect.GJEffectManager
import com.gj.rong.R
import kotlinx.android.synthetic.main.fragment_chat_gift_play.*
import kotlinx.android.synthetic.main.fragment_chat_gift_play.view.*
import tv.zenlemex.core.util.UiUtils
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue

/**
 *  Default play layout show to android
 */
open class ChatGiftPlayFragment : BaseKotlinFragment() {

    private lateinit var animation: FullScreenAnimation

    override fun getLayoutRes(): Int = R.layout.fragment_chat_gift_play

    override fun initMembers() {
        animation = FullScreenAnimation(isInRoom(), getPlayType())
        animation.initGiftPlayUI(effectView)

        // The stub null check skips inflation once the stub can no longer be found in the view, so
        // repeated calls do not touch it again.
        animation.init3BatterTemplateUI = {
            if (view!!.viewStubThreeGiftBatter != null) {
                val stub = view!!.viewStubThreeGiftBatter
                stub.visibility = View.VISIBLE
                animation.inflateThreeGiftBatterLayout(mRootView)
            }
        }

        animation.clickBatterAvatarListener = {
            onAvatarClick(it)
        }
    }

    private fun onAvatarClick(uid: String) {
        // Subclasses return true from isFilterAvatarClickEvent to stop navigation to the profile
        // screen.
        if (isFilterAvatarClickEvent()) return
        Logger.d("点击礼物弹幕准备跳转 ... $uid")
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", uid).navigation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        animation.clear()
    }

    /**
     * Send gift to full screen
     *
     * @param gift the gift item
     */
    protected fun sendGift(gift: GiftPlayData) {
        animation.onSendGift(gift)
    }

    /**
     * 获取当前礼物队列，动画未初始化时返回空队列
     */
    fun getGiftQueue(): PriorityBlockingQueue<GiftPlayData> {
        // Before initMembers has run, a new empty queue is returned instead of touching the
        // lateinit field; adding to that queue does not reach the animation.
        if (!this::animation.isInitialized) return PriorityBlockingQueue()
        return animation.giftQueue
    }

    /**
     * 新的礼物更新到队列中
     */
    protected fun addReceivedGift(queue: LinkedBlockingQueue<GiftPlayData>) {
        animation.addReceivedGift(queue)
    }

    /**
     * 清除礼物队列
     */
    fun clearGiftQueue() {
        // Unlike getGiftQueue, this method, sendGift and addReceivedGift need initMembers to have
        // run first.
        animation.clearGiftQueue()
    }

    override fun onDestroy() {
        // The effect manager is obtained for the application context, not for this fragment's
        // view.
        GJEffectManager.getInstance(UiUtils.getContext()).release()
        super.onDestroy()
    }

    /**
     * 是否过滤礼物弹幕的头像点击事件
     */
    open fun isFilterAvatarClickEvent() = false

    /**
     * 是否在房间内
     */
    open fun isInRoom() = true

    /**
     *  0 代表公共轮播礼物弹幕
     *  2 代表私信聊天界面的礼物弹幕
     */
    open fun getPlayType() = FullScreenAnimation.DANMU_AND_EFFECT
}
