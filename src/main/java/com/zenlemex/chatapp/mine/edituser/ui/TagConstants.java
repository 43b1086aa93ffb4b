/*
 * Holds parallel resource tables for seven tag categories. Every array has seven entries, and each
 * TAG_INDEX constant selects the same category's title, "my" title, text color and two kinds of
 * background.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import com.llanyu.yll.R;

/**
 * 标签的标题、颜色与背景
 */
public interface TagConstants {
    /**
     * Index into every array below, so TAG_INDEX_1 picks the second entry of each.
     */
    int TAG_INDEX_0 = 0;
    int TAG_INDEX_1 = 1;
    int TAG_INDEX_2 = 2;
    int TAG_INDEX_3 = 3;
    int TAG_INDEX_4 = 4;
    int TAG_INDEX_5 = 5;
    int TAG_INDEX_6 = 6;

    /**
     * Section titles, with MY_TAG_TITLES as the matching titles for the user's own tags, entry by
     * entry.
     */
    int[] TAG_TITLES = {R.string.social_interest_tags_title, R.string.social_personality_tags_title, R.string.social_interest_tags_title1
            , R.string.social_interest_tags_title2, R.string.social_interest_tags_title3, R.string.social_interest_tags_title4, R.string.social_interest_tags_title5};
    int[] MY_TAG_TITLES = {R.string.social_my_inserest_tags, R.string.social_my_personality_tags, R.string.social_my_personality_tags1
            , R.string.social_my_personality_tags2, R.string.social_my_personality_tags3, R.string.social_my_personality_tags4, R.string.social_my_personality_tags5};

    /**
     * Text color for each category, at the same index as its title.
     */
    int[] TAG_COLORS = {R.color.a_text_color_666666, R.color.color_7166F9, R.color.color_4d94ff, R.color.color_0ccab6
            , R.color.color_fc9024, R.color.color_00b0fc, R.color.color_ff596a};

    /**
     * Two background sets: both use bg_tag_1 at index 0 and differ from index 1 on, so the same
     * category index works with either set.
     */
    int[] TAG_BACKGROUNDS = {R.drawable.bg_tag_1, R.drawable.bg_tag_4, R.drawable.bg_tag_5, R.drawable.bg_tag_6,
            R.drawable.bg_tag_7, R.drawable.bg_tag_8, R.drawable.bg_tag_9};

    int[] TAG_BACKGROUNDS_ALT = {R.drawable.bg_tag_1, R.drawable.bg_tag_11, R.drawable.bg_tag_12, R.drawable.bg_tag_13,
            R.drawable.bg_tag_14, R.drawable.bg_tag_15, R.drawable.bg_tag_16};
}
