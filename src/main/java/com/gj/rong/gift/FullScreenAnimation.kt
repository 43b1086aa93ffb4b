/*
 * Plays incoming gifts in two ways: full-screen effects shown one at a time in a GJEffectView, and
 * a row of three combo banners showing the sender, the gift and its counts. All work goes through
 * a main-thread Handler. onSendGift posts a message, and onSendGiftSuccess then sends the gift to
 * the effect queue, the banner slots, or both, depending on playType. Effects loop by peeking
 * giftQueue, loading and starting the effect; its end listener posts a teardown and then the next
 * play. Call initGiftPlayUI before effects play, and call inflateThreeGiftBatterLayout and set
 * both lambdas before grouped gifts arrive.
 */
package com.gj.rong.gift

import android.animation.AnimatorSet
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.lormedex.calridex.live.ui.GiftAnimations
import com.lormedex.calridex.model.GiftEffectViewData
import com.lormedex.calridex.model.GiftEffectViewHolder
import com.lormedex.calridex.ui.ShadowGradientTextView
import com.gj.upload.task.DefaultGJEffectSource
import com.gj.basemodule.image.ImageLoaderFacade
import com.gj.effect.AnimMixInfo
import com.gj.effect.EffectListener
import com.gj.effect.GJEffectLoadListener
import com.gj.effect.GJEffectManager
import com.gj.effect.GJEffectResult
import com.gj.effect.GJEffectView
import com.gj.rong.R
import com.umeng.analytics.MobclickAgent
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue

/**
 * Function: 礼物全屏动效
 */
class FullScreenAnimation(private val isInRoom: Boolean, private val playType: Int = DANMU_AND_EFFECT) {
    /**
     * Invoked at the start of every batterHandle call, before the slots are read; it must be
     * assigned before the first grouped gift, or the lateinit access throws.
     */
    lateinit var init3BatterTemplateUI: () -> Unit
    /**
     * Receives the uid string stored in the clicked avatar's tag_second tag.
     */
    lateinit var clickBatterAvatarListener: (String) -> Unit
    /**
     * Assigned by initGiftPlayUI; any effect load or teardown before that throws on the lateinit
     * access.
     */
    private lateinit var effectView: GJEffectView
    /**
     * 是否 正在显示 礼物 动效
     */
    private var isGiftShowing: Boolean = false

    /**
     * 等待展示的 礼物队列
     */
    val giftQueue = PriorityBlockingQueue<GiftPlayData>()

    /**
     * 礼物 布局的容器
     */
    private var giftEffectLayouts: MutableList<RelativeLayout> = ArrayList()
    /**
     * Parallel to giftEffectLayouts: the entry at index i holds the state and hide-message id of
     * the layout at index i. initGiftEffectData fills it.
     */
    private val giftEffectDatas: MutableList<GiftEffectViewData> = ArrayList()

    companion object {
        // Both the effect queue and the banners are used; ONLY_BATTER_DANMU skips the effect
        // queue, and ONLY_GIFT_EFFECT skips the banners.
        const val DANMU_AND_EFFECT = 0
        const val ONLY_BATTER_DANMU = 1//只显示成组礼物栏
        const val ONLY_GIFT_EFFECT = 2//只显示礼物动画

        private const val TAG = "FullScreenAnimation"

        /**
         * 礼物特效隐藏 时间
         */
        private const val GIFT_SHOW_TIME = 3500

        /**
         * 第一个effect view
         */
        private const val MSG_GIFT_EFFECT_VIEW1 = 0x1101

        /**
         * 第二个effect view
         */
        private const val MSG_GIFT_EFFECT_VIEW2 = 0x1102

        /**
         * 第三个effect view
         */
        private const val MSG_GIFT_EFFECT_VIEW3 = 0x1103

        /**
         * 主动发送礼物成功
         */
        private const val MSG_SEND_GIFT_SUCCESS = 0x1106
        /**
         * 显示GIF动效
         */
        private const val MSG_SHOW_GIF_GIFT_SUCCESS = 0x1107
        /**
         * GIF动效播放完毕
         */
        private const val MSG_SHOW_GIF_GIFT_END = 0x1108
    }

