/*
 * Turns vertical drags into scroll offsets of this view, then animates with an OverScroller to one
 * of three resting offsets: 0, one height up or one height down. onTouchEvent records the down
 * point, follows moves through fixScrollY and on release picks a target from distance or fling
 * speed. computeScroll drives the animation and, once it ends, commits targetPager to currentPager
 * and tells the listener. onLayout is empty, so this class positions no children.
 */
package com.zenlemex.chatapp.live.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.OverScroller
import androidx.core.view.ViewCompat
import com.gj.basemodule.image.ImageLoaderFacade
import com.llanyu.yll.R
import tv.zenlemex.core.util.UiUtils
import kotlin.math.abs

class VerticalScrollPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {


    private var downX: Float = 0f
    private var downY: Float = 0f
    private var downScrollY: Float = 0.toFloat()
    /**
     * currentPager and targetPager hold ORIENTATION_* values (-1, 0, 1), not indexes; currentPager
     * changes only when an animation ends.
     */
    private var currentPager: Int = 0
    private var targetPager: Int = 0

    /**
     * True while computeScroll is advancing an animation; a new down during it returns early.
     */
    private var isScroll: Boolean = false

    private var onPageChangeListener: OnPageChangeListener? = null

    /**
     * Set on every ACTION_DOWN; while true, the rest of that gesture is refused.
     */
    private var mDownOutSide = true

    /**
     * Fraction of height a release must pass to switch; at height 2000 that is 500 px.
     */
    private var skipFactor = 0.25f

    /**
     * Fixed by the first move that changes y; a finger moving down gives ORIENTATION_UP.
     */
    private var touchOrientation = ORIENTATION_NONE
    var isScrollEnable = true

    private var scroller: OverScroller
    private var velocityTracker: VelocityTracker
    /**
     * Lets the tracker be recycled once on detach and obtained again on reattach.
     */
    private var velocityTrackerRecycled = false
    private var scrollSlop: Int = 0
    private var maxVelocity: Float = 0.toFloat()
    private var minVelocity: Float = 0.toFloat()

    init {
        isScrollEnable = true
        scroller = OverScroller(context)
        velocityTracker = VelocityTracker.obtain()
        val viewConfiguration = ViewConfiguration.get(context)
        scrollSlop = viewConfiguration.scaledPagingTouchSlop
        maxVelocity = viewConfiguration.scaledMaximumFlingVelocity.toFloat()
        minVelocity = viewConfiguration.scaledMinimumFlingVelocity.toFloat()

    }

