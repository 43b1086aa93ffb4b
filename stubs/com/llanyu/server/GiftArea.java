/*
 * Stand-in server (see StandInServer): the gift area: the gift list of the gift sheets (the
 * gifts, the packs the user holds, VIP gifts and the counts a gift is sent in). Sending a gift
 * costs the sender price x count coins of the "coin" in his profile (RoomArea's room gift). The gift
 * rank ranks the users by the coins of the gifts they sent (rich) and got (goddess); a user sees the
 * gifts he got, by gift. Each gift has a full-screen effect that this server hands out under
 * /effect/<id>.zip: the effect's config.json and one SVGA layer, a two-second movie whose shapes
 * are left out. A gift's picture, under /gift/<id>.png, is a plain disc of the gift's colour.
 */
package com.llanyu.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GiftArea extends ApiArea {

    /** The gifts: id, name, price in coins and the colour of the picture. */
    private static final String[][] GIFTS = {{"1", "玫瑰", "10", "E53950"}, {"2", "爱心", "52", "FF8CC6"}, {"3", "跑车", "520", "3A7BFF"}};
    /** The counts a gift is sent in, with their labels. */
    private static final String[][] SEND_ITEMS = {{"1", "一心一意"}, {"10", "十全十美"}, {"99", "长长久久"}};

    /** The code the app reads as "too few coins". */
    static final int NO_BALANCE = 50203;

    /** The gift of the id (its fields as the app reads them), or null. */
    static Map<String, Object> gift(Store store, String id) {
        for (String[] g : GIFTS) {
            if (g[0].equals(id)) {
                Map<String, Object> gift = new HashMap<>();
                gift.put("id", g[0]);
                gift.put("name", g[1]);
                gift.put("price", g[2]);
                gift.put("type", 1);
                gift.put("img", store.area("gift.pictures", () -> "") + g[0] + ".png");
                gift.put("imgPreview", gift.get("img"));
                return gift;
            }
        }
        return null;
    }

    /** The address of a gift's effect (StandInServer names the effects' base, "gift.effects"). */
    static String effect(Store store, Object giftId) {
        return store.area("gift.effects", () -> "") + String.valueOf(giftId) + ".zip";
    }

    /** Hands out a gift's picture (/gift/<id>.png): a disc of the gift's colour, drawn as it is asked for. */
    static void servePicture(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String id = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        for (String[] g : GIFTS) {
            if (!g[0].equals(id)) continue;
            java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < 96; x++) {
                for (int y = 0; y < 96; y++) {
                    if ((x - 47.5) * (x - 47.5) + (y - 47.5) * (y - 47.5) <= 44 * 44) picture.setRGB(x, y, 0xFF000000 | Integer.parseInt(g[3], 16));
                }
            }
            javax.imageio.ImageIO.write(picture, "png", png);
        }
        answerPng(exchange, png);
    }

    /** Answers with the picture drawn, or 404 where none was. */
    static void answerPng(com.sun.net.httpserver.HttpExchange exchange, java.io.ByteArrayOutputStream png) throws java.io.IOException {
        exchange.getResponseHeaders().add("Content-Type", "image/png");
        exchange.sendResponseHeaders(png.size() > 0 ? 200 : 404, png.size() > 0 ? png.size() : -1);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            out.write(png.toByteArray());
        }
    }

    /** Hands out an effect: config.json and the SVGA layer, a zip of the movie's spec. */
    static void serveEffect(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        java.io.ByteArrayOutputStream svga = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(svga)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("movie.spec"));
            zip.write("{\"movie\":{\"viewBox\":{\"width\":300,\"height\":300},\"fps\":20,\"frames\":40}}".getBytes());
        }
        java.io.ByteArrayOutputStream effect = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(effect)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("config.json"));
            zip.write(("{\"width\":300,\"height\":300,\"layers\":[{\"type\":\"svga\",\"folder\":\"svga\","
                    + "\"fileName\":\"gift.svga\",\"width\":300,\"height\":300,\"margin\":[0,0]}]}").getBytes());
            zip.putNextEntry(new java.util.zip.ZipEntry("svga/gift.svga"));
            zip.write(svga.toByteArray());
        }
        exchange.getResponseHeaders().add("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, effect.size());
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            out.write(effect.toByteArray());
        }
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

    /** A day in milliseconds; a rank of "day" or "week" counts the gifts sent that long ago at most. */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * The coins of the gifts sent since the time (in the room, or in all rooms when roomId is null),
     * summed by who the key names: "from" the sender, "toUid" the receiver (a gift to all counts for
     * no receiver), "pair" the sender and receiver together (as "low-high" uid).
     */
    static Map<String, Long> coinsBy(Store store, String key, String roomId, long since) {
        Map<String, Long> coins = new HashMap<>();
        for (Map<String, Object> sent : RoomArea.gifts(store)) {
            if ("all".equals(sent.get("toUid")) && !"from".equals(key)
                    || (Long) sent.getOrDefault("time", 0L) < since
                    || roomId != null && !roomId.equals(String.valueOf(sent.get("roomId")))) {
                continue;
            }
            long from = (Long) sent.get("from");
            long to = "from".equals(key) ? 0 : Long.parseLong(String.valueOf(sent.get("toUid")));
            String who = "from".equals(key) ? String.valueOf(from) : "toUid".equals(key) ? String.valueOf(to)
                    : Math.min(from, to) + "-" + Math.max(from, to);
            long cost = Long.parseLong((String) gift(store, (String) sent.get("giftId")).get("price")) * (Long) sent.get("giftNum");
            coins.merge(who, cost, Long::sum);
        }
        return coins;
    }

    /** The keys of the sums, most coins first. */
    static List<String> ranked(Map<String, Long> coins) {
        List<String> keys = new ArrayList<>(coins.keySet());
        keys.sort((a, b) -> Long.compare(coins.get(b), coins.get(a)));
        return keys;
    }

    /** A user of a rank list as the app reads it, with his coins as the score. */
    static Map<String, Object> rankUser(Store store, String uid, long coins) {
        Store.Account account = store.account(Long.parseLong(uid));
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("nickname", account.profile.getOrDefault("nickname", ""));
        user.put("headPic", account.profile.getOrDefault("headPic", ""));
        user.put("sex", account.profile.getOrDefault("sex", 0));
        user.put("age", FriendsArea.intOf(account.profile.get("age")));
        user.put("hot_count", coins);
        user.put("score", coins);
        return user;
    }

    private static Map<String, Object> giftRank(Store store, String key) {
        Map<String, Object> rank = new HashMap<>();
        String[] lists = {"last", "week", "all"};
        long[] since = {System.currentTimeMillis() - DAY, System.currentTimeMillis() - 7 * DAY, 0};
        for (int i = 0; i < lists.length; i++) {
            Map<String, Long> coins = coinsBy(store, key, null, since[i]);
            List<Map<String, Object>> users = new ArrayList<>();
            for (String uid : ranked(coins)) {
                users.add(rankUser(store, uid, coins.get(uid)));
            }
            rank.put(lists[i], users);
        }
        return rank;
    }

    @Override
    protected void routes(Router router) {
        // the gift rank (ApiPaths.giftRankPath): "last" holds the last day's, "week" the last seven
        // days', "all" every gift's
        router.on("/mf/gift/rank", call -> {
            call.requireLogin();
            Map<String, Object> data = new HashMap<>();
            data.put("richRank", giftRank(call.store, "from"));
            data.put("goddessRank", giftRank(call.store, "toUid"));
            return data;
        });
        // the gifts the user (uid) got, one row a gift with its count
        Router.Endpoint received = call -> {
            String uid = call.requireParam("uid");
            Map<String, Long> counts = new java.util.LinkedHashMap<>();
            for (Map<String, Object> sent : RoomArea.gifts(call.store)) {
                if (uid.equals(String.valueOf(sent.get("toUid")))) {
                    counts.merge((String) sent.get("giftId"), (Long) sent.get("giftNum"), Long::sum);
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            counts.forEach((id, num) -> {
                Map<String, Object> row = gift(call.store, id);
                row.put("num", num);
                rows.add(row);
            });
            return rows;
        };
        router.on("/mf/user/getReceivedGifts", received);
        router.on("/mf/visitor/getReceivedGifts", received);
        router.on("/mf/gift/list", call -> {
            call.requireLogin();
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (String[] g : GIFTS) {
                gifts.add(gift(call.store, g[0]));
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