    /**
     * Set by clear and never reset. It makes late load callbacks return early and stops the next
     * effect from being scheduled.
     */
    private var isCleared: Boolean = false
    private val gjEffectListener = object : EffectListener {
        override fun onEffectEnd() {
            // Every finished effect goes through recyclerGiftEffect, which tears down the view and
            // requests the next queued play.
            recyclerGiftEffect()
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so every
     * message case below runs on that thread in posting order.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // The ids 0x1101 to 0x1103 map to banner slots 0 to 2 and hide that banner when
                // its display time runs out.
                MSG_GIFT_EFFECT_VIEW1 -> showGiftEffectEndAnim(giftEffectLayouts[0])
                MSG_GIFT_EFFECT_VIEW2 -> showGiftEffectEndAnim(giftEffectLayouts[1])
                MSG_GIFT_EFFECT_VIEW3 -> showGiftEffectEndAnim(giftEffectLayouts[2])
                MSG_SEND_GIFT_SUCCESS -> onSendGiftSuccess((msg.obj as GiftPlayData))
                MSG_SHOW_GIF_GIFT_SUCCESS -> showGiftAnimation()
                // Clearing the flag here, before the next-play message posted right after it is
                // handled, lets showGiftAnimation start the next effect.
                MSG_SHOW_GIF_GIFT_END -> {
                    isGiftShowing = false
                    effectView.release()
                    effectView.removeAllViews()
                    effectView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Plays at most one effect at a time. It peeks at the queue head and spends one of its plays.
     * The item leaves the queue only when its count drops below 1, so an item with giftNum 3 plays
     * three times: 3→2 stays, 2→1 stays, 1→0 is polled.
     */
    private fun showGiftAnimation() {
        if (isGiftShowing) {
            Logger.debug(TAG, "正在显示动画...")
            return
        }

        // On an empty queue nothing happens and isGiftShowing stays false, so the next offer or
        // kick starts playback.
        giftQueue.peek()?.apply {
            this.giftNum = this.giftNum - 1
            // Set before the asynchronous load, so kicks that arrive while it loads return early
            // instead of starting a second effect.
            isGiftShowing = true
            if (this.giftNum < 1) {
                giftQueue.poll()
            }

            GJEffectManager.getInstance(UiUtils.getContext())
                    .setEffectSource(DefaultGJEffectSource())
                    .load(this.effectPath, null, object : GJEffectLoadListener {
                        override fun onLoadComplete(result: GJEffectResult?) {
                            if (isCleared) return
                            Logger.debug(TAG, "showGifEffect...MSG_SHOW_GIF_GIFT_SUCCESS " + this@apply.effectPath)
                            if (result != null) {
                                // Passes the sender and gift details to the effect so it can show
                                // them over the animation.
                                result.mixInfo = AnimMixInfo(this@apply.nickname,
                                        this@apply.avatar, this@apply.luckyBoxGiftName,
                                        this@apply.effectText, this@apply.effectImage,
                                        this@apply.effectExtra)

                                effectView.apply {
                                    setConfig(result)
                                    visibility = View.VISIBLE
                                }
                                effectView.start(gjEffectListener)

                            } else {
                                // A failed load does not restore the decremented count, so the
                                // failure uses up one play before the next is tried.
                                Logger.info(TAG, "showGifEffect...礼物动效播放失败，播放下一个", true)
                                isGiftShowing = false
                                handler.sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS)
                            }
                        }
                    })
        }
    }

    /**
     * Sends one gift down the effect path, the banner path, or both. For example, with effectPath
     * set, giftNum 2, groupCount 5 and playType 0, it queues two effect plays and also updates a
     * banner. With playType ONLY_BATTER_DANMU, only the banner runs.
     */
    private fun onSendGiftSuccess(it: GiftPlayData) {
        if (!TextUtils.isEmpty(it.effectPath) && playType != ONLY_BATTER_DANMU && it.giftNum > 0) {
            giftQueue.offer(it)
            handler.sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS)
        }
        if (it.groupCount > 0 && playType != ONLY_GIFT_EFFECT) {
            batterHandle(it)
        }
    }

    /**
     * Posting instead of calling directly means gifts are handled on the Handler's thread, in
     * arrival order.
     */
    fun onSendGift(gift: GiftPlayData) {
        Logger.info(TAG, "onSendGift androidEffect :" + gift.effectPath, true)
        Message.obtain().apply {
            what = MSG_SEND_GIFT_SUCCESS
            obj = gift
            handler.sendMessage(this)
        }
    }

    /**
     * The guard lets each showing be torn down once. END is posted before the next-play message,
     * so the Handler handles it first, which resets isGiftShowing and clears the view before the
     * next load starts.
     */
    private fun recyclerGiftEffect() {
        if (!isGiftShowing) return
        handler.sendEmptyMessage(MSG_SHOW_GIF_GIFT_END)
        if (isCleared) return
        Logger.debug(TAG, "准备去播放下一个...")
        handler.sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS)
    }

