/*
 * Replaces each token in a copy of the text with the character of its hex code point, keeping the
 * copy's spans; tokens whose number is not a valid code point stay as they are.
 */
package com.gj.rong.emoji;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows emoji tokens "[/u&lt;hex&gt;]" as the characters they stand for; other text and its spans
 * are kept.
 */
public class EmojiParser {
    private static final Pattern TOKEN = Pattern.compile("\\[/u([0-9A-Fa-f]{1,6})]");

    public static CharSequence parse(CharSequence text) {
        if (text == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = TOKEN.matcher(text);
        // The matcher runs on the unchanged input while the builder shrinks, so shift holds how
        // many chars earlier replacements removed. For example, "[/u1f600]" is 9 chars and becomes
        // a 2-char surrogate pair, so later matches move 7 left.
        int shift = 0;
        while (matcher.find()) {
            int codePoint = Integer.parseInt(matcher.group(1), 16);
            // Six hex digits can exceed 0x10FFFF (ffffff, for example); such tokens are skipped
            // and left in the text.
            if (!Character.isValidCodePoint(codePoint)) {
                continue;
            }
            String emoji = new String(Character.toChars(codePoint));
            builder.replace(matcher.start() - shift, matcher.end() - shift, emoji);
            shift += (matcher.end() - matcher.start()) - emoji.length();
        }
        return builder;
    }

    public static SpannableString toSpannable(String text) {
        return SpannableString.valueOf(parse(text == null ? "" : text));
    }
}
