/*
 * Runs the dialog for grabbing a red packet in a room. It builds its views once, then either skips
 * showing when AppLocalConfig says the packet was already opened, or shows the sender panel with
 * an optional countdown. Tapping the open button starts a shaking animation and calls the caller's
 * block. The caller later reports the server outcome through showResult, which swaps to the result
 * panel, records the packet, and handles the error codes. Dismissing disposes the countdown, stops
 * the animation and forwards to the caller's listener. isTiming, driven by the countdown, blocks
 * opening until it ends.
 */
package com.gj.rong.dialog

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.lovestory.AppLocalConfig
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.TimeFormatUtils
import com.gj.rong.R
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.SimpleUserInfo
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import org.json.JSONException
import org.json.JSONObject
import tv.zenlemex.core.image.ImageManager
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.UiUtils
import java.util.concurrent.TimeUnit

/**
 * The block runs with this dialog as receiver; onlyClose is true when the packet was already
 * opened locally and false when the user taps to open.
 */
class RoomGetRedpackageDialog constructor(
    val activity: BaseMFragmentActivity,
    val redPackage: RedPackageInfo,
    info: SimpleUserInfo?,
    listener: DialogInterface.OnDismissListener,
    block: RoomGetRedpackageDialog.(onlyClose: Boolean) -> Unit
) {

    private val TAG = "RoomGetRedpackageDialog"
    /**
     * Stays null until the first tap on the open button, so stopAnimator must handle null.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Kept so that dismissing the dialog can stop a countdown that is still running.
     */
    private var disposable: Disposable? = null

    /**
     * True from countdown subscription until completion or error; while true, the open button only
     * shows a toast.
     */
    private var isTiming = false

    private lateinit var rlBack: RelativeLayout
    private lateinit var rlOpenRedPackage: RelativeLayout
    private lateinit var cIvAvatar: CornerImageView
    private lateinit var tvName: TextView
    private lateinit var tvTitle: TextView
    private lateinit var ivOpenRedPackage: ImageView
    private lateinit var rlRedPackageResult: RelativeLayout
    private lateinit var tvCoin: TextView
    private lateinit var tvRedPackageState: TextView
    private lateinit var llReceiveAndReceived: LinearLayout
    private lateinit var tvRedPackageIsGone: TextView
    private lateinit var tvCountDown: TextView

    private lateinit var dialog: NormalDialog

    init {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_open_redpackage, null)
        rlBack = contentView.findViewById(R.id.rlBack)
        rlOpenRedPackage = contentView.findViewById(R.id.rlOpenRedPackage)
        cIvAvatar = contentView.findViewById(R.id.cIvAvatar)
        tvName = contentView.findViewById(R.id.tvName)
        tvTitle = contentView.findViewById(R.id.tvTitle)
        ivOpenRedPackage = contentView.findViewById(R.id.ivOpenRedPackage)
        rlRedPackageResult = contentView.findViewById(R.id.rlRedPackageResult)
        tvCoin = contentView.findViewById(R.id.tvCoin)
        tvRedPackageState = contentView.findViewById(R.id.tvRedPackageState)
        llReceiveAndReceived = contentView.findViewById(R.id.llReceiveAndReceived)
        tvRedPackageIsGone = contentView.findViewById(R.id.tvRedPackageIsGone)
        tvCountDown = contentView.findViewById(R.id.tvCountDown)


        // A dim amount of 0 leaves the room behind the dialog undarkened.
        dialog = NormalDialog.DialogBuilder(activity)
                .setDimAmount(0f)
                .setView(contentView)
                .create()

        // Cleanup runs before the caller's listener, so the countdown cannot update views of a
        // closed dialog.
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface) {
                if (disposable != null && !(disposable!!.isDisposed)) {
                    disposable?.dispose()
                }
                stopAnimator()
                listener.onDismiss(di)
            }
        })
        // When the packet is already opened, the dialog is not shown and no sender info is bound;
        // the block is told to only close.
        if (AppLocalConfig.getInstance().isRedPackageOpened(redPackage.id.toString())) {
            block.invoke(this, true)
        } else {
            dialog.show()
            if (redPackage.timer > 0) {
                // Remaining seconds equal timer minus time elapsed since sendTime, e.g. timer 60,
                // sendTime 1000, now 1030 gives 60 - 1030 + 1000 = 30. Values below 0 (already
                // expired) or above timer (clock behind the send time) start no countdown.
                val countDownSecond = (redPackage.timer - (System.currentTimeMillis() / 1000)) + redPackage.sendTime
                if (countDownSecond in 0..redPackage.timer) {
                    startCountDown(countDownSecond)
                }
            }

            rlOpenRedPackage.visibility = View.VISIBLE
            rlRedPackageResult.visibility = View.GONE

            // Without sender info, avatar, name and title all keep their layout defaults.
            if (info != null) {
                if (TextUtils.isEmpty(info.headPic)) {
                    cIvAvatar.setImageResource(R.drawable.bg_head_default)
                } else {
                    ImageManager.getInstance().newRequest()
                            .placeholder(R.drawable.bg_head_default)
                            .error(R.drawable.bg_head_default)
                            .load(info.headPic!!)
                            .into(activity, cIvAvatar)
                }
                tvName.text = info.nickname
                tvTitle.text = redPackage.title
            }
        }

        ivOpenRedPackage.setOnClickListener {
            // Repeated taps in quick succession are ignored, so the block is not invoked twice.
            if (UiUtils.isRapidCall()) return@setOnClickListener
            if (isTiming) {
                UiUtils.showToastRes(R.string.countdown_grab_end)
                return@setOnClickListener
            }

            startAnimator()
            // The animation keeps running until showResult's fallback branch or a dismissal stops
            // it.
            block.invoke(this, false)
        }

        rlBack.setOnClickListener {
            dialog.dismiss()
        }
    }


    /**
     * Cancels only a running animation and resets rotation to 0 so the panel is not left tilted
     * mid-shake.
     */
    fun stopAnimator() {
        if (animator != null) {
            if (animator!!.isRunning) {
                animator!!.cancel()
                rlOpenRedPackage.rotation = 0f
            }
        }
    }

    /**
     * Emits second + 1 ticks, one per second, starting immediately; CountDownFormatter turns tick
     * n into second - n, e.g. second 3 shows 3, 2, 1, 0. AutoDispose also ends the subscription
     * when the activity reaches ON_DESTROY.
     */
    fun startCountDown(second: Long) {
        // Returning here leaves isTiming false, so a countdown of 0 lets the user open at once.
        if (second <= 0) return

        Observable.intervalRange(0, second + 1, 0, 1, TimeUnit.SECONDS)
                .map(CountDownFormatter(second))
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<String> {

                    // Runs before the first tick, so opening is blocked from the start.
                    override fun onSubscribe(d: Disposable) {
                        isTiming = true
                        tvCountDown.visibility = View.VISIBLE
                        disposable = d
                    }

                    override fun onNext(time: String) {
                        onCountDown(time)
                    }

                    private fun onCountDown(time: String) {
                        tvCountDown.text = UiUtils.getString(R.string.countdown_grab, time)
                    }

                    // Opening is allowed again, but the countdown text stays visible with its last
                    // value.
                    override fun onError(e: Throwable) {
                        Logger.error(TAG, e.message, true)
                        isTiming = false
                    }

                    override fun onComplete() {
                        isTiming = false
                        tvCountDown.visibility = View.GONE
                    }
                })
    }

    /**
     * A null ex means the grab succeeded and coin is the amount won. Otherwise ex.code selects how
     * the result panel is shown.
     */
    fun showResult(ex: ApiException? = null, coin: Long? = 0) {
        // Marking the packet opened makes the next construction for the same id take the onlyClose
        // path.
        if (ex == null) {
//                领取成功
            Logger.info("mmmm", "领取红包成功")
            UiUtils.showToastRes(R.string.open_redpackage_success)
            AppLocalConfig.getInstance().setRedPackageOpened(redPackage.id)
            AppLocalConfig.getInstance().clearRedPackage(redPackage.id)

            rlRedPackageResult.visibility = View.VISIBLE
            rlOpenRedPackage.visibility = View.GONE
            rlRedPackageResult.visibility = View.VISIBLE
            llReceiveAndReceived.visibility = View.VISIBLE
            tvRedPackageIsGone.visibility = View.GONE

            tvCoin.text = coin.toString()
            tvRedPackageState.text = UiUtils.getString(R.string.save_redpackage_coin)
            return
        }
        // Codes 103 and 102 also mark the packet opened, so a later construction for the same id
        // skips the dialog.
        when (ex.code) {
            103 -> {
                //红包数量已被领光
                dialog.show()
                AppLocalConfig.getInstance().setRedPackageOpened(redPackage.id)
                AppLocalConfig.getInstance().clearRedPackage(redPackage.id)

                rlOpenRedPackage.visibility = View.GONE
                rlRedPackageResult.visibility = View.VISIBLE
                llReceiveAndReceived.visibility = View.GONE
                tvRedPackageIsGone.visibility = View.VISIBLE

                tvRedPackageIsGone.text = UiUtils.getString(R.string.open_redpackage_none)
            }

            102 -> {
                //用户已领取
                dialog.show()
                AppLocalConfig.getInstance().setRedPackageOpened(redPackage.id)
                AppLocalConfig.getInstance().clearRedPackage(redPackage.id)

                if (ex.data is JSONObject) {
                    try {
                        // If the data has no integer "coin", the exception is printed and tvCoin
                        // keeps its previous text.
                        tvCoin.text = (ex.data as JSONObject).getInt("coin").toString()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                rlOpenRedPackage.visibility = View.GONE
                rlRedPackageResult.visibility = View.VISIBLE
                llReceiveAndReceived.visibility = View.VISIBLE
                tvRedPackageIsGone.visibility = View.GONE

                tvRedPackageState.text = UiUtils.getString(R.string.open_redpackage_repeat)
            }

            104 -> {
                // Only the stored packet is cleared; the animation and the panels stay as they
                // are.
                AppLocalConfig.getInstance().clearRedPackage(redPackage.id)
            }

            else -> {
                stopAnimator()
                // A failure while the open panel is showing leaves the dialog up so the user can
                // tap again. The dialog is closed only if a result panel was already showing.
                if (rlRedPackageResult.visibility == View.VISIBLE) dialog.dismiss()
            }

        }

    }

    @SuppressLint("WrongConstant")
    private fun startAnimator() {
        // The 24 values give 23 steps of about 70 ms over 1610 ms. The first 8 steps shake between
        // -10 and 10 degrees for about 560 ms, and the remaining 15 hold still for about 1050 ms.
        // The pattern repeats without end until stopAnimator cancels it.
        animator = ObjectAnimator.ofFloat(rlOpenRedPackage, "rotation", -10f, 10f, 10f, -10f, -5f, 5f, 5f, -5f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        animator!!.duration = 1610
        animator!!.repeatCount = Animation.INFINITE
        animator!!.repeatMode = Animation.INFINITE
        animator!!.start()
    }

    /**
     * The total is captured once, so each tick index maps to the seconds still remaining.
     */
    private class CountDownFormatter(private val second: Long) : Function<Long, String> {

        override fun apply(time: Long): String {
            return formatTime(time)
        }

        private fun formatTime(time: Long): String {
            return TimeFormatUtils.formatSeconds(second - time)
        }
    }
}
