/*
 * Stand-in server (see StandInServer): the gift area: the gift list of the gift sheets (the
 * gifts, the packs the user holds, VIP gifts and the counts a gift is sent in). Sending a gift
 * costs the sender price x count coins of the "coin" in his profile (RoomArea's room gift).
 */
package com.llanyu.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GiftArea extends ApiArea {

    /** The gifts: id, name and price in coins. */
    private static final String[][] GIFTS = {{"1", "玫瑰", "10"}, {"2", "爱心", "52"}, {"3", "跑车", "520"}};
    /** The counts a gift is sent in, with their labels. */
    private static final String[][] SEND_ITEMS = {{"1", "一心一意"}, {"10", "十全十美"}, {"99", "长长久久"}};

    /** The code the app reads as "too few coins". */
    static final int NO_BALANCE = 50203;

    /** The gift of the id (its fields as the app reads them), or null. */
    static Map<String, Object> gift(String id) {
        for (String[] g : GIFTS) {
            if (g[0].equals(id)) {
                Map<String, Object> gift = new HashMap<>();
                gift.put("id", g[0]);
                gift.put("name", g[1]);
                gift.put("price", g[2]);
                gift.put("type", 1);
                return gift;
            }
        }
        return null;
    }

    /** The coins of the account. */
    static long coin(Store.Account account) {
        Object coin = account.profile.getOrDefault("coin", "0");
        return coin instanceof Number ? ((Number) coin).longValue() : Long.parseLong(coin.toString());
    }

    /**
     * Takes price x count coins from the sender, or refuses with NO_BALANCE (its data names the
     * recharge page, as the app reads it); returns the coins left.
     */
    static long pay(Store.Account sender, Map<String, Object> gift, long count) throws ApiError {
        synchronized (sender) {
            long cost = Long.parseLong((String) gift.get("price")) * count;
            long coin = coin(sender);
            if (count < 1 || coin < cost) {
                Map<String, Object> data = new HashMap<>();
                data.put("rechargeUrl", "");
                data.put("type", 0);
                throw new ApiError(NO_BALANCE, "金币不足", data);
            }
            sender.profile.put("coin", coin - cost);
            return coin - cost;
        }
    }

    @Override
    protected void routes(Router router) {
        router.on("/mf/gift/list", call -> {
            call.requireLogin();
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (String[] g : GIFTS) {
                gifts.add(gift(g[0]));
            }
            List<Map<String, Object>> sendItems = new ArrayList<>();
            for (String[] s : SEND_ITEMS) {
                Map<String, Object> item = new HashMap<>();
                item.put("num", s[0]);
                item.put("tag", s[1]);
                sendItems.add(item);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("gifts", gifts);
            data.put("packGifts", new ArrayList<>());
            data.put("vipGifts", new ArrayList<>());
            data.put("giftSendItem", sendItems);
            return data;
        });
    }
}
