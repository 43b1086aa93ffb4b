/*
 * Draws a collapsible header bar for a run of pinned conversations in a RecyclerView, showing
 * either a count label or a fold label, an arrow icon and an expand or collapse button. topBean
 * supplies the pinned range, and showNoActive adds trailing space after the last item.
 * getItemOffsets reserves the bar's height above item 0 or below the range's last item, and
 * onDrawOver then paints into that gap. If the range runs past the visible area, the bar is pinned
 * to the list's bottom edge. isUpTop is the shared expanded flag; onClick flips it, and the next
 * draw pass picks up the new text and button.
 */
package com.gj.rong.conversations

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.text.TextPaint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.model.TopBean
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils
import kotlin.math.abs

/**
 * isUpTop starts as the given value. linearLayoutManager must be the one attached to the list,
 * because drawing looks up child views through it.
 */
class TopItemDecoration(isUpTop: Boolean, linearLayoutManager: LinearLayoutManager) : RecyclerView.ItemDecoration() {

    var isUpTop = isUpTop
    var onClickListener: OnClickListener? = null

    val linearLayoutManager: LinearLayoutManager = linearLayoutManager

    private val logTag = "TopItemDecoration"

    var height = UiUtils.dpToPx(33) // 折叠栏高度

    var rect = Rect()
    private val arrowW = UiUtils.dpToPx(18) // 顶部 小箭头的宽度
    private val imageSrcRect = Rect()

    private val buttonW = UiUtils.dpToPx(13) // 展开/收回按钮的宽度
    private val upSrcRect = Rect()
    /**
     * Replaced by the padding of the child view from the last getItemOffsets call, so drawing
     * lines up with the row content; 15dp applies only before the first layout.
     */
    private var viewLeft = UiUtils.dpToPx(15)
    private var viewRight = UiUtils.dpToPx(15)

    private val avatarW = UiUtils.dpToPx(58)//头像宽度+间距

    private val nameMarginLeft = UiUtils.dpToPx(10)//文字左边距

    private val textSize: Float = UiUtils.dpToPxFloat(15f)

    /**
     * The bar is reserved and drawn only when topBean.size is greater than this, so a pinned run
     * of five or fewer gets no bar.
     */
    private val minSize = 5

    /**
     * When true, the last adapter item gets an extra 100dp bottom offset.
     */
    var showNoActive = false

    var topBean: TopBean = TopBean()

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private val paint = Paint()
    /**
     * 字体颜色
     */
    private val textColor: Int? = UiUtils.getColorById(R.color.a_text_color_666666)

    /**
     * 背景颜色
     */
    private val bgColor: Int? = UiUtils.getColorById(R.color.a_bg_color_eeeeee)

    /**
     *  向上小箭头Bitmap
     */
    private val imagBitmap: Bitmap? = loadScaledBitmap(R.drawable.icon_message_fold, arrowW)

    /**
     * 展开
     */
    private val openupBitmap: Bitmap? = loadScaledBitmap(R.drawable.btn_message_fold_openup, buttonW)
    /**
     * 收回
     */
    private val packupBitmap: Bitmap? = loadScaledBitmap(R.drawable.btn_message_fold_packup, buttonW)


    /**
     * The source rects cover the whole scaled bitmaps. upSrcRect is also used for packupBitmap, so
     * both button images need the same pixel size to be drawn whole.
     */
    init {
        imageSrcRect.right = imagBitmap!!.width
        imageSrcRect.bottom = imagBitmap.height
        upSrcRect.right = openupBitmap!!.width
        upSrcRect.bottom = openupBitmap.height
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val layoutPosition = parent.getChildLayoutPosition(view)

        // layoutPosition is compared to itemCount - 1, so the extra space goes only under the
        // final row.
        val bottom = if (layoutPosition == parent.adapter!!.itemCount - 1 && showNoActive) {
            UiUtils.dpToPx(100)
        } else {
            0
        }
        // Only item 0 can have the bar above it. The end of a long pinned range gets the bar below
        // it, plus any trailing space.
        if (isBarAbove(childAdapterPosition)) {
            outRect.top = height
            outRect.bottom = 0
        } else if (topBean.endPosition != -1 && topBean.startPosition != -1 && topBean.size > minSize && topBean.endPosition == childAdapterPosition) {
            outRect.top = 0
            outRect.bottom = height + bottom
        } else {
            outRect.top = 0
            outRect.bottom = bottom
        }

        viewLeft = view.paddingLeft
        viewRight = view.paddingRight

    }

