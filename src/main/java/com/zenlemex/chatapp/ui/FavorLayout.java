/*
 * A RelativeLayout that floats rose images upward: each addRose call adds an ImageView and plays a
 * 3-second animation that scales, rotates and moves it along a curve from BezierPointEvaluator
 * while fading it out, then removes it. onMeasure sets width, maxX and maxY, which feed the random
 * curve points, so addRose does nothing until the layout has been measured. The drawables and a
 * single LayoutParams object are prepared in the constructors, and every rose view shares that one
 * LayoutParams instance.
 */
package com.zenlemex.chatapp.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gj.basemodule.utils.Utils;
import com.llanyu.yll.R;

import java.util.Random;

@SuppressLint("NewApi")
public class FavorLayout extends RelativeLayout {

    private static final String TAG = "FavorLayout";
    private Drawable[] drawables;
    /**
     * Pool from which createFloatAnimator picks the move interpolator at random; initDrawables
     * puts only the linear interpolator in it.
     */
    private Interpolator[] interpolators;
    private Random random = new Random();
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
    private int width;
    /**
     * Measured height of the layout, used both as the start y of every path and as the range for
     * random control points.
     */
    private int maxY;
    private int maxX;
    private int itemWidth;
    private int itemHeight;
    private RelativeLayout.LayoutParams layoutParams;

    public FavorLayout(Context context) {
        super(context);
        initDrawables();

    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        maxY = getMeasuredHeight();
        // itemWidth is already set by the constructor here. Example: width 1080, dip2px(30) giving
        // 90 and itemWidth 120 give maxX = 1080 - 90 - 60 = 930, the x where every rose's path
        // begins.
        maxX = width - Utils.dip2px(30) - itemWidth / 2; //这个值的右边距离 加 width应该为整个布局的宽度

    }

    /**
     * 加载玫瑰图片，并以第一张图片的尺寸创建布局参数
     */
    private void initDrawables() {
        // Fourteen slots, one per rose image; addRose picks one at random for each new view.
        drawables = new Drawable[14];
        Resources res = getResources();
        drawables[0] = res.getDrawable(R.drawable.ic_rose_1);
        drawables[1] = res.getDrawable(R.drawable.ic_rose_2);
        drawables[2] = res.getDrawable(R.drawable.ic_rose_3);
        drawables[3] = res.getDrawable(R.drawable.ic_rose_4);
        drawables[4] = res.getDrawable(R.drawable.ic_rose_5);
        drawables[5] = res.getDrawable(R.drawable.ic_rose_6);
        drawables[6] = res.getDrawable(R.drawable.ic_rose_7);
        drawables[7] = res.getDrawable(R.drawable.ic_rose_8);
        drawables[8] = res.getDrawable(R.drawable.ic_rose_9);
        drawables[9] = res.getDrawable(R.drawable.ic_rose_10);
        drawables[10] = res.getDrawable(R.drawable.ic_rose_11);
        drawables[11] = res.getDrawable(R.drawable.ic_rose_12);
        drawables[12] = res.getDrawable(R.drawable.ic_rose_13);
        drawables[13] = res.getDrawable(R.drawable.ic_rose_14);
        // Every rose view is sized by the first image's intrinsic size, so images of other sizes
        // are fitted into that box by the ImageView.
        itemHeight = drawables[0].getIntrinsicHeight();
        itemWidth = drawables[0].getIntrinsicWidth();
        layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        //让新添加的心形水平居中，并与底部对齐
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, TRUE);
        interpolators = new Interpolator[1];
        interpolators[0] = linearInterpolator;
    }

    public void addRose() {
        // width is 0 until measured, and random.nextInt(0) in randomPoint would throw, so nothing
        // is added before then. The check is > 30, so a count of 30 still adds, allowing up to 31
        // roses at once.
        if (width == 0 || getChildCount() > 30) {
            return;
        }
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(drawables[random.nextInt(drawables.length)]);
        iv.setLayoutParams(layoutParams);
        addView(iv);
        // Removing the view when the animation ends keeps the child count bounded, which the cap
        // above depends on.
        Animator animator = createFloatAnimator(iv);
        animator.addListener(new RemoveViewListener(iv));
        animator.start();
    }

    /**
     * 绘制组合动画
     */
    private Animator createFloatAnimator(View target) {
        //加入角度变化的动画
        int degress = random.nextInt(130);
        // Flips the sign half the time, giving a final rotation anywhere from -129 to 129 degrees.
        if (!random.nextBoolean()) {
            degress = -degress;
        }
        // Rotation and movement both last 3000 ms, while scaling finishes after 500 ms.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(target, ROTATION, 0, degress);
        rotation.setDuration(3000);
        //缩放、旋转与位移同时进行
        AnimatorSet scale = createScaleAnimator(target);
        ValueAnimator position = createMoveAnimator(target);
        //设置一下插值器
        position.setInterpolator(interpolators[random.nextInt(interpolators.length)]);

        // The set ends when its longest child ends, at 3000 ms, which is when RemoveViewListener
        // removes the view.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scale, rotation, position);
        set.setTarget(target);
        return set;
    }

    /**
     * 缩放动画
     */
    private AnimatorSet createScaleAnimator(View target) {
        //X轴和Y轴同时放大
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, SCALE_X, 0.6f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, SCALE_Y, 0.6f, 1f);
        AnimatorSet scaleSet = new AnimatorSet();
        // A duration set on an AnimatorSet overrides its children's durations, so both axes grow
        // from 60% to full size together in 500 ms.
        scaleSet.setDuration(500);
        scaleSet.setInterpolator(new LinearInterpolator());
        scaleSet.playTogether(scaleX, scaleY);
        scaleSet.setTarget(target);
        return scaleSet;
    }

    /**
     * 路径动画
     */
    private ValueAnimator createMoveAnimator(View target) {

        // The path starts at (maxX, maxY) on the bottom edge and ends at a random x within the
        // width with y under 200 px from the top; the control point from randomPoint(2) has its y
        // halved, so it lies in the upper half of the range used by the other.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierPointEvaluator(randomPoint(2), randomPoint(1)),
                new PointF(maxX, maxY), new PointF(random.nextInt(getWidth()), random.nextInt(200)));
        valueAnimator.addUpdateListener(new PositionUpdateListener(target));
        valueAnimator.setTarget(target);
        valueAnimator.setDuration(3000);
        return valueAnimator;
    }

    /**
     * 贝塞尔需要的点，随机生成，然后根据位移动画器进行绘制
     */
    private PointF randomPoint(int scale) {
        PointF pointF = new PointF();
        pointF.x = random.nextInt(width);
        // Example: maxY 1600 gives nextInt(1500), a value in 0..1499, which becomes 0..749 after
        // dividing by a scale of 2; Math.abs keeps the bound positive when the layout is shorter
        // than 100 px.
        pointF.y = random.nextInt(Math.abs(maxY - 100)) / scale;
        return pointF;
    }

    private class RemoveViewListener extends AnimatorListenerAdapter {

        private View view;

        public RemoveViewListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            //移除动画结束的view
            removeView(view);
        }
    }

    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        public PositionUpdateListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            // setX and setY place the view's top-left corner at the curve point, overriding the
            // centred bottom position from the shared layout params.
            target.setX(pointF.x);
            target.setY(pointF.y);
            // With the linear interpolator in use, alpha falls evenly from 1 to 0, so the rose is
            // fully transparent when it is removed.
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }
}
