/*
 * Holds the constants for rich-text tags in chat text: the tag kinds, checked at compile time
 * through the TagSource IntDef, the marker strings that wrap a mention or a page-jump label, and
 * some numeric level values.
 */
package com.gj.rong.room;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 富文本标签类
 *
 */
public class MessageTags {

    public static final int NONE_KIND = 0;//无跳转 无icon
    public static final int MENTION_KIND = 1;//@类型
    public static final int JUMP_KIND = 2;//页面跳转类型

    /**
     * DEFAULT_KIND has the mention kind's value, 1.
     */
    public static final int DEFAULT_KIND = MENTION_KIND;
    public static final int MAX_TAG_LENGTH = 7;

    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    /**
     * LEVEL_THREE_1 has the same value, 3, as LEVEL_THREE, so the two cannot be told apart once
     * compiled.
     */
    public static final int LEVEL_THREE_1 = 3;
    public static final int LEVEL_FOUR = 4;
    public static final int LEVEL_SIX = 6;



    /**
     * Source retention means only lint and the IDE check the allowed values, and the annotation is
     * gone from the compiled class.
     */
    @IntDef({NONE_KIND, MENTION_KIND, JUMP_KIND})
    @Retention(RetentionPolicy.SOURCE)
    @interface TagSource {
    }

    //@格式的:<at>男神</at>
    public static final String AT_START = "<at>";
    public static final String AT_END = "</at>";

    //页面跳转<jump>我的饭团</jump>
    public static final String JUMP_START = "<jump>";
    public static final String JUMP_END = "</jump>";

}
