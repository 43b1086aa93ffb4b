/*
 * Draws its text twice at the TextView baseline, centered horizontally: first with strokePaint, an
 * outline carrying a drop shadow, then with fillPaint, filled with a vertical linear gradient.
 * Both paints are copies of the TextView's own paint taken right after attributes are applied, so
 * they keep its text size and typeface as of construction. The constructor applies default shadow
 * and gradient styles through the two public setters, which can be called again to restyle.
 */
package com.lormedex.calridex.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class ShadowGradientTextView extends TextView {
    private Paint strokePaint;
    private Paint fillPaint;

    public ShadowGradientTextView(Context context) {
        this(context, null);
    }

    public ShadowGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint(getPaint());
        fillPaint = new Paint(getPaint());

        setTextShadowLayer(5f, 0, 5f, "#A13B01");
        setTextStyle("#FFFFFF", "#FFE848", "#FDAA34", 0, 33);
    }

    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.75, 33 dp gives 33 * 2.75 + 0.5 = 91.25,
        // truncated to 91.
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Colors go through Color.parseColor, which throws IllegalArgumentException on unknown
     * strings. strokeWidth and gradientHeight are in dp. The gradient runs from y 0 to
     * gradientHeight in view coordinates, and CLAMP keeps endColor below that.
     */
    public void setTextStyle(String strokeColor, String startColor, String endColor, float strokeWidth, int gradientHeight) {
        setTextStyle(Color.parseColor(strokeColor),
                dpToPx(getContext(), strokeWidth),
                new LinearGradient(0, 0, 0, dpToPx(getContext(), gradientHeight),
                        new int[]{Color.parseColor(startColor), Color.parseColor(endColor)}, null, Shader.TileMode.CLAMP));
    }

    public void setTextStyle(int strokeColor, float strokeWidth, Shader gradient) {
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint.setShader(gradient);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

    }

    public void setTextShadowLayer(float radius, float dx, float dy, String color) {
        // The shadow goes only on the stroke paint, so the gradient fill is drawn without one;
        // radius and offsets are in pixels.
        strokePaint.setShadowLayer(radius, dx, dy, Color.parseColor(color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so only the two drawText calls below render the text.
        String originText = getText().toString();
        int width = getMeasuredWidth();
        if (width == 0) {
            // When not yet measured, it measures with unspecified specs and widens by twice the
            // stroke width so the outline fits, e.g. 100 px plus a 4 px stroke gives 108.
            measure(0, 0);
            width = (int) (getMeasuredWidth() + strokePaint.getStrokeWidth() * 2);
            setWidth(width);
        }
        float baseline = getBaseline();
        // Centering example: width 200 and text width 120 give start 40.
        float start = (width - strokePaint.measureText(originText)) / 2;
        canvas.drawText(originText, start, baseline, strokePaint);
        canvas.drawText(originText, start, baseline, fillPaint);
    }
}
