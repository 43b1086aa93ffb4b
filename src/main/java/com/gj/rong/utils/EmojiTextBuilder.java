package com.gj.rong.utils;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;

import androidx.annotation.Nullable;

import com.gj.rong.emoji.EmojiParser;

/**
 * Chat text for display: emoji tokens become characters; text with HTML tags (pictures, colours)
 * is rendered through Html with the given image getter.
 */
public class EmojiTextBuilder {

    public static SpannableString build(Context context, String text, @Nullable Html.ImageGetter imageGetter,
                                        @Nullable Html.TagHandler tagHandler) {
        if (text == null) {
            return new SpannableString("");
        }
        CharSequence parsed = EmojiParser.parse(text);
        if (text.contains("<") && text.contains(">")) {
            return SpannableString.valueOf(Html.fromHtml(parsed.toString().replace("\n", "<br>"), imageGetter, tagHandler));
        }
        return SpannableString.valueOf(parsed);
    }
}
