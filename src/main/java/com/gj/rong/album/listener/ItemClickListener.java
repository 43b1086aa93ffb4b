package com.gj.rong.album.listener;

import android.view.View;

/**
 * item点击监听
 * <p>
 * 1.支持一般item点击
 * 2.带上数据的item点击
 * 3.长按item
 */
public interface ItemClickListener {
    /**
     * 一般item点击
     */
    void onItemClick(View v, int position);

    /**
     * 一般item点击 带上data
     */
    void onItemClickWithData(View v, int position, Object data);

    /**
     * 长按事件
     */
    void onItemLongClick(View v, int position);
}
