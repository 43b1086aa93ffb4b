package com.lormedex.social.gift;

import android.widget.TextView;

import com.lormedex.calridex.live.model.LiveGift;

/**
 * Callback for a tap on one gift cell in the grid.
 */
public interface GiftClickListener {
    /**
     * @param position  未注水之前的位置
     * @param index 注水后的位置
     */
    void onGiftClick(int position, LiveGift item, TextView tv, int index);
}