    /**
     * Two paths. A slot that is already visible only refreshes its counts and texts and plays a
     * pulse. A hidden slot gets a full bind with avatar, icon and tags, plays the entrance
     * animations, and is then made visible. Both paths restart the slot's hide timer, so repeated
     * combos keep the banner on screen.
     */
    private fun showBatterGiftsEffect(layModeGroup: RelativeLayout, dataModeGroup: GiftEffectViewData) {
        val holder = layModeGroup.tag as GiftEffectViewHolder
        if (layModeGroup.visibility == View.VISIBLE) {
            holder.tvGiftGroupCount.text = UiUtils.getString(R.string.group_gift_num,
                    dataModeGroup.groupCount)
            // A count of 1 hides the per-group multiplier.
            holder.tvGroupGiftNum.visibility = if (dataModeGroup.giftNum == 1) View.GONE else View.VISIBLE
            holder.tvGroupGiftNum.text = UiUtils.getString(R.string.group_gift_num,
                    dataModeGroup.giftNum)
            holder.ivActivityIcon.visibility = if (dataModeGroup.isActivityFlag) View.VISIBLE else View.GONE
            holder.background.setBackgroundResource(GiftAnimations.getGiftBackgroundRes(dataModeGroup))
            // The continue marker shows only when both the group count and the gift count are
            // above 1; for example, groupCount 3 with giftNum 1 hides it.
            val isBatterGift = dataModeGroup.groupCount > 1 && dataModeGroup.giftNum > 1
            holder.tvContinue.visibility = if (isBatterGift) View.VISIBLE else View.GONE

            val set = AnimatorSet()
            // The highlight and the stars listener are used only for counts of 66 or more; 65 gets
            // the pulse alone.
            val canShowHighLight = dataModeGroup.giftNum >= 66
            val contentAnim = GiftAnimations.pulseScale(holder.tvGiftGroupCount)
            if (!canShowHighLight) {
                set.play(contentAnim)
            } else {
                //高光只有66个及以上的礼物才播放
                val highLight = GiftAnimations.slideAndFadeIn(holder.bgHighLight)
                set.play(contentAnim).with(highLight)
            }

            // showType 2 selects the lucky-box wording, and isInRoom selects between the two
            // variants of each wording.
            if (dataModeGroup.showType == 2) {
                holder.tvGiftName.text = UiUtils.getString(if (isInRoom) R.string.send_to_lucky_box else R.string.send_lucky_box_gift,
                        dataModeGroup.giftName)
            } else {
                holder.tvGiftName.text = UiUtils.getString(if (isInRoom) R.string.send_to else R.string.send_gift,
                        dataModeGroup.giftName)
            }
            set.start()

            if (canShowHighLight) {
                set.addListener(BatterGiftsUpdateStarsListener(holder, set))
            }
        } else {
            ImageLoaderFacade.getInstance().loadWithResourceIds(holder.ivAvatar.context, holder.ivAvatar, dataModeGroup.avatar,
                    R.drawable.bg_head_default, R.drawable.bg_head_default)

            ImageLoaderFacade.getInstance().loadWithResourceIds(holder.ivAvatar.context, holder.ivGiftIcon, dataModeGroup.giftIcon,
                    R.drawable.bg_head_default, R.drawable.bg_head_default)

            // The avatar click listener set in initGiftEffectView reads the uid back from
            // tag_second.
            holder.ivAvatar.setTag(R.id.tag_first, dataModeGroup.nickname)
            holder.ivAvatar.setTag(R.id.tag_second, dataModeGroup.uid)
            holder.ivAvatar.setTag(R.id.tag_three, dataModeGroup.avatar)
            holder.tvNickname.text = dataModeGroup.nickname

            if (dataModeGroup.showType == 2) {
                holder.tvLuckyBox.visibility = View.VISIBLE
            } else {
                holder.tvLuckyBox.visibility = View.GONE
            }

            if (dataModeGroup.showType == 2) {
                holder.tvGiftName.text = UiUtils.getString(if (isInRoom) R.string.send_to_lucky_box else R.string.send_lucky_box_gift,
                        dataModeGroup.giftName)
            } else {
                holder.tvGiftName.text = UiUtils.getString(if (isInRoom) R.string.send_to else R.string.send_gift,
                        dataModeGroup.giftName)
            }
            holder.tvGroupGiftNum.visibility = if (dataModeGroup.giftNum == 1) View.GONE else View.VISIBLE
            holder.tvGroupGiftNum.text = UiUtils.getString(R.string.group_gift_num,
                    dataModeGroup.giftNum)
            holder.tvGiftGroupCount.text = UiUtils.getString(R.string.group_gift_num,
                    dataModeGroup.groupCount)
            holder.ivActivityIcon.visibility = if (dataModeGroup.isActivityFlag) View.VISIBLE else View.GONE
            holder.background.setBackgroundResource(GiftAnimations.getGiftBackgroundRes(dataModeGroup))
            // A result of -1 leaves the highlight background as it was.
            val bgRes = GiftAnimations.getGiftIconRes(dataModeGroup)
            if (bgRes != -1) {
                holder.bgHighLight.setBackgroundResource(bgRes)
            }

            val contentSlide = GiftAnimations.nudgeRight(holder.content)
            val nickname = GiftAnimations.fadeIn(holder.tvNickname)
            val content = GiftAnimations.fadeIn(holder.tvGiftName)
            val icon = GiftAnimations.fadeIn(holder.ivGiftIcon)
            val count = GiftAnimations.fadeIn(holder.tvGiftGroupCount)
            val head = GiftAnimations.fadeIn(holder.ivAvatar)
            val contentAnim = GiftAnimations.pulseScale(holder.tvGiftGroupCount)

            val set = AnimatorSet()
            val isBatterGift = dataModeGroup.groupCount > 1 && dataModeGroup.giftNum > 1
            holder.tvContinue.visibility = if (isBatterGift) View.VISIBLE else View.GONE
            val canShowHighLight = dataModeGroup.giftNum >= 66
            if (!canShowHighLight) {
                // The slide plays first; after it, the count pulse and all fade-ins run together.
                set.play(contentAnim).after(contentSlide).with(nickname)
                        .with(content).with(icon).with(count).with(head)
            } else {
                //高光只有66个及以上的礼物才播放
                val highLight = GiftAnimations.slideAndFadeIn(holder.bgHighLight)
                set.play(contentAnim).with(highLight).after(contentSlide).with(nickname)
                        .with(content).with(icon).with(count).with(head)
            }

            set.start()

            if (canShowHighLight) {
                set.addListener(BatterGiftsEntranceStarsListener(holder, set))
            }
            // Made visible only after binding, so the next gift for this slot takes the update
            // path above.
            layModeGroup.visibility = View.VISIBLE
        }
        // Dropping any pending hide message first means the banner hides 3500 ms after its latest
        // update, not after its first.
        handler.removeMessages(dataModeGroup.msgWhat)
        handler.sendEmptyMessageDelayed(dataModeGroup.msgWhat, GIFT_SHOW_TIME.toLong())
    }

