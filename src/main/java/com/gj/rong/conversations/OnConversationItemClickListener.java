/*
 * Callback that receives the non-null RongModel of a clicked conversation item.
 */
package com.gj.rong.conversations;

import com.gj.rong.bean.RongModel;

import org.jetbrains.annotations.NotNull;

public interface OnConversationItemClickListener {
    void onItemClick(@NotNull RongModel rongModel);
}
