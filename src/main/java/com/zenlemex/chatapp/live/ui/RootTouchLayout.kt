/*
 * Takes over vertical drags from its children and hands them to the child VerticalScrollPager.
 * While the pager can scroll, a move is intercepted only once it passes the touch slop, reaches
 * 0.6 of the paging slop vertically and is not mostly horizontal. The parent is then told not to
 * intercept. After interception, onTouchEvent turns the first event into an ACTION_DOWN copy for
 * the pager and forwards the rest until up or cancel resets the state.
 */
package com.zenlemex.chatapp.live.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import com.llanyu.yll.R
import kotlin.math.abs

class RootTouchLayout : RelativeLayout {

    private lateinit var scrollPager: VerticalScrollPager
    private var scrollSlop: Int = 0
    private var touchSlop: Int = 0
    /**
     * Non-null from the first forwarded event until up or cancel; it marks that the pager has
     * started tracking.
     */
    private var mockActionDown: MotionEvent? = null
    private var downY: Float = 0f
    private var downX: Float = 0f


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        val configuration = ViewConfiguration.get(context)
        // The paging slop is scaled by 0.6 for vertical distance; the plain touch slop is used for
        // distance in either direction.
        scrollSlop = configuration.scaledPagingTouchSlop
        touchSlop = configuration.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // With scrolling disabled, interception falls back to the default behavior.
        if (!scrollPager.isScrollEnable) return super.onInterceptTouchEvent(event)
        if (!scrollPager.isScrollEnable) {
            return super.onInterceptTouchEvent(event)
        }
        val ret = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                downX = event.x
                false
            }
            MotionEvent.ACTION_MOVE -> {
                // take over a drag that passed both slops and is not mainly horizontal
                when {
                    // For example, with a touch slop of 8 px, a move of dx 5 and dy 6 stays inside
                    // the slop and is not taken.
                    abs(event.x - downX) < touchSlop && abs(event.y - downY) < touchSlop -> false
                    // With a paging slop of 16 px, any vertical move under 9.6 px is ignored.
                    abs(event.y - downY) < scrollSlop * 0.6f -> false
                    // A drag that is mostly sideways is left to the children.
                    abs(event.x - downX) > abs(event.y - downY) -> false
                    else -> {
                        parent.requestDisallowInterceptTouchEvent(true)
                        true
                    }
                }
            }
            else -> {
                false
            }
        }
        if (ret) return true
        return super.onInterceptTouchEvent(event)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout must contain this child before any touch arrives, since the lateinit field is
        // read on every intercept.
        scrollPager = findViewById(R.id.scrollPager)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // the first intercepted event is passed on as an ACTION_DOWN so the pager starts tracking
        if (mockActionDown == null) {
            // The incoming event's action is changed in place before it is copied for the pager.
            event.action = MotionEvent.ACTION_DOWN
            mockActionDown = MotionEvent.obtain(event)
            scrollPager.dispatchTouchEvent(mockActionDown)
        } else if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            scrollPager.dispatchTouchEvent(event)
            // Resetting here makes the next gesture start again with a synthetic down.
            mockActionDown = null
        } else {
            scrollPager.dispatchTouchEvent(event)
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

}