    /**
     * INVISIBLE keeps the view's space in the layout and marks the slot as free for batterHandle,
     * which tests for anything other than VISIBLE.
     */
    private fun showGiftEffectEndAnim(view: View) {
        view.clearAnimation()
        view.visibility = View.INVISIBLE
    }

    /**
     * Picks a banner slot in three passes. First, a visible slot with the same uid and giftId is
     * updated in place. Otherwise, a free slot is taken, searching from the last index down.
     * Otherwise, the cheapest visible slot is replaced, with ties going to the later index: prices
     * 10, 5, 5 select index 2. The slots must already exist from inflateThreeGiftBatterLayout.
     */
    private fun batterHandle(addItem: GiftPlayData) {
        init3BatterTemplateUI()
        var lastVisibleIndex = giftEffectLayouts.size - 1
        var minGiftPrice = Int.MAX_VALUE
        giftEffectLayouts.indices.forEach { i ->
            if (giftEffectLayouts[i].visibility == View.VISIBLE) {
                val giftData = giftEffectDatas[i]
                if (giftData.giftPrice <= minGiftPrice) {
                    minGiftPrice = giftData.giftPrice
                    lastVisibleIndex = i
                }
                // giftId is compared as a string because the slot data stores it as text.
                if (addItem.uid == giftData.uid &&
                        addItem.giftId.toString() == giftData.giftId) {
                    setGiftEffectData(addItem, giftData)
                    showBatterGiftsEffect(giftEffectLayouts[i], giftData)
                    return
                }
            }
        }

        for (i in giftEffectLayouts.indices.reversed()) {
            if (giftEffectLayouts[i].visibility != View.VISIBLE) {
                val giftData = giftEffectDatas[i]
                setGiftEffectData(addItem, giftData)
                showBatterGiftsEffect(giftEffectLayouts[i], giftData)
                return
            }
        }
        val giftData = giftEffectDatas[lastVisibleIndex]
        handler.removeMessages(giftData.msgWhat)
        // Hiding first, after cancelling the old timer, makes showBatterGiftsEffect take the full
        // entrance path for the new sender.
        giftEffectLayouts[lastVisibleIndex].visibility = View.INVISIBLE
        setGiftEffectData(addItem, giftData)
        showBatterGiftsEffect(giftEffectLayouts[lastVisibleIndex], giftData)
    }

