/*
 * Draws its drawable clipped to a circle or a rounded rectangle, optionally with an outline, by
 * filling the shape with a BitmapShader built from the image. The constructor reads shape, corner
 * radii and border from XML; onMeasure squares the view in circle mode, onSizeChanged builds the
 * rectangle and custom corner path, and onDraw rebuilds the shader and paints the shape and then
 * the border. Only the shape type and uniform corner radius are kept in saved instance state;
 * everything else comes from XML again.
 */
package com.gj.rong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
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

import com.gj.rong.R;

/**
 * 圆形或圆角矩形的图片控件
 */
public class RongCornerImageView extends AppCompatImageView {

    /**
     * 默认圆角度数 单位dp
     */
    private static final int DEFAULT_RADIUS = 10;
    //图片正方形圆
    public static final int SHAPE_CIRCLE = 0;
    //圆角矩形
    public static final int SHAPE_ROUND_RECT = 1;

    //保存状态使用的key
    private static final String KEY_INSTANCE_STATE = "state_instance";
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
     */
    private static final String KEY_SHAPE_TYPE = "state_type";
    private static final String KEY_BORDER_RADIUS = "state_border_radius";

    /**
     * Rebuilt on every draw by updateShader, so it follows the current drawable.
     */
    private BitmapShader shader;
    /**
     * Square side in circle mode, set in onMeasure and used to scale the bitmap.
     */
    private int size;

    /**
     * Reused across draws; setScale replaces its contents each time.
     */
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Half of size; the circle is centred at (circleRadius, circleRadius) in view coordinates.
     */
    private int circleRadius;
    /**
     * 圆角的大小
     */
    private int cornerRadius;
    /**
     * 是否自定义圆角大小
     */
    private boolean customRadius;
    /**
     * 圆角的大小
     */
    private int cornerLeftTop;
    /**
     * 圆角的大小
     */
    private int cornerRightTop;
    /**
     * 圆角的大小
     */
    private int cornerLeftBottom;
    /**
     * 圆角的大小
     */
    private int cornerRightBottom;
    /**
     * 圆角的绘制区域
     */
    private RectF rectF;
    /**
     * 形状   默认是圆形 ，可以修改成圆角矩形
     */
    private int shapeType;

    /**
     * 是否显示边框
     */
    private boolean showBorder;
    /**
     * 边框颜色
     */
    @ColorInt
    private int borderColor;
    /**
     * 画笔
     */
    private Paint borderPaint;
    /**
     * 边框宽度
     */
    private int borderWidth;

    /**
     * Created only when customRadius is true in XML, so a non-null path also marks custom corners.
     */
    Path path;
    private static final int DEFAULT_BORDER_COLOR = Color.parseColor("#ff0071");

    public RongCornerImageView(Context context) {
        this(context, null);
    }

