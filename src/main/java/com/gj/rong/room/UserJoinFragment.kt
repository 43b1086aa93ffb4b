/*
 * Queues user-entry events from RxBus and plays them one at a time. Each entry gets a sliding
 * banner with typed text, and entries with a mount and a usable URL also get a mount effect. Two
 * flags, isUserPlaying and isCarPlaying, gate the queue: showNextEnterAnim polls only when both
 * are false. Each animation's completion clears its own flag and calls showNextEnterAnim again if
 * the other flag is already clear. Mount effects whose first layer has type 6 go to the shared
 * RoomViewModel's full-screen animation list instead. When the queue is empty, the banner and
 * effect views are hidden.
 */
package com.gj.rong.room

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.ui.widget.TypeTextView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.RxBus
import com.gj.effect.EffectListener
import com.gj.effect.GJEffectLoadListener
import com.gj.effect.GJEffectManager
import com.gj.effect.GJEffectResult
import com.gj.effect.GJEffectView
import com.gj.effect.layer.EffectLayer
import com.gj.upload.task.DefaultGJEffectSource
import com.gj.rong.R
import com.gj.rong.event.EnterRoomEvent
import com.gj.rong.room.message.RoomCustomExtra
import com.gj.rong.room.message.RoomGiftInfo
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.zenlemex.core.util.UiUtils
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

class UserJoinFragment : BaseKotlinFragment() {

    /**
     * Activity-scoped, so this is the same instance any other ViewModelProvider(activity) caller
     * in the host activity gets.
     */
    private lateinit var viewModel: RoomViewModel
    /**
     * Unbounded FIFO of pending entry payloads. The keys read are uid, nickName, mountId,
     * mountName, mountAction, androidSvgaMount, androidMount and androidVapMount.
     */
    private val mUserEntryQueue: BlockingQueue<Map<String, String>> = LinkedBlockingQueue()
    private var mRecentUser: MutableMap<String, Long>? = LinkedHashMap()

    /**
     * Loaded once and reused for every entry. Its listener is replaced each time, so only the
     * latest entry's onAnimationEnd runs.
     */
    private var mUserEntryLayoutTransAnimation: Animation? = null
    /**
     * True from the start of the effect load until onEffectEnd, or until a load fails or is handed
     * off as a type-6 layer.
     */
    private var isCarPlaying = false
    /**
     * True from the banner start until 1200 ms after the text finishes typing.
     */
    private var isUserPlaying = false

    override fun getLayoutRes(): Int = R.layout.fragment_user_join

