package com.gj.basemodule.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorRes;

import tv.zenlemex.core.util.UiUtils;

/**
 * Builds styled pieces of text.
 */
public class SpanUtils {

    /** The whole text in the given colour resource; null text gives an empty span. */
    public static SpannableString createColorSpan(String text, @ColorRes int colorRes) {
        SpannableString span = new SpannableString(TextUtils.isEmpty(text) ? "" : text);
        span.setSpan(new ForegroundColorSpan(UiUtils.getColor(colorRes)), 0, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