    /**
     * Scales uniformly so the width becomes size and the height keeps the aspect ratio. For
     * example, a 54px-wide source with size 39 gives scale 0.722. The drawable must be a
     * BitmapDrawable, or the cast throws.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun loadScaledBitmap(resId: Int, size: Int): Bitmap {
        val bitmap =((UiUtils.getResources().getDrawable(resId) as BitmapDrawable).bitmap)
        val width = bitmap.width
        val nowSize = size.toFloat()

        val scale = nowSize / width

        val matrix = Matrix()
        matrix.postScale(scale, scale)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * 切换展开/折叠状态
     */
    fun onClick() {
        // Nothing here invalidates the list, so the change shows on the next draw.
        isUpTop = !isUpTop
        onClickListener?.onClick(isUpTop)
    }

    /**
     * top is computed as the bottom edge of the bar; every element is then placed relative to it.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        if (topBean.endPosition != -1 && topBean.startPosition != -1 && topBean.size > minSize) {
            var top = 0
            var bottom = 0

            // Both fall back to 0 when the list has no children.
            val firstVisiblePosition = (parent.getChildAt(0)?.let { parent.getChildAdapterPosition(it) } ?: 0)
            val lastVisiblePosition = (parent.getChildAt(parent.childCount - 1)?.let { parent.getChildAdapterPosition(it) }
                    ?: 0)
            Logger.error(logTag, "firstVisiblePosition $firstVisiblePosition   lastVisiblePosition $lastVisiblePosition")
            // The bar sits in the gap above item 0, so top = item 0's top + height, and the bar
            // moves with scrolling.
            if (isBarAbove(firstVisiblePosition)) {
                val childAt0 = linearLayoutManager.findViewByPosition(0)
                if (null == childAt0) {
                    Logger.error(logTag, "获取的View为null")
                    return
                }
                top = childAt0.top + height
            } else {
                when {
                    // The range's end row is on screen, so the bar fills the offset below it. With
                    // a 99px bar and endChild.bottom = 500, top = 599. If endChild.bottom = 1900
                    // in a 1920px list, top is clamped to 1920 and the bar sticks to the bottom.
                    firstVisiblePosition <= topBean.endPosition && lastVisiblePosition + 1 > topBean.endPosition -> {
                        Logger.error(logTag, "在rv中间")
                        val endChild = linearLayoutManager.findViewByPosition(topBean.endPosition)
                        if (null == endChild) {
                            Logger.error(logTag, "获取的View为null")
                            return
                        }
                        top = endChild.bottom + height
                        if (top > parent.height) {
                            top = parent.height
                        }
                    }
                    // The range continues past the last visible row, so the bar is pinned to the
                    // list's bottom edge.
                    topBean.startPosition <= lastVisiblePosition && topBean.endPosition + 1 > lastVisiblePosition -> {
                        Logger.error(logTag, "在rv下面")
                        top = parent.height
                    }
                    else -> {
                        Logger.error(logTag, "其他情况 隐藏")
                        return
                    }
                }
            }

            if (bgColor != null) {
                paint.color = bgColor
                rect.left = 0
                rect.top = top - height
                rect.right = parent.width
                rect.bottom = if (isBarAbove(firstVisiblePosition)) 0 else top
                canvas.drawRect(rect, paint)
            }

            textPaint.textSize = textSize
            if (textColor != null) {
                textPaint.color = textColor
            }

            val fm = textPaint.fontMetrics
            // The baseline is offset by half this from the bar's vertical centre, so the glyphs
            // sit centred between ascent and descent.
            val textCenterOffset = abs(fm.ascent) - fm.descent

            val text = if (isUpTop) {
                "${topBean.topCount}个置顶聊天"
            } else {
                "折叠置顶聊天"
            }

            // The baseline is top - (height - textCenterOffset) / 2. In the above-item-0 case,
            // subtracting one more height moves it into the reserved gap.
            canvas.drawText(text, (viewLeft + avatarW + nameMarginLeft).toFloat(), top - (height - textCenterOffset) / 2 - if (isBarAbove(firstVisiblePosition)) height else 0, textPaint)

            if (imagBitmap != null) {
                val left = viewLeft + (avatarW - arrowW) / 2
                // Centres the arrow vertically in the bar. The destination rect ends at mTop and
                // extends arrowW upward.
                val mTop = top - (height - imagBitmap.height) / 2
                val right = left + arrowW
                val bottom = mTop - (if (isBarAbove(firstVisiblePosition)) height else 0)
                canvas.drawBitmap(imagBitmap, imageSrcRect, Rect(left, mTop - arrowW - (if (isBarAbove(firstVisiblePosition)) height else 0), right, bottom), paint)
            }

            // The local bottom is still 0 here, so in the non-above cases the button uses top
            // unchanged.
            drawUpBitmap(parent, top - if (isBarAbove(firstVisiblePosition)) height else bottom, canvas, if (isUpTop) {
                openupBitmap
            } else {
                packupBitmap
            })

        } else {
            // This fallback draws a bar fixed at the very top when the range starts at 0 with no
            // end and the list is expanded, whatever the scroll position.
            if (topBean.endPosition == -1 && topBean.startPosition == 0 && isUpTop) {
                drawFreeTop(parent, canvas)
            }
        }

    }

    /**
     * 在列表顶部绘制折叠栏
     */
    private fun drawFreeTop(view: RecyclerView, canvas: Canvas) {
        var top = 0
        if (bgColor != null) {
            paint.color = bgColor
            rect.left = 0
            rect.top = top
            rect.right = view.width
            rect.bottom = height
            canvas.drawRect(rect, paint)
        }

        textPaint.textSize = textSize
        if (textColor != null) {
            textPaint.color = textColor
        }

        val fm = textPaint.fontMetrics
        val textCenterOffset = abs(fm.ascent) - fm.descent

        val text = if (isUpTop) {
            val topCount = topBean.topCount
            "${topCount}个置顶聊天"
        } else {
            "折叠置顶聊天"
        }

        // The bar spans 0..height, so the baseline is its centre plus half textCenterOffset.
        canvas.drawText(text, (viewLeft + avatarW + nameMarginLeft).toFloat(), (height + textCenterOffset) / 2, textPaint)

        if (imagBitmap != null) {
            val left = viewLeft + (avatarW - arrowW) / 2
            val mTop = (height - arrowW) / 2
            val right = left + arrowW
            val bottom: Int = height - mTop
            canvas.drawBitmap(imagBitmap, imageSrcRect, Rect(left, mTop / 2, right, bottom), paint)
        }

        // This always uses the expand image, since it is reached only while isUpTop is true.
        drawUpBitmap(view, top + height, canvas, openupBitmap)


    }


    /**
     * True only when the pinned range starts at 0, the queried position is 0, the list is expanded
     * and topBean.isTop holds.
     */
    private fun isBarAbove(position: Int): Boolean {
        return topBean.startPosition == 0 && position == 0 && isUpTop && topBean.isTop
    }

    /**
     * 绘制 展开按钮
     */
    private fun drawUpBitmap(view: RecyclerView, top: Int, canvas: Canvas, bitmap: Bitmap?) {
        if (bitmap == null) return
        val right = view.width - viewRight

        // Centres the button vertically in the bar ending at top. It is drawn buttonW wide and
        // bitmap.height tall, right-aligned to the child padding.
        val mTop = top - (height - bitmap.height) / 2
        canvas.drawBitmap(bitmap, upSrcRect, Rect(right - buttonW, mTop - bitmap.height, right, mTop), paint)
    }


    /**
     * Notified with the new isUpTop value after each toggle.
     */
    interface OnClickListener {
        fun onClick(isUpTop: Boolean)
    }
}
