/*
 * Shows in-app notices as banners that slide down over the current activity, from one queue shared
 * by every screen. The top-level showNotice hands a notice to the current activity when it is a
 * NoticeHost. Each activity owns an InternalNoticeProxy, whose showNotice queues the notice and
 * posts MSG_NOTICE_SHOW to a main-looper Handler built around MessageHandler; pollBean then takes
 * the queue head and animates it in with animShow. A finished slide-in schedules either the next
 * show or a hide, and animHide slides the banner out and empties the queue. Lifecycle callbacks
 * decide when banners may appear: pause tears everything down and resume allows inflation again.
 */
package com.gj.basemodule.notice

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.gj.basemodule.BaseApp
import com.gj.basemodule.R
import tv.zenlemex.core.image.ImageManager
import tv.zenlemex.core.keyboard.util.WindowUtils
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils
import tv.zenlemex.core.util.VibrateUtils
import java.lang.ref.WeakReference
import java.util.LinkedList
import org.greenrobot.eventbus.EventBus

object InternalNoticeUtil {

    /**
     * Lives in the object rather than in a proxy, so every activity's proxy reads and empties the
     * same queue.
     */
    val noticeList = LinkedList<InternalNoticeBean>()

    @JvmStatic
    fun clearNotice() {
        noticeList.clear()
    }

    fun showNotice(msg: InternalNoticeBean) {
        // Nothing happens when there is no current activity or when it does not implement
        // NoticeHost.
        val activity = BaseApp.getCurrentActivityRef().get()
        if (activity is NoticeHost) {
            activity.onNotice(msg)
        }
    }

    class InternalNoticeProxy(activity: FragmentActivity) : LifecycleObserver {
        private val mActivity = WeakReference(activity)
        internal var mHandler: Handler? = null
            get() {
                if (field == null) {
                    field = Handler(Looper.getMainLooper(), MessageHandler(this))
                }
                return field
            }
        private var contentView: FrameLayout? = null
        internal var showingNotice: View? = null
        internal var showingNoticeMsg: InternalNoticeBean? = null
        internal var noticeView1: View? = null
        internal var noticeView2: View? = null
        internal var hideAnim: AnimatorSet? = null
        /**
         * Set only between ON_RESUME and ON_PAUSE; getNoticeView returns no view while it is
         * false.
         */
        private var isResumed = false

        init {
            activity.lifecycle.addObserver(this)
            contentView = activity.findViewById(android.R.id.content)
        }

        /**
         * noBlock runs only when the shared queue is empty.
         */
        internal fun pollBean(noBlock: () -> Unit) {
            val bean = noticeList.poll()
            if (bean != null) {
                showingNoticeMsg = bean
                // Drops any pending delayed MSG_NOTICE_SHOW_CALL posted by hideNotice, so it
                // cannot act on the notice about to appear.
                mHandler?.removeMessages(MSG_NOTICE_SHOW_CALL)
                // Marked SHOWING before the animation; animShow puts it back to INITIAL if no view
                // can be had.
                noticeState = NOTICE_STATE_SHOWING
                animShow(bean)
                // type -1 notices do not vibrate
                if (bean.type != -1) {
                    VibrateUtils.vibratePattern(
                        BaseApp.getCurrentActivityRef().get(),
                        longArrayOf(1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000),
                        false
                    )
                }
            } else {
                noBlock()
            }
        }

        /**
         * Two views take turns, so a new banner can slide in while the old one is still visible.
         * The first call inflates noticeView1. While noticeView1 is VISIBLE, noticeView2 is
         * returned and is inflated once. When hideNoticeView has set noticeView1 to GONE,
         * noticeView1 is reused.
         */
        private fun getNoticeView(): View? {
            if (!isResumed) return null
            return if (noticeView1 == null) {
                LayoutInflater.from(mActivity.get()).inflate(R.layout.layout_notice_view, null)
                    .also {
                        noticeView1 = it
                        initTouchView(noticeView1!!)
                    }
            } else {
                if (noticeView1?.visibility == View.VISIBLE) {
                    if (noticeView2 == null) {
                        LayoutInflater.from(mActivity.get()).inflate(R.layout.layout_notice_view, null)
                            .also {
                                noticeView2 = it
                                initTouchView(noticeView2!!)
                            }
                    }
                    return noticeView2
                }
                noticeView1
            }
        }

