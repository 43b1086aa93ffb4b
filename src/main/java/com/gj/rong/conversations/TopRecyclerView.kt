/*
 * A short tap inside its TopItemDecoration's rect calls that decoration's onClick instead of
 * reaching the list. addItemDecoration keeps the last added TopItemDecoration in decor.
 * onInterceptTouchEvent claims an ACTION_DOWN inside the rect, and onTouchEvent times the gap from
 * press to release. Without decor or an onClickListener, both handlers defer to RecyclerView.
 */
package com.gj.rong.conversations

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP
import androidx.recyclerview.widget.RecyclerView
import tv.zenlemex.core.log.Logger

class TopRecyclerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private val TAG = "TopRecyclerView"

    /**
     * Holds the press start in ms, or 0 when the press began outside the rect. A value of 0 makes
     * the elapsed time on release far above 200, so no click fires.
     */
    private var downTime = 0L

    var decor: TopItemDecoration? = null

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        Logger.error(TAG, "onInterceptTouchEvent")
        decor?.run {
            Logger.error(TAG,"onInterceptTouchEvent==null top = ${rect.top} bottom= ${rect.bottom} ")
            if (onClickListener == null) {
                // With no listener the intercept default applies.
                return super.onInterceptTouchEvent(e)
            }

            when (e?.action) {
                ACTION_DOWN -> {
                    Logger.error(TAG,"onInterceptTouchEvent  按压 y${e.y} ")
                    // Claiming the press here takes it from the child items, so the rest of the
                    // gesture goes to this view's onTouchEvent.
                    return if (e.y > rect.top && e.y < rect.bottom) {
                        true
                    } else super.onInterceptTouchEvent(e)
                }
                else -> {
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        Logger.error(TAG, "onTouchEvent")
        decor?.run {
            Logger.error(TAG,"onClickListener==null top = ${rect.top} bottom= ${rect.bottom} ")
            if (onClickListener == null) {
                return super.onTouchEvent(e)
            }
            when (e?.action) {
                ACTION_DOWN -> {
                    Logger.error(TAG,"onClickListener  按压 y${e.y} ")
                    downTime = if (isInTopRect(e,this)) System.currentTimeMillis() else 0
                }
                ACTION_UP -> {
                    val time = System.currentTimeMillis() - downTime
                    Logger.error(TAG,"onClickListener  抬起时间 $time  y${e.y} ")
                    // Example: with rect top 0 and bottom 120, a press at y 50 and a release at y
                    // 60 after 150 ms fires onClick. A 250 ms hold goes to the default handling.
                    return if (time < 200 && isInTopRect(e,this)) {
                        onClick()
                        true
                    } else super.onTouchEvent(e)
                }
                else -> {
                }
            }
        }

        return super.onTouchEvent(e)
    }

    /**
     * A point counts as inside when its y lies strictly between top and bottom. If bottom lies
     * above top, any y above top also counts.
     */
    private fun isInTopRect(e: MotionEvent, it: TopItemDecoration) =
        e.y > it.rect.top && e.y < it.rect.bottom ||
                it.rect.bottom < it.rect.top && e.y < it.rect.top

    override fun addItemDecoration(decor: ItemDecoration) {
        if (decor is TopItemDecoration) {
            this.decor = decor
        }
        super.addItemDecoration(decor)
    }

}
