/*
 * Keeps one shared instance, made from the application context so no activity is held, with the
 * emoji size fixed at 20dp converted to pixels. toResourceName writes the token for a code point,
 * and buildSpannable lays that emoji's picture over the whole token.
 */
package com.gj.rong.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

/**
 * Turns a picked emoji into the text put into the input: the token "[/u&lt;hex&gt;]", shown as its
 * picture. Sending replaces the token with the character itself.
 */
public class EmojiManager {
    private static EmojiManager instance;
    private final int sizePx;

    private EmojiManager(Context context) {
        // Density comes from the first context only; for example, at density 3.0 the size is 60
        // px.
        sizePx = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public static synchronized EmojiManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiManager(context.getApplicationContext());
        }
        return instance;
    }

    public String toResourceName(Integer code) {
        // Lower-case hex without padding: 0x1F600 gives "[/u1f600]", the form EmojiParser reads
        // back.
        return "[/u" + Integer.toHexString(code) + "]";
    }

    public SpannableString buildSpannable(Context context, int resId, String name) {
        SpannableString spannable = new SpannableString(name);
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, sizePx, sizePx);
            // The span covers the whole token, so it shows as one picture and is deleted as one;
            // without a drawable the token stays visible as text.
            spannable.setSpan(new ImageSpan(drawable), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