    override fun initMembers() {
        super.initMembers()
        // Needs the fragment to be attached, because requireActivity throws otherwise.
        viewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        // Disposed at ON_DESTROY. Events with null userInfo are dropped. Every accepted entry is
        // queued, and a play attempt follows. If something is still playing, the attempt does
        // nothing and the entry waits.
        RxBus.getInstance().toObservable(EnterRoomEvent::class.java)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                val userInfo = it.userInfo
                if (userInfo != null) {
                    if (!checkIsEntryRecently(userInfo["uid"])) {
                        mUserEntryQueue.offer(userInfo)
                        showNextEnterAnim()
                    }
                }
            }, { it.printStackTrace() })
    }

    /**
     * Does nothing once the root view is gone. Example: two entries arrive while a banner plays.
     * Both wait in the queue. When the banner clears isUserPlaying, the first entry is polled and
     * the second waits for the next call.
     */
    private fun showNextEnterAnim() {
        if (view?.findViewById<FrameLayout>(R.id.userEnterRoot) != null) {
            handler.post {
                if (!isUserPlaying && !isCarPlaying) {
                    val poll = mUserEntryQueue.poll()
                    if (poll != null) {
                        userEntryCarEffectHandle(poll)
                    } else {
                        if (mUserEntryQueue.size == 0 && view?.findViewById<FrameLayout>(R.id.userEnterRoot) != null && view?.findViewById<GJEffectView>(R.id.entryEffect) != null) {
                            view?.findViewById<FrameLayout>(R.id.userEnterRoot)!!.visibility = View.GONE
                            view?.findViewById<GJEffectView>(R.id.entryEffect)!!.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the banner slide-in and marks the text as playing. Example: mountId "12" gives
     * hasMount true, while "0" or "abc" gives false.
     */
    private fun userEntryTextEffectHandle(userInfo: Map<String, String>) {
        val nickname = userInfo["nickName"]
        val mountId = userInfo["mountId"]
        val uid = userInfo["uid"]
        // A missing, empty or non-numeric mountId counts as no mount.
        val hasMount = !mountId.isNullOrEmpty() && (mountId.toIntOrNull() ?: 0) > 0
        val mountName = userInfo["mountName"]
        val mountAction = userInfo["mountAction"]
        var textAnim: Animation? = null
        if (mUserEntryLayoutTransAnimation == null) {
            mUserEntryLayoutTransAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_live_user_entry_trans)
        }
        textAnim = mUserEntryLayoutTransAnimation
        // Clears the previous entry's text so nothing shows during the slide-in.
        view?.findViewById<TypeTextView>(R.id.tvContent)?.text = ""
        view?.findViewById<TypeTextView>(R.id.tvContent)?.visibility = View.GONE

        // Typing starts only after the slide-in ends. With a mount, the text is the nickname in
        // yellow, a space, mountAction, mountName, then the entry string. Without one, it is the
        // nickname, a space, then the entry string.
        textAnim!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                val builder: CharSequence
                if (hasMount) {
                    val str = SpannableString(nickname)
                    str.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFEB50")), 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder = SpannableStringBuilder.valueOf(str).append(" ")
                            .append(mountAction).append(mountName).append(mActivity.resources.getString(R.string.live_user_entry_text))
                } else {
                    builder = SpannableStringBuilder.valueOf(nickname)
                            .append(" ").append(mActivity.resources.getString(R.string.live_user_entry_text))
                }
                view?.findViewById<TypeTextView>(R.id.tvContent)?.typeText(builder)
                view?.findViewById<TypeTextView>(R.id.tvContent)?.visibility = View.VISIBLE
            }

            override fun onAnimationStart(animation: Animation) {}
        })
        // Set before the animation starts, so a showNextEnterAnim call in between does not poll a
        // second entry.
        isUserPlaying = true
        view?.findViewById<FrameLayout>(R.id.userEnterRoot)!!.visibility = View.VISIBLE
        view?.findViewById<FrameLayout>(R.id.userEnterRoot)!!.startAnimation(textAnim)
        // Tapping the banner opens the other-user profile route for this entry's uid.
        view?.findViewById<FrameLayout>(R.id.userEnterRoot)!!.setOnClickListener {
            ARouter.getInstance().build("/chat/OtherInfoActivity")
                .withString("USER_ID", uid)
                .navigation()
        }
        // When typing finishes, the flag clears after 1200 ms. The queue advances here only if no
        // mount effect is running; otherwise onEffectEnd advances it.
        view?.findViewById<TypeTextView>(R.id.tvContent)?.setOnTypeViewListener(object : TypeTextView.OnTypeViewListener {
            override fun onTypeStart() {
            }

            override fun onTypeFinish() {
                UiUtils.runOnMainDelayed(Runnable {
                    // 文字播报完成
                    isUserPlaying = false
                    if (!isCarPlaying) {
                        showNextEnterAnim()
                    }
                }, 1200L)
            }
        })
    }

    /**
     * Picks the mount effect URL in this order: androidSvgaMount, then androidMount, then
     * androidVapMount. Only the SVGA case sets isSvga. Example: mountId "5" with only
     * androidVapMount set plays that URL with isSvga false.
     */
    private fun userEntryCarEffectHandle(userInfo: Map<String, String>) {
        // A missing or non-numeric mountId counts as no mount.
        val currentMount = userInfo["mountId"]?.toIntOrNull() ?: 0
        // Entries without a mount show only the text announcement, which advances the queue when
        // it finishes.
        if (currentMount <= 0) {
            userEntryTextEffectHandle(userInfo)
            return
        }
        var url: String? = null
        var isSvga = false
        if (!TextUtils.isEmpty(userInfo["androidSvgaMount"])) {
            url = userInfo["androidSvgaMount"]
            isSvga = true
        } else if (!TextUtils.isEmpty(userInfo["androidMount"])) {
            url = userInfo["androidMount"]
        } else if (!TextUtils.isEmpty(userInfo["androidVapMount"])) {
            url = userInfo["androidVapMount"]
        }
        // A mount without any URL shows no banner at all, and the queue moves on.
        if (url.isNullOrEmpty()) {
            showNextEnterAnim()
            return
        }
        // Releases and empties the effect view, then hides it. It advances the queue only if the
        // banner is done. If the view is gone, only the flag is cleared.
        val listener: EffectListener = object : EffectListener {
            override fun onEffectEnd() {
                // 动画播放完成
                isCarPlaying = false
                val entryEffect = view?.findViewById<GJEffectView>(R.id.entryEffect)
                if (entryEffect != null) {
                    entryEffect.release()
                    entryEffect.removeAllViews()
                    entryEffect.visibility = View.GONE
                    if (!isUserPlaying)
                        showNextEnterAnim()
                }
            }
        }
        // Set before the asynchronous load, so queued entries wait for its result.
        isCarPlaying = true
        GJEffectManager.getInstance(mActivity)
            .setSource(DefaultGJEffectSource())
            .load(url, null, object : GJEffectLoadListener {
                override fun onLoadComplete(result: GJEffectResult?) {
                    val entryEffect = view?.findViewById<GJEffectView>(R.id.entryEffect)
                    if (entryEffect != null && result != null) {
                        // Only the first layer decides how the whole effect is played.
                        val layer = result.layers[0]
                        val layerType = if (layer is EffectLayer) layer.layerType else 0
                        // The effect is handed off as a single full-screen gift (giftNum 1,
                        // comboNum 0) and only the banner plays here. isCarPlaying is cleared
                        // first, so the banner alone gates the queue.
                        if (layerType == 6) {
                            // 类型为 6 的图层不在此播放,改为按礼物特效处理
                            val extra = RoomCustomExtra()
                            val roomGiftInfo = RoomGiftInfo()
                            roomGiftInfo.comboNum = 0
                            roomGiftInfo.androidEffect = url
                            roomGiftInfo.giftNum = 1
                            extra.gift = roomGiftInfo
                            isCarPlaying = false
                            userEntryTextEffectHandle(userInfo)
                            viewModel.putFullScreenAnimToList(extra)
                            return
                        }
                        val params: RelativeLayout.LayoutParams =
                            entryEffect.layoutParams as RelativeLayout.LayoutParams
                        // SVGA effects are anchored above the banner. Other effects have the ABOVE
                        // rule cleared with anchor 0.
                        if (isSvga) {
                            params.height = FrameLayout.LayoutParams.WRAP_CONTENT
                            params.addRule(RelativeLayout.ABOVE, R.id.userEnterRoot)
                        } else {
                            params.height = FrameLayout.LayoutParams.WRAP_CONTENT
                            params.addRule(RelativeLayout.ABOVE, 0)
                        }
                        entryEffect.layoutParams =
                            params
                        // The banner runs alongside the effect, so both flags must clear before
                        // the next entry plays.
                        isCarPlaying = true
                        userEntryTextEffectHandle(userInfo)
                        entryEffect.setConfig(result)
                        entryEffect.visibility =
                            View.VISIBLE
                        entryEffect.start(listener)
                    } else {
                        // A null result or a missing view skips the entry entirely, with no
                        // banner, and advances the queue.
                        isCarPlaying = false
                        showNextEnterAnim()
                    }
                }
            })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the typing listener when the view is torn down, so its delayed finish callback
        // is no longer scheduled.
        view?.findViewById<TypeTextView>(R.id.tvContent)?.setOnTypeViewListener(null)
    }

    private fun checkIsEntryRecently(uid: String?) = false
}