    /**
     * Runs after children are inflated, so both cover ImageViews can be found by id.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        ImageLoaderFacade.getInstance().loadResource(context, findViewById<ImageView>(R.id.ivPrevAnchorCover), R.drawable.bg_live_scroll)
        ImageLoaderFacade.getInstance().loadResource(context, findViewById<ImageView>(R.id.ivNextAnchorCover), R.drawable.bg_live_scroll)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (velocityTrackerRecycled) {
            velocityTracker = VelocityTracker.obtain()
            velocityTrackerRecycled = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!velocityTrackerRecycled) {
            velocityTracker.recycle()
            velocityTrackerRecycled = true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isShown || !isScrollEnable) {
            return false
        }
        if (event.action == MotionEvent.ACTION_DOWN) {

            // Gestures starting in the top 112 dp, or in the bottom 200 dp within 270 dp of the
            // left edge, set mDownOutSide so their later events are refused too.
            val isTerminateRegion = event.y < UiUtils.dpToPx(112)
            val isDailySigninRegion = event.y > height - UiUtils.dpToPx(200) && event.x < UiUtils.dpToPx(270)
            if (isTerminateRegion || isDailySigninRegion) {
                mDownOutSide = true
                return false
            } else {
                mDownOutSide = false
            }
        }

        if (mDownOutSide) {
            return false
        }

        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear()
            // A running snap animation is left to finish rather than aborted.
            if (!isScroll) {
                scroller.abortAnimation()
            }
            touchOrientation = ORIENTATION_NONE
        }
        velocityTracker.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (isScroll) {
                    return false
                }
                downY = event.y
                downX = event.x
                downScrollY = scrollY.toFloat()
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchOrientation == ORIENTATION_NONE) {
                    if (event.y - downY > 0) {
                        touchOrientation = ORIENTATION_UP
                    } else if (event.y - downY < 0) {
                        touchOrientation = ORIENTATION_DOWN
                    }
                }

                // Content follows the finger: moving down 100 px from scrollY 0 asks for -100,
                // which fixScrollY then limits.
                scrollTo(0, fixScrollY((downScrollY + downY - event.y).toInt()))
            }
            MotionEvent.ACTION_UP -> {
                // Distance rule: at height 2000, scrollY below -500 targets DOWN and above 500
                // targets UP.
                if (scrollY < -skipFactor * height) {
                    targetPager = ORIENTATION_DOWN
                } else if (scrollY > skipFactor * height) {
                    targetPager = ORIENTATION_UP
                } else {
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity)
                    val yVelocity: Float = velocityTracker.yVelocity
                    targetPager = when {
                        // Fling rule for shorter drags: speed above 2000 px/s plus an offset
                        // beyond 62.5 px at height 2000 is enough.
                        abs(yVelocity) > 2000 && scrollY < -skipFactor * height * 0.125 -> ORIENTATION_DOWN
                        abs(yVelocity) > 2000 && scrollY > skipFactor * height * 0.125 -> ORIENTATION_UP
                        else -> ORIENTATION_NONE
                    }
                }

                // dy lands scrollY on 0, +height or -height; scrollY 600 with target UP at height
                // 2000 gives dy 1400.
                val dy = when (targetPager) {
                    ORIENTATION_NONE -> -scrollY
                    ORIENTATION_UP -> -scrollY + height
                    else -> -scrollY - height
                }
                scroller.startScroll(0, scrollY, 0, dy)
                ViewCompat.postInvalidateOnAnimation(this)
            }
            else -> {
            }
        }
        return false
    }

    /**
     * Clamps to [-height, height]; with currentPager NONE it also keeps UP drags at or below 0 and
     * others at or above 0, so height 2000 with UP turns 300 into 0 and with DOWN turns 2500 into
     * 2000.
     */
    private fun fixScrollY(currentScrollY: Int): Int {
        var currentScrollY = currentScrollY
        if (currentScrollY < -height) {
            currentScrollY = -height
        } else if (currentScrollY > height) {
            currentScrollY = height
        }
        if (currentPager == ORIENTATION_NONE) {
            if (touchOrientation == ORIENTATION_UP) {
                currentScrollY = Math.min(0, currentScrollY)
            } else {
                currentScrollY = Math.max(0, currentScrollY)
            }
        }
        return currentScrollY

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    }

    /**
     * Runs per frame after postInvalidateOnAnimation; the listener fires only when the finished
     * target differs from currentPager.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            isScroll = true
            scrollTo(0, scroller.currY)
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            isScroll = false
            if (currentPager != targetPager) {
                currentPager = targetPager
                onPageChangeListener?.onPageChanged(currentPager)
            }
        }
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener?) {
        onPageChangeListener = listener
    }

    interface OnPageChangeListener {
        fun onPageChanged(position: Int)
    }

    companion object {

        /**
         * These serve both as drag direction and as the position passed to onPageChanged.
         */
        private val ORIENTATION_UP = 1
        private val ORIENTATION_DOWN = -1
        private val ORIENTATION_NONE = 0
    }

    /**
     * Animates back to offset 0 with target NONE; if currentPager was not NONE, the end of the
     * animation reports NONE.
     */
    fun scrollBack() {
        if (scrollY == 0) {
            return
        }
        targetPager = ORIENTATION_NONE
        scroller.startScroll(0, scrollY, 0, 0 - scrollY)
        ViewCompat.postInvalidateOnAnimation(this)
    }
}
