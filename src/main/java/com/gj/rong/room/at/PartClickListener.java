/*
 * Callback for a click on one span inside a text, given that span's non-null jump info.
 */
package com.gj.rong.room.at;

import com.gj.rong.message.MessageJumpInfo;

import org.jetbrains.annotations.NotNull;

//定义一个局部span的点击监听器，完成点击事件的局部处理
public interface PartClickListener {
    void onClick(@NotNull MessageJumpInfo jumpInfo);
}
