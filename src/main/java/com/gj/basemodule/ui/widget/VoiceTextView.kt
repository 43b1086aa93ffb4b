/*
 * A press-and-hold text view that turns one touch gesture into recording status codes, reported
 * through onStatusChanged. A down event starts a 30-second RxJava timer. Move events switch
 * between continue and pre-cancel depending on how far the finger has risen above the down point.
 * Any other action maps the current status to a final code and disposes the timer. When the timer
 * fires, it sets the auto-complete status and sends a synthetic cancel event back through this
 * view's own touch handling.
 */
package com.gj.basemodule.ui.widget

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.InputDevice
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import com.gj.basemodule.R
import com.scwang.smartrefresh.layout.util.DensityUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import tv.zenlemex.core.util.UiUtils

class VoiceTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "VoiceTextView"
        /**
         * 录音按钮状态 正常
         */
        const val STATUS_NORMAL = -1

        /**
         * 录音正在进行
         */
        const val STATUS_START = 1

        /**
         * 预取消状态
         */
        const val STATUS_PRE_CANCEL = 2

        /**
         * 正在录音
         */
        const val STATUS_CONTINUE = 3

        /**
         * 录音完成状态
         */
        const val STATUS_COMPLETE = 4

        /**
         * 取消状态
         */
        const val STATUS_CANCEL = 5


        /**
         * 录音时间太短取消
         */
        const val STATUS_CANCEL_TOO_SHORT = 6

        /**
         * 自动结束录音
         */
        const val STATUS_AUTO_COMPLETE = 7

        /**
         * Upward travel in pixels beyond which a move counts as pre-cancel; for example, at
         * density 3 this is 225 px.
         */
        val STOP_HEIGHT = DensityUtil.dp2px(75f)
        const val START_THRESHOLD = 100L
    }


    var onStatusChanged: ((status: Int) -> (Unit))? = null

    private var downTimeMills: Long = 0

    private var downX = 0
    private var downY = 0
    private var status = STATUS_NORMAL
        set(value) {
            if (field == value) {
                return
            }
            field = value
            if (field == STATUS_NORMAL) return
            onStatusChanged?.invoke(field)
        }
    var disposable: Disposable? = null
    var isAbort = false

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Without window focus the gesture is refused, and the status is forced to
        // STATUS_COMPLETE, which notifies the listener unless it was already complete.
        if (!isWindowFocus) {
            status = STATUS_COMPLETE
            setText(R.string.im_voice_btn_tips_normal)
            return false
        }

        val action = event.action

        // Once auto-completed or cancelled, further moves are ignored so they cannot turn the
        // status back into continue or pre-cancel before the finger lifts.
        if ((status == STATUS_AUTO_COMPLETE || status == STATUS_CANCEL) && action == MotionEvent.ACTION_MOVE)
            return false

        // Keeps scrolling parents from taking over the gesture while the button is held.
        parent.requestDisallowInterceptTouchEvent(true)

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                Log.d(TAG, "onTouchEvent() called with: event = ACTION_DOWN")
                if (UiUtils.isRapidCall())
                    return false
                downTimeMills = System.currentTimeMillis()
                downX = event.rawX.toInt()
                downY = event.rawY.toInt()
                status = STATUS_START
                // Any earlier timer is cleared first so only one auto-stop subscription is live.
                disposeTimer()
                // after 30 seconds the recording ends automatically via a synthetic cancel event
                disposable = Observable.timer(30, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<Long> {
                            status = STATUS_AUTO_COMPLETE

                            val map = SystemClock.uptimeMillis()
                            // This cancel goes through dispatchTouchEvent into the else branch
                            // below, where the auto-complete status schedules STATUS_CANCEL.
                            val cancel = MotionEvent.obtain(
                                    map, map,
                                    MotionEvent.ACTION_CANCEL, 0.0f,
                                    0.0f, 0)
                            cancel.source = InputDevice.SOURCE_TOUCHSCREEN
                            dispatchTouchEvent(cancel)
                            cancel.recycle()
                        })
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: down at rawY 800 and a move to 560 gives 240, which is above 225, so
                // the status becomes pre-cancel.
                status = if ((downY - event.rawY) > STOP_HEIGHT) {
                    STATUS_PRE_CANCEL
                } else {
                    STATUS_CONTINUE
                }
            }
            else -> {
                setText(R.string.im_voice_btn_tips_normal)
                Log.d(TAG, "onTouchEvent() called with: event = ACTION_ELSE" + " status: $status")
                // Release from pre-cancel yields COMPLETE, from start or continue yields CANCEL,
                // and a release with no recorded down (status still NORMAL) yields
                // CANCEL_TOO_SHORT plus a click.
                when (status) {
                    STATUS_PRE_CANCEL -> {
                        status = STATUS_COMPLETE
                    }
                    STATUS_CONTINUE -> {
                        status = STATUS_CANCEL
                    }
                    STATUS_START -> {
                        status = STATUS_CANCEL
                    }
                    STATUS_NORMAL -> {
                        status = STATUS_CANCEL_TOO_SHORT
                        performClick()
                    }
                    STATUS_AUTO_COMPLETE -> {
                        // Auto-complete stays current for about a second before the listener is
                        // told STATUS_CANCEL.
                        postOnAnimationDelayed({ status = STATUS_CANCEL }, 1000)

                    }
                }
                disposeTimer()
            }
        }
        return true
    }


    private fun disposeTimer() {
        Log.d(TAG, "disposeTimer() called")
        // Disposes only a live subscription; the reference is kept and is replaced on the next
        // down.
        if (disposable != null && !disposable?.isDisposed!!) {
            disposable?.dispose()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a pending timer so it cannot dispatch a cancel into a view that is no longer
        // attached.
        disposeTimer()
    }

    var isWindowFocus = false

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        Log.d(TAG, "onWindowFocusChanged() called with: hasWindowFocus = $hasWindowFocus")
        // Read by onTouchEvent to decide whether a touch is handled at all.
        isWindowFocus = hasWindowFocus
    }
}
