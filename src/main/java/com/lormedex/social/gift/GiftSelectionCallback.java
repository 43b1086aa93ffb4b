/*
 * Defines what each gift page implements so a helper can route clicks and selection to it.
 */
package com.lormedex.social.gift;

/**
 * 礼物选择监听回调接口类
 */
public interface GiftSelectionCallback {
    void setGiftListener(GiftClickListener listener);
    void clearSelection();
    void restoreSelection(int[] oldSelection);
}
