package com.gj.rong.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Marks the bracketed labels of a summary ("[图片]", "[收到礼物]") in the accent colour.
 */
public class TextHighlighter {
    private static final Pattern LABEL = Pattern.compile("\\[[^\\[\\]/]{1,8}]");
    private static final int ACCENT = Color.parseColor("#FF7166F9");

    public static SpannableString highlight(String text, SpannableString target) {
        if (text == null || target == null) {
            return target;
        }
        Matcher matcher = LABEL.matcher(target);
        while (matcher.find()) {
            target.setSpan(new ForegroundColorSpan(ACCENT), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return target;
    }
}
