/*
 * Gift lists for a room, split by category, plus the LiveGiftNum send options in giftSendItem; any
 * list that is never set stays null.
 */
package com.lormedex.calridex.live.model;

import java.util.List;

public class LiveRoomGifts {

    /**
     * 普通礼物
     */
    public List<LiveGift> gifts;

    /**
     * 背包礼物
     */
    public List<LiveGift> packGifts;

    /**
     * vip礼物
     */
    public List<LiveGift> vipGifts;

    public List<LiveGiftNum> giftSendItem;
}
