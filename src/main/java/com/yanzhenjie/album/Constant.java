/*
 * Holds the two layout-style flags the album screens use, with a source-only IntDef so lint
 * accepts only these two ints where ViewType is required.
 */
package com.yanzhenjie.album;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/*
 * 存放相册会用到的一些常量。
 */
public class Constant {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VIEW_TYPE_NORMAL, VIEW_TYPE_CHAT})
    public @interface ViewType {
    }

    /**
     * 普通样式
     */
    public static final int VIEW_TYPE_NORMAL = 0;
    /**
     * 是聊天发图的样式
     */
    public static final int VIEW_TYPE_CHAT = 1;
}