    public RongCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RongCornerImageView);

        // 圆角大小
        cornerRadius = typedArray.getDimensionPixelOffset(R.styleable.RongCornerImageView_rc_cornerRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        DEFAULT_RADIUS, getResources().getDisplayMetrics()));
        //是否开启四个圆角自定义大小

        customRadius = typedArray.getBoolean(R.styleable.RongCornerImageView_rc_customRadius, false);

        // Each corner defaults to 10 dp in pixels, e.g. 30 px at density 3.
        if (customRadius) {
            cornerLeftTop = typedArray.getDimensionPixelOffset(R.styleable.RongCornerImageView_rc_cornerLeftTop,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            DEFAULT_RADIUS, getResources().getDisplayMetrics()));
            cornerLeftBottom = typedArray.getDimensionPixelOffset(R.styleable.RongCornerImageView_rc_cornerLeftBottom,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            DEFAULT_RADIUS, getResources().getDisplayMetrics()));
            cornerRightTop = typedArray.getDimensionPixelOffset(R.styleable.RongCornerImageView_rc_cornerRightTop,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            DEFAULT_RADIUS, getResources().getDisplayMetrics()));
            cornerRightBottom = typedArray.getDimensionPixelOffset(R.styleable.RongCornerImageView_rc_cornerRightBottom,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            DEFAULT_RADIUS, getResources().getDisplayMetrics()));

            path = new Path();
        }

        //默认圆形
        shapeType = typedArray.getInt(R.styleable.RongCornerImageView_rc_shapeType, SHAPE_CIRCLE);

        showBorder = typedArray.getBoolean(R.styleable.RongCornerImageView_rc_showBorder, false);

        // borderPaint exists only when showBorder is true, so each use of it, including
        // setBorderColor and onDraw, checks showBorder first; the default width of 3 is pixels,
        // not dp.
        if (showBorder) {
            //边框宽度默认3px
            borderWidth = typedArray.getDimensionPixelOffset(R.styleable.RongCornerImageView_rc_borderWidth, 3);
            //边框颜色默认为 #ff0071
            borderColor = typedArray.getColor(R.styleable.RongCornerImageView_rc_borderColor, DEFAULT_BORDER_COLOR);

            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            initBorderPaint();
        }

        typedArray.recycle();

        //ScaleType是Imageview的属性
        setScaleType(ScaleType.CENTER_CROP);

    }

    /**
     * 初始化 边框画笔
     */
    private void initBorderPaint() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 120 × 80 measurement becomes 80 × 80 with circleRadius 40; the rounded rectangle keeps
        // its measured size.
        if (shapeType == SHAPE_CIRCLE) {
            //控件大小
            size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            //圆形的半径
            circleRadius = size / 2;
            //正方形
            setMeasuredDimension(size, size);
        }
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }
        // 将图片转化为bitmap
        Bitmap bitmap = drawableToBitmap(drawable);
        //初始化 来拉伸绘制的位图，BitmapShader
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;

        // The shorter bitmap side is scaled to the view: size 80 and a 400 × 300 bitmap give 80 /
        // 300 ≈ 0.267, about 107 × 80.
        if (shapeType == SHAPE_CIRCLE) {
            // 将宽或者高中小的那一边缩放至圆内
            int bitmapSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            //拿到缩放比
            scale = size * 1.0f / bitmapSize;

        } else if (shapeType == SHAPE_ROUND_RECT) {
            // 控件大小和图片大小不一样时
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                // The larger factor makes the bitmap cover the view: a 200 × 100 view and a 100 ×
                // 100 bitmap give scaleX 2, scaleY 1, so it is drawn at 200 × 200.
                float scaleX = getWidth() * 1.0f / bitmap.getWidth();
                float scaleY = getHeight() * 1.0f / bitmap.getHeight();
                // 缩放
                scale = Math.max(scaleX, scaleY);
            }
        }
        // 图像的大小改变
        matrix.setScale(scale, scale);
        // The matrix only scales and never translates, so the bitmap's top-left stays at the
        // view's top-left and any overflow is cut off at the right or bottom.
        shader.setLocalMatrix(matrix);
        // 设置着色器
        paint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is painted, not even the border; super.onDraw is never called,
        // so the image appears only through the shader paint.
        if (getDrawable() == null) return;

        updateShader();


        // rectF, and path when custom radii are on, are built in onSizeChanged.
        if (shapeType == SHAPE_ROUND_RECT) {
            if (customRadius) {
                //画圆角矩形
                canvas.drawPath(path, paint);
            } else {
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            }

        } else {
            //圆
            canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
        }

        // The circular border is inset by half the stroke width to stay inside the view: radius 40
        // and width 3 give 38.5, so the stroke covers 37 to 40.
        if (showBorder) {
            if (shapeType == SHAPE_ROUND_RECT) {
                //绘制圆角矩形边框
                if (customRadius) {
                    canvas.drawPath(path, borderPaint);
                } else {
                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, borderPaint);
                }
            } else {
                //绘制圆
                canvas.drawCircle(circleRadius, circleRadius, circleRadius - borderWidth * 0.5f, borderPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Spans the new size and is used both by drawRoundRect and by the custom path.
        rectF = new RectF(0, 0, w, h);
        // path 只在自定义圆角时创建
        if (path != null) {
            // The path is rebuilt only here, so later radius changes, including setCornerRadius,
            // reach it only at the next size change.
            updatePath();
        }
    }

    private void updatePath() {
        path.reset();

        // All four custom corners are zero only when XML sets them so; the uniform cornerRadius is
        // then used on every corner.
        if (cornerLeftTop == 0 && cornerLeftBottom == 0 && cornerRightTop == 0 && cornerRightBottom == 0) {

            path.addRoundRect(rectF, new float[]{
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius
            }, Path.Direction.CW);

        }else {

            // The array holds x,y radius pairs in the order top-left, top-right, bottom-right,
            // bottom-left, as Path.addRoundRect expects.
            path.addRoundRect(rectF, new float[]{
                    cornerLeftTop, cornerLeftTop,
                    cornerRightTop, cornerRightTop,
                    cornerRightBottom, cornerRightBottom,
                    cornerLeftBottom, cornerLeftBottom
            }, Path.Direction.CW);

        }
    }

    /**
     * 将 drawable 转化为 bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned at its original pixel size.
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            // 创建一个Bitmap对象
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
            // A drawable without an intrinsic size (-1, such as a plain colour) is drawn at the
            // view's size. A new bitmap is allocated on each call.
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // 使用画布对Bitmap进行填充
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * 在内存缺少的时候系统会销毁activity 再次进入会创建新的activity
     * 调用onSaveInstanceState()与onRestoreInstanceState()
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key so restore can hand it back unchanged.
        bundle.putParcelable(KEY_INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putInt(KEY_SHAPE_TYPE, shapeType);
        bundle.putInt(KEY_BORDER_RADIUS, cornerRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any other Parcelable goes straight to the superclass, leaving shape and radius at their
        // constructor values.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(KEY_INSTANCE_STATE));
            shapeType = bundle.getInt(KEY_SHAPE_TYPE);
            cornerRadius = bundle.getInt(KEY_BORDER_RADIUS);

        } else {
            super.onRestoreInstanceState(state);
        }
    }

    // =======================对外提供的方法区===========================

    /**
     * 设置圆角的大小
     */
    public void setCornerRadius(int dp) {
        // invalidate suffices because the size does not depend on the radius; setCornerRadius(8)
        // at density 2 stores 16 px.
        int px = dpToPx(dp);
        if (cornerRadius != px) {
            cornerRadius = px;
            invalidate();
        }
    }


    /**
     * 设置形状
     */
    public void setType(int shapeType) {
        if (this.shapeType != shapeType) {
            this.shapeType = shapeType;

            // Values other than the two constants fall back to circle, e.g. setType(5) ends as
            // SHAPE_CIRCLE; requestLayout follows because circle mode changes the measured size.
            if (this.shapeType != SHAPE_ROUND_RECT &&
                    this.shapeType != SHAPE_CIRCLE) {
                this.shapeType = SHAPE_CIRCLE;
            }

            // 方法内部会实现onMeasure
            requestLayout();
        }
    }

    /**
     * 设置边框颜色
     */
    public void setBorderColor(@ColorInt int borderColor) {
        if (this.borderColor != borderColor) {
            // Without a border enabled in XML the colour is neither applied nor stored, since
            // borderPaint does not exist and showBorder cannot be switched on from code.
            if (showBorder) {
                this.borderColor = borderColor;
                initBorderPaint();
                invalidate();
            }

        }
    }


    /**
     * 物理像素 = dp * 密度比
     */
    public int dpToPx(int dp) {
        // The result is truncated toward zero: 10 dp at density 2.75 is 27.5, giving 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
