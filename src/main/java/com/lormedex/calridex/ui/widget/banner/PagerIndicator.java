/*
 * Draws one dot per page in a centred row, the selected dot opaque and the others
 * half-transparent, and turns a finger lift over the row into a dot index. setTotal and
 * setSelectPosition keep selected below total and redraw. onMeasure, onDraw and onTouchEvent all
 * place the dots from the same rowWidth, so the drawn dots and the tap targets line up.
 */
package com.lormedex.calridex.ui.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of dots, one per page, with the selected page's dot filled; a tap on a dot reports its
 * index.
 */
public class PagerIndicator extends View {

    /**
     * Told which dot was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int total;
    private int selected;
    private OnItemClickListener listener;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 the radius and spacing come to 6 and 16 pixels.
        radius = 3 * density;
        spacing = 8 * density;
        selectedPaint.setColor(0xFFFFFFFF);
        normalPaint.setColor(0x80FFFFFF);
    }

    public void setTotal(int total) {
        // A negative count is treated as zero pages. A selection past the new end falls back to
        // the first dot, and the view is laid out again because the row width depends on the
        // count.
        this.total = Math.max(total, 0);
        if (selected >= this.total) {
            selected = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getTotal() {
        return total;
    }

    public void setSelectPosition(int position) {
        if (position < 0 || position >= total) {
            return;
        }
        selected = position;
        invalidate();
    }

    public int getSelectPosition() {
        return selected;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private float rowWidth() {
        return total == 0 ? 0 : total * 2 * radius + (total - 1) * spacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) Math.ceil(rowWidth()) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a 100-pixel view, a 6-pixel radius and 16-pixel spacing, three dots form a 68-pixel
        // row. The first centre is at 16 + 6 = 22, and each following dot sits 28 pixels further.
        float start = (getWidth() - rowWidth()) / 2 + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < total; i++) {
            canvas.drawCircle(start + i * (2 * radius + spacing), cy, radius, i == selected ? selectedPaint : normalPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || total == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float left = (getWidth() - rowWidth()) / 2;
            // Adding half a spacing gives each dot a slot of one dot plus one spacing, centred on
            // it. With left at 16, a lift at x 50 gives (50 - 16 + 8) / 28 = 1.5, so the index is
            // 1.
            int index = (int) ((event.getX() - left + spacing / 2) / (2 * radius + spacing));
            if (index >= 0 && index < total) {
                listener.onItemClick(index);
            }
        }
        // Once a listener is set, the whole gesture is consumed, so the down event is accepted and
        // the up event arrives.
        return true;
    }
}
