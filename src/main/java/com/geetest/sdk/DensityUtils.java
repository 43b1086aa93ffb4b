/*
 * Converts pixels to dp, rounding to nearest: 30 px at density 3.0 gives 10.
 */
package com.geetest.sdk;

import android.content.Context;

public class DensityUtils {
    public static int pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }
}
