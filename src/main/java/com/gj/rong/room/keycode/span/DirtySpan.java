/*
 * Contract for a span that reports whether its text was changed and which uid it originally held.
 */
package com.gj.rong.room.keycode.span;

import android.text.Spannable;

import org.jetbrains.annotations.NotNull;

public interface DirtySpan {

    //文本是否被更改
    boolean isDirty(@NotNull Spannable text);

    //返回对应文本中的原始数据
    @NotNull
    String originalUid();
}
