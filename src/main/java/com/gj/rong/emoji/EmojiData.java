package com.gj.rong.emoji;

import com.gj.rong.R;

/**
 * The emojis of the panel: parallel arrays of picture and Unicode code point.
 */
public class EmojiData {
    public static final int[] emojiResIds = {
            R.drawable.emoji_1f600, R.drawable.emoji_1f602, R.drawable.emoji_1f60d, R.drawable.emoji_1f618,
            R.drawable.emoji_1f62d, R.drawable.emoji_1f621, R.drawable.emoji_1f44d, R.drawable.emoji_2764,
    };

    public static final Integer[] emojiCodes = {
            0x1F600, 0x1F602, 0x1F60D, 0x1F618,
            0x1F62D, 0x1F621, 0x1F44D, 0x2764,
    };
}