        private fun initTouchView(view: View) {
            view.setOnTouchListener(object : View.OnTouchListener {
                private var startY = 0f

                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> startY = event.y
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            // The move is measured from ACTION_DOWN to release. Down at y=20 and
                            // up at y=150 gives 130, which is over 100, so the banner hides and
                            // the event is consumed. Smaller moves return false, so the click
                            // listener still runs.
                            if (Math.abs(event.y - startY) > 100) {
                                animHide()
                                return true
                            }
                        }
                        else -> {
                        }
                    }
                    return false
                }
            })
        }

        private fun animShow(msg: InternalNoticeBean) {
            val view = getNoticeView() ?: run {
                noticeState = NOTICE_STATE_INITIAL
                showingNoticeMsg = null
                return
            }
            // The listeners are removed before cancel, so the hide's onAnimationEnd cannot remove
            // and clear the banner that is now being shown.
            hideAnim?.removeAllListeners()
            hideAnim?.cancel()
            hideAnim = null
            // The view is attached only once; a view still in the content frame keeps its layout
            // params.
            if (contentView?.indexOfChild(view) == -1) {
                val noticeViewLp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    UiUtils.dpToPx(76)
                )
                noticeViewLp.leftMargin = UiUtils.dpToPx(6)
                noticeViewLp.rightMargin = UiUtils.dpToPx(6)
                // A content frame with no top padding would put the banner under the status bar,
                // so the margin takes its height.
                if (contentView?.paddingTop == 0) {
                    noticeViewLp.topMargin = WindowUtils.getStatusBarHeight(mActivity.get())
                }
                mActivity.get()?.addContentView(view, noticeViewLp)
            }
            view.findViewById<TextView>(R.id.tvName).text =
                if (!msg.remark.isNullOrEmpty()) msg.remark else msg.nickname
            view.findViewById<TextView>(R.id.tvMsg).let {
                it.text = msg.content
                it.setTextColor(
                    if (msg.textColor != 0) msg.textColor else UiUtils.getColorById(
                        R.color.a_text_color_333333
                    )
                )
            }
            msg.avatar?.let {
                ImageManager.getInstance().newRequest().setModel(it)
                    .setPlaceholderRes(R.drawable.bg_user_default).setErrorRes(R.drawable.bg_user_default)
                    .into(mActivity.get(), view.findViewById(R.id.imgAvatar))
            }
            view.findViewById<ImageView>(R.id.btnRelay).setImageResource(
                when (msg.type) {
                    0 -> R.drawable.btn_message_hf_toast_video
                    1 -> R.drawable.btn_message_hf_toast_call
                    else -> R.drawable.btn_message_hf_toast_reply
                }
            )
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Taps that UiUtils.isRapidCall reports as too close together are ignored, so
                    // a tap burst posts only one event.
                    if (UiUtils.isRapidCall()) {
                        return
                    }
                    EventBus.getDefault().post(InternalNoticeEvent(msg))
                    animHide()
                }
            })
            showingNotice = view
            Logger.info("notice : anim :", "${msg.nickname}:${msg.content}")
            // Slides from 280 px above the resting place down to it, over 600 ms.
            val animator = ObjectAnimator.ofFloat(view, "translationY", -280f, 0f)
            val set = AnimatorSet()
            set.play(animator)
            set.duration = 600
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    view.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // A type -1 notice is not hidden on a timer; MSG_NOTICE_SHOW is posted after 1
                    // second. Every other type posts MSG_NOTICE_HIDE after 10 seconds.
                    if (msg.type == -1) {
                        mHandler?.sendEmptyMessageDelayed(
                            MSG_NOTICE_SHOW,
                            1000
                        )
                    } else {
                        mHandler?.sendEmptyMessageDelayed(MSG_NOTICE_HIDE, 10000)
                    }
                    // Once the new banner is in place, the other of the two views is removed, so
                    // only one stays attached.
                    if (view == noticeView1) {
                        hideNoticeView(noticeView2)
                    } else {
                        hideNoticeView(noticeView1)
                    }
                }
            })
            set.start()
        }

        internal fun animHide() {
            // Reset first, so a later showNotice or resumeNotice can post MSG_NOTICE_SHOW again
            // even while the slide-out runs.
            noticeState = NOTICE_STATE_INITIAL
            VibrateUtils.cancelVibrate(mActivity.get())
            // Cancels the 10-second auto-hide, so a banner hidden by a swipe or tap is not hidden
            // twice.
            mHandler?.removeMessages(MSG_NOTICE_HIDE)
            if (showingNotice == null) {
                return
            }
            val animator = ObjectAnimator.ofFloat(showingNotice!!, "translationY", 0f, -280f)
            hideAnim = AnimatorSet()
            hideAnim?.play(animator)
            hideAnim?.duration = 600
            hideAnim?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    showingNotice?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    hideNoticeView(noticeView1)
                    hideNoticeView(noticeView2)
                    showingNotice = null
                    showingNoticeMsg = null
                    hideAnim = null
                    // Hiding a banner also drops every notice still waiting in the shared queue,
                    // not only the one on screen.
                    clearNotice()
                }
            })
            hideAnim?.start()
        }

        internal fun hideNoticeView(view: View?) {
            if (view != null) {
                // GONE is the state getNoticeView checks when it chooses which of the two views to
                // reuse.
                view.visibility = View.GONE
                contentView?.removeView(view)
            }
        }

        @NoticeState
        internal var noticeState: Int = NOTICE_STATE_INITIAL

        fun resumeNotice() {
            if (noticeState != NOTICE_STATE_SHOWING) {
                noticeState = NOTICE_STATE_SHOWING
                mHandler?.sendEmptyMessage(MSG_NOTICE_SHOW)
            }
        }

        fun refreshNoticeMargin(isFullScreen: Boolean) {
            if (showingNotice != null) {
                val noticeViewLp = showingNotice!!.layoutParams as FrameLayout.LayoutParams
                noticeViewLp.topMargin =
                    if (isFullScreen) WindowUtils.getStatusBarHeight(mActivity.get()) else 0
            }
        }

        fun showNotice(msg: InternalNoticeBean) {
            // Notices with no repeatId, or a repeatId of "0", are deduplicated by msgId against
            // the banner on screen and against the queue. A notice with any other repeatId is
            // always queued, even when its msgId is already there.
            if (msg.repeatId.isNullOrEmpty() || msg.repeatId == "0") {
                if (msg.msgId == showingNoticeMsg?.msgId) {//正在显示中的消息
                    return
                }
                if (noticeList.find {
                        it.msgId == msg.msgId
                    } != null) {//消息队列中已经包含这条消息
                    return
                }
            }
            noticeList.add(msg)
            Logger.info("notice : add", "${msg.nickname}:${msg.content}")
            if (noticeState != NOTICE_STATE_SHOWING) {
                noticeState = NOTICE_STATE_SHOWING
                mHandler?.sendEmptyMessage(MSG_NOTICE_SHOW)
            }
        }

        fun hideNotice(delay: Long) {
            // Posts MSG_NOTICE_SHOW_CALL after delay; pollBean cancels it if another notice is
            // polled first.
            mHandler?.sendEmptyMessageDelayed(MSG_NOTICE_SHOW_CALL, delay)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun resume() {
            isResumed = true
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun pause() {
            // Removing all callbacks and messages at the end means no delayed show or hide fires
            // on a paused screen. The queue itself is left as it is.
            noticeState = NOTICE_STATE_INITIAL
            showingNoticeMsg = null
            hideAnim = null
            isResumed = false
            showingNotice = null
            VibrateUtils.cancelVibrate(mActivity.get())
            hideNoticeView(noticeView1)
            hideNoticeView(noticeView2)
            mHandler?.removeCallbacksAndMessages(null)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun stop() {
            // The queue is emptied only if this activity is still the current one. If another
            // activity has already become current, the notices left for it are kept.
            if (BaseApp.getCurrentActivityRef().get() == mActivity.get()) {
                clearNotice()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun destroy() {
            // Releases the views and the handler. A later mHandler read would still build a fresh
            // Handler through the getter.
            mHandler = null
            showingNotice = null
            noticeView1 = null
            noticeView2 = null
        }
    }

    @IntDef(
        value = [NOTICE_STATE_INITIAL, NOTICE_STATE_SHOWING, NOTICE_STATE_WAIT_NEXT]
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class NoticeState

    const val NOTICE_STATE_INITIAL = 0
    const val NOTICE_STATE_SHOWING = 1
    const val NOTICE_STATE_WAIT_NEXT = 2

    /**
     * What codes used with the Handler messages: MSG_NOTICE_SHOW is posted by showNotice,
     * resumeNotice and animShow, MSG_NOTICE_SHOW_CALL by hideNotice, and MSG_NOTICE_HIDE by the
     * slide-in end.
     */
    const val MSG_NOTICE_SHOW = 2222
    const val MSG_NOTICE_SHOW_CALL = 3333
    const val MSG_NOTICE_HIDE = 4444
}
