/*
 * An AppCompatEditText that draws its own appearance: maxLength equal-width underline slots
 * separated by lineSpec pixels, with each typed character drawn centred over its slot.
 * onTextChanged caches the text and its length and calls invalidate, and onDraw reads those cached
 * values. onDraw never calls super, so the standard text and cursor are not drawn.
 */
package com.zenlemex.chatapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.scwang.smartrefresh.layout.util.DensityUtil;

public class PasswordInputEditText extends androidx.appcompat.widget.AppCompatEditText {

    private static String TAG = PasswordInputEditText.class.getCanonicalName();

    private TextWatcher textWatcher;

    /**
     * Number of slots drawn; this field only drives drawing and installs no input filter.
     */
    private int maxLength = 4;
    private int textLength;
    private String text;
    /**
     * Gap between slots in pixels; setLineSpec does not call invalidate, so a new gap appears only
     * on the next redraw.
     */
    private int lineSpec = DensityUtil.dp2px(25);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int charWidth;
    private int lineHeight;

    public PasswordInputEditText(Context context) {
        this(context, null);
    }

    public PasswordInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(DensityUtil.dp2px(25));

        linePaint.setColor(Color.parseColor("#dddddd"));

        // Long-press and text selection are turned off, so the selection and copy menu does not
        // appear.
        setLongClickable(false);
        setTextIsSelectable(false);

        lineHeight = DensityUtil.dp2px(1);
    }

    public void setLineSpec(int lineSpec) {
        this.lineSpec = lineSpec;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // height / 2 is integer division done before the float conversion, so an odd height of 101
        // gives 50.
        float cy = height / 2;
        // The cast happens before the division, so it is float division. Example: width 400 and
        // lineSpec 75 give (400 - 3 * 75) / 4 = 43.75 px per slot.
        float itemWidth = (float) (width - (maxLength - 1) * lineSpec) / maxLength;
        for (int i = 0; i < maxLength; i++) {
            // Each slot is a lineHeight-tall bar along the bottom edge, from i * (lineSpec +
            // itemWidth) to that plus itemWidth.
            canvas.drawRect(i * lineSpec + i * itemWidth,
                    height - lineHeight, i * lineSpec + (i + 1) * itemWidth, height, linePaint);
        }
        if (textLength > 0) {
            for (int i = 0; i < textLength; i++) {
                float cx = lineSpec * i + i * itemWidth + itemWidth / 2;
                // text and textLength are updated together in onTextChanged, so text is set
                // whenever textLength is above zero.
                String currtext = text.substring(i, i + 1);
                charWidth = (int) Math.ceil(textPaint.measureText(currtext));
                // Centres horizontally by half the measured width; the baseline sits half the
                // character's width below the centre line, approximating vertical centring from
                // the glyph width.
                canvas.drawText(currtext, cx - charWidth / 2f, cy + charWidth / 2f, textPaint);
            }

        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        this.textLength = text.toString().length();//得到字符串的长度

        this.text = text.toString();
        invalidate();//通知view重绘
    }
}