    /**
     * Overwrites every display field of the slot but keeps its msgWhat, so the slot's hide-message
     * id never changes. In a room the lucky-box name is shown instead of the plain gift name.
     */
    private fun setGiftEffectData(addItem: GiftPlayData,
                                  giftEffectViewData: GiftEffectViewData) {
        giftEffectViewData.isVisible = true
        giftEffectViewData.giftNum = addItem.giftNum
        giftEffectViewData.groupCount = addItem.groupCount
        giftEffectViewData.giftId = addItem.giftId.toString()
        giftEffectViewData.giftPrice = addItem.giftPrice
        giftEffectViewData.giftName = if (isInRoom) addItem.luckyBoxGiftName else addItem.giftName
        giftEffectViewData.giftIcon = addItem.giftIcon
        giftEffectViewData.nickname = addItem.nickname
        giftEffectViewData.avatar = addItem.avatar
        giftEffectViewData.uid = addItem.uid
        // Records the same 3500 ms that showBatterGiftsEffect uses directly for the hide timer.
        giftEffectViewData.visibleTime = GIFT_SHOW_TIME

        val showType = addItem.showType
        // A null showType becomes 0, which selects the non-lucky-box texts.
        giftEffectViewData.showType = showType ?: 0
    }

    /**
     * isCleared is set first, so recyclerGiftEffect posts only the teardown and not the next play.
     * That teardown is posted after all pending messages have been removed, including banner hide
     * timers and unprocessed sends, so it still runs.
     */
    fun clear() {
        isCleared = true
        handler.removeCallbacksAndMessages(null)
        recyclerGiftEffect()
    }

