/*
 * Image view that paints its drawable as a circle or a rounded rectangle, optionally with a
 * stroked border. Each onDraw turns the current drawable into a bitmap and wraps it in a clamped
 * BitmapShader scaled to cover the view. It fills the shape with that shader, then draws the
 * border with a separate paint. onMeasure squares the view and sets the radius for the circle
 * shape. onSizeChanged builds the rectangles for the rounded shape, so drawing depends on those
 * layout passes having run. Shape type and corner radius survive state save and restore through a
 * Bundle.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import com.gj.basemodule.R;

public class CornerImageView extends AppCompatImageView {

    /**
     * These constants are matched against the shapeType attribute; setType turns any other value
     * into SHAPE_CIRCLE.
     */
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_ROUND_RECT = 1;
    private static final int DEFAULT_CORNER_RADIUS_DP = 10;

    private static final String KEY_STATE_INSTANCE = "state_instance";
    private static final String KEY_STATE_TYPE = "state_type";
    private static final String KEY_STATE_BORDER_RADIUS = "state_border_radius";

    /**
     * Held in pixels. The XML attribute supplies pixels directly, while setCornerRadius takes dp.
     */
    private int cornerRadius;
    private int shapeType;
    private RectF contentRect, borderRect;
    private boolean showBorder;
    private int borderWidth;
    @ColorInt
    private int borderColor;

    private BitmapShader shader;
    private Matrix shaderMatrix = new Matrix();
    private Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Set only in onMeasure for the circle shape: imageSize is the shorter measured side and
     * circleRadius is half of it.
     */
    private int circleRadius;
    private int imageSize;

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CornerImageView);
        // The default is 10 dp converted by display density, which is 30 px at density 3.
        cornerRadius = array.getDimensionPixelOffset(R.styleable.CornerImageView_cornerRadius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CORNER_RADIUS_DP, getResources().getDisplayMetrics()));
        shapeType = array.getInt(R.styleable.CornerImageView_shapeType, SHAPE_CIRCLE);
        showBorder = array.getBoolean(R.styleable.CornerImageView_showBorder, false);
        if (showBorder) {
            // Border settings are read only when showBorder is set in XML. Otherwise the width
            // stays 0 and the border paint is left unconfigured until setShowBorder.
            borderWidth = array.getDimensionPixelOffset(R.styleable.CornerImageView_borderWidth, 3);
            borderColor = array.getColor(R.styleable.CornerImageView_borderColor, Color.parseColor(""));
            initBorderPaint();
        }
        array.recycle();
        // Applied after reading the attributes, so it replaces any scaleType given in XML.
        setScaleType(ScaleType.CENTER_CROP);
    }

    private void initBorderPaint() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStrokeJoin(Paint.Join.MITER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shapeType == SHAPE_CIRCLE) {
            // A 200x120 measurement becomes 120x120 with a 60 px radius. The rounded shape keeps
            // the size from super.
            imageSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
            circleRadius = imageSize / 2;
            setMeasuredDimension(imageSize, imageSize);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // The filter goes on the shader paint, because onDraw never calls super and so bypasses
        // the image view's own rendering.
        imagePaint.setColorFilter(cf);
        invalidate();
    }

    /**
     * Rebuilt on every draw, so a new drawable needs no extra hook. A non-bitmap drawable is,
     * however, rasterized again each frame.
     */
    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null) {
            return;
        }
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;
        if (shapeType == SHAPE_CIRCLE) {
            // Maps the bitmap's shorter side onto imageSize: a 400x300 bitmap in a 150 px view
            // scales by 0.5. The shader is anchored at the top-left, so the longer side's excess
            // extends right or down.
            int bitmapSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = imageSize * 1.0f / bitmapSize;
        } else if (shapeType == SHAPE_ROUND_RECT) {
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {// 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
                // The larger ratio makes the bitmap cover the view: a 100x50 bitmap in a 300x200
                // view gives max(3, 4) = 4, so 400x200. The extra width extends past the right
                // edge from the top-left anchor.
                scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
            }
        }

        // shader的变换矩阵，我们这里主要用于放大或者缩小
        shaderMatrix.setScale(scale, scale);
        // 设置变换矩阵
        shader.setLocalMatrix(shaderMatrix);
        // 设置shader
        imagePaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn at all, because the shader-filled shape is the only
        // image output.
        if (getDrawable() == null) {
            return;
        }

        updateShader();
        if (shapeType == SHAPE_ROUND_RECT) {
            // contentRect stays null until onSizeChanged runs while the shape is round-rect. Until
            // then this branch draws nothing.
            if (contentRect == null) {
                return;
            }
            if (showBorder) {
                canvas.drawRoundRect(contentRect, cornerRadius + 3, cornerRadius + 3, imagePaint);
            } else {
                canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, imagePaint);
            }
        } else {
            // Centered at (circleRadius, circleRadius), which is the middle of the square that
            // onMeasure produces.
            canvas.drawCircle(circleRadius, circleRadius, circleRadius, imagePaint);
        }

        if (showBorder) {
            if (shapeType == SHAPE_ROUND_RECT) {
                if (borderRect == null) {
                    return;
                }
                canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
            } else {
                // A stroke is centered on its path, so pulling the radius in by half the width
                // keeps the whole border inside the circle.
                canvas.drawCircle(circleRadius, circleRadius, circleRadius - borderWidth * 0.5f, borderPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shapeType == SHAPE_ROUND_RECT) {
            contentRect = new RectF(0, 0, w, h);
            // Inset by half the border width so the centered stroke stays inside the view: width 4
            // in a 100x50 view gives (2,2)-(98,48).
            borderRect = new RectF(borderWidth / 2.0f, borderWidth / 2.0f, w - borderWidth / 2.0f, h - borderWidth / 2.0f);
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is used directly. Other drawables are rendered into a new
        // ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // 无固有尺寸的图（如纯色）按控件大小绘制
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        // createBitmap rejects a zero width or height. This path therefore needs either an
        // intrinsic size or a view that has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves the superclass state alongside shape and radius; the border settings are not part
        // of the Bundle.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_STATE_INSTANCE, super.onSaveInstanceState());
        bundle.putInt(KEY_STATE_TYPE, shapeType);
        bundle.putInt(KEY_STATE_BORDER_RADIUS, cornerRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked here; any other state goes straight to super.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(KEY_STATE_INSTANCE));
            this.shapeType = bundle.getInt(KEY_STATE_TYPE);
            this.cornerRadius = bundle.getInt(KEY_STATE_BORDER_RADIUS);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public void setCornerRadius(int cornerRadius) {
        // Takes dp, so 8 becomes 24 px at density 3. No redraw happens when the pixel value is
        // unchanged.
        int radius = dpToPx(cornerRadius);
        if (this.cornerRadius != radius) {
            this.cornerRadius = radius;
            invalidate();
        }
    }

    /**
     * requestLayout is needed because onMeasure squares the view only for the circle shape.
     */
    public void setType(int type) {
        if (this.shapeType != type) {
            this.shapeType = type;
            if (this.shapeType != SHAPE_ROUND_RECT && this.shapeType != SHAPE_CIRCLE) {
                this.shapeType = SHAPE_CIRCLE;
            }
            requestLayout();
        }
    }

    /**
     * Rebuilds the border paint from the current width and color, but does not request a redraw.
     */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        initBorderPaint();
    }

    /**
     * The width is only stored. The paint picks it up on the next initBorderPaint call, and the
     * border rect on the next onSizeChanged.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBorderColor(@ColorInt int borderColor) {
        // Color changes are ignored while the border is off, so enable showBorder first.
        if (this.borderColor != borderColor && showBorder) {
            this.borderColor = borderColor;
            initBorderPaint();
            invalidate();
        }
    }

    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
