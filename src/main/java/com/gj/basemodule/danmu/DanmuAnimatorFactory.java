/*
 * Builds a linear slide along translationX for a danmu view, with a duration that grows with the
 * distance travelled.
 */
package com.gj.basemodule.danmu;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.gj.basemodule.utils.Utils;

@SuppressLint("NewApi")
public class DanmuAnimatorFactory {
    public static ObjectAnimator createTranslateAnimator(Context context, View view, float viewWidth, float screenWidth) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, new float[]{viewWidth, screenWidth});
        // The distance is divided by the first value of Utils.getScreenWH, then multiplied by 5000
        // ms. For example, going from -200 to 1080 with that value at 1080 gives 1280/1080 × 5000,
        // which truncates to 5925 ms.
        float ratio = Math.abs(screenWidth - viewWidth) / Utils.getScreenWH(context)[0];
        float duration = ratio * 5000;
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration((int) (duration));
        return animator;
    }

}
