/*
 * Builds property animators for gift effect views and picks tiered drawables from a gift count.
 * Each animator factory sets the view's starting visibility or alpha at once and returns the
 * animator without starting it. Both resource pickers test shared count thresholds from the
 * largest down, so the first match is the highest tier reached.
 */
package com.lormedex.calridex.live.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import common.live.gift.resources.R;

import com.lormedex.calridex.model.GiftEffectViewData;
import com.lormedex.calridex.support.CubicBezierInterpolator;

import tv.zenlemex.core.util.UiUtils;

/**
 * 礼物动画工具类
 *
 */
public class GiftAnimations {
    // <editor-fold desc="属性动画">

    /**
     * 横向偏移
     *
     * @param view 目标view
     * @return 横向偏移动画
     */
    public static ObjectAnimator nudgeRight(View view) {
        view.setVisibility(View.VISIBLE);
        // Shifts right from 0 to 5dp, converted to pixels so the distance is the same in dp on any
        // screen density.
        ObjectAnimator X = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, UiUtils.dpToPx(5));
        X.setInterpolator(new CubicBezierInterpolator(0.40d, 0d, 0.58d, 1d));
        X.setDuration(200);
        return X;
    }

    /**
     * 淡入
     *
     * @param view 目标view
     * @return 淡入动画
     */
    public static ObjectAnimator fadeIn(View view) {
        // Alpha is reset to 0 first so the view does not show fully opaque before the fade's first
        // frame.
        view.setAlpha(0);
        ObjectAnimator A = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
        A.setInterpolator(new CubicBezierInterpolator(0.40d, 0d, 0.58d, 1d));
        A.setDuration(200);
        return A;
    }

    /**
     * Count thresholds in descending order; a tier applies when the count is at least its value.
     */
    private static final int THRESHOLD_LEVEL_1 = 1314;
    private static final int THRESHOLD_LEVEL_2 = 520;
    private static final int THRESHOLD_LEVEL_3 = 188;
    private static final int THRESHOLD_LEVEL_4 = 66;
    private static final int THRESHOLD_LEVEL_5 = 30;
    private static final int THRESHOLD_LEVEL_6 = 10;


    /**
     * 呼吸,放大缩小动画
     *
     * @param view 目标view
     * @return 呼吸动画
     */
    public static ObjectAnimator pulseScale(View view) {
        view.setVisibility(View.VISIBLE);

        // The three values are spaced evenly over the 300ms run, so the view peaks at 1.5x scale
        // at about 150ms and then returns to normal size.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 1.5f, 1);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 1.5f, 1);
        ObjectAnimator delScale = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        delScale.setDuration(300);
        delScale.setInterpolator(new AccelerateDecelerateInterpolator());
        return delScale;
    }

    /**
     * slide_and_fade_in动画, 共460ms
     * 1. 透明度: 0 -> 1 -> 1 -> 0
     * 2. 横向移动: 从0到156dp
     */
    public static ObjectAnimator slideAndFadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        PropertyValuesHolder X = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f,
                UiUtils.dpToPx(156));
        // The four alpha keyframes are spaced evenly over the interpolated progress, so the view
        // fades in over the first third, stays opaque through the middle third and fades out in
        // the last third while it slides 156dp.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f, 1f, 0f);
        ObjectAnimator delScale = ObjectAnimator.ofPropertyValuesHolder(view, X, alpha);
        delScale.setDuration(460);
        delScale.setInterpolator(new CubicBezierInterpolator(0.0d, 0.0d, 0.58d, 1d));
        return delScale;
    }

    /**
     * 根据送礼物数量，返回gift背景切图
     */
    public static int getGiftBackgroundRes(GiftEffectViewData data) {
        // The activity background takes precedence over every count tier. Example: giftNum 200
        // without the flag fails 1314 and 520, meets 188 and returns bg_live_dm_188; giftNum 9
        // falls through to bg_live_dm.
        if (data.isActivityFlag) return R.drawable.bg_live_dm_hd;
        if (data.giftNum >= THRESHOLD_LEVEL_1) return R.drawable.bg_live_dm_1314;
        if (data.giftNum >= THRESHOLD_LEVEL_2) return R.drawable.bg_live_dm_520;
        if (data.giftNum >= THRESHOLD_LEVEL_3) return R.drawable.bg_live_dm_188;
        if (data.giftNum >= THRESHOLD_LEVEL_4) return R.drawable.bg_live_dm_66;
        if (data.giftNum >= THRESHOLD_LEVEL_5) return R.drawable.bg_live_dm_30;
        if (data.giftNum >= THRESHOLD_LEVEL_6) return R.drawable.bg_live_dm_10;
        return R.drawable.bg_live_dm;
    }

    /**
     * 根据送礼物数量，返回gift 左边切图 icon，没有则返回-1
     */
    public static int getGiftIconRes(GiftEffectViewData data) {
        // Only the top four tiers have an icon, and isActivityFlag is not consulted. Example:
        // giftNum 30 gets bg_live_dm_30 as its background but -1 here, so callers must check for
        // -1 before using the result as a resource.
        if (data.giftNum >= THRESHOLD_LEVEL_1) return R.drawable.icon_live_dm_1314;
        if (data.giftNum >= THRESHOLD_LEVEL_2) return R.drawable.icon_live_dm_520;
        if (data.giftNum >= THRESHOLD_LEVEL_3) return R.drawable.icon_live_dm_188;
        if (data.giftNum >= THRESHOLD_LEVEL_4) return R.drawable.icon_live_dm_66;
        return -1;
    }


    // </editor-fold>
}