    fun clearGiftQueue() {
        // Drops only gifts that are waiting; an effect already playing runs to its end.
        giftQueue.clear()
    }

    /**
     * The kick returns early while an effect is showing; the added items then play through the
     * end-listener loop.
     */
    fun addReceivedGift(queue: LinkedBlockingQueue<GiftPlayData>) {
        giftQueue.addAll(queue)
        handler.sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS)
    }

    fun initGiftPlayUI(effectView: GJEffectView) {
        this.effectView = effectView
    }

    fun inflateThreeGiftBatterLayout(rootView: View) {

        /**
         * 初始化 combo 3个礼物节点
         */
        val gift_effect_1 = rootView.findViewById<RelativeLayout>(R.id.item_gift_group1)
        val gift_effect_2 = rootView.findViewById<RelativeLayout>(R.id.item_gift_group2)
        val gift_effect_3 = rootView.findViewById<RelativeLayout>(R.id.item_gift_group3)
        // Adding the slots in this order ties index 0 to 2 with the hide messages 0x1101 to 0x1103
        // created in initGiftEffectData.
        giftEffectLayouts.add(gift_effect_1)
        giftEffectLayouts.add(gift_effect_2)
        giftEffectLayouts.add(gift_effect_3)

        initGiftEffectView(gift_effect_1)
        initGiftEffectView(gift_effect_2)
        initGiftEffectView(gift_effect_3)

        // Must run after the layouts are added, because it creates one data entry for each layout
        // present.
        initGiftEffectData()

    }

    /**
     * Builds the view holder once and stores it as the layout's tag; showBatterGiftsEffect casts
     * that tag back to the holder on every update.
     */
    private fun initGiftEffectView(content: View) {
        //礼物节点依赖关系的初始化
        val holder = GiftEffectViewHolder().apply {
            tvNickname = content.findViewById<TextView>(R.id.tv_nickname)
            tvLuckyBox = content.findViewById<TextView>(R.id.tvLuckyBox)
            tvGiftName = content.findViewById<TextView>(R.id.tv_gift_name)
            tvGroupGiftNum = content.findViewById<TextView>(R.id.tv_group_gift_num)
            tvGiftGroupCount = content.findViewById<ShadowGradientTextView>(R.id.tv_gift_group_count)
            ivAvatar = content.findViewById<ImageView>(R.id.iv_avatar)
            ivAvatar.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    MobclickAgent.onEvent(UiUtils.getContext(), "clickHeadInGift")
                    // The safe cast skips the callback when the tag is missing or is not a String.
                    val uid = view.getTag(R.id.tag_second) as? String
                    if (uid != null) {
                        clickBatterAvatarListener(uid)
                    }

                }

            })
            ivGiftIcon = content.findViewById<ImageView>(R.id.iv_gift_icon)
            background = content.findViewById<View>(R.id.rl_bg_gift)
            tvContinue = content.findViewById<View>(R.id.tv_continue)
            bgHighLight = content.findViewById<View>(R.id.bg_high_light)
            starsImg = content.findViewById<LottieAnimationView>(R.id.iv_stars)
            ivActivityIcon = content.findViewById<View>(R.id.iv_activity_icon)
            this.content = content
        }
        content.tag = holder

    }

    private fun initGiftEffectData() {
        for (i in giftEffectLayouts.indices) {
            // msgWhat MSG_GIFT_EFFECT_VIEW1 + i gives 0x1101, 0x1102 and 0x1103, the three hide
            // cases in the Handler.
            giftEffectDatas.add(GiftEffectViewData(MSG_GIFT_EFFECT_VIEW1 + i))
        }

    }


}
