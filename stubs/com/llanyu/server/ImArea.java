/*
 * Stand-in server (see StandInServer): the private-chat area: a signed-in user sends a text,
 * picture, voice or sticker message to another account; each accepted message is kept in the store, and
 * a message to an account that doesn't exist is refused; the message page's banners of a kind
 * (bType) are listed from the store; the conversation list reads its partners' profiles; a greeting
 * (pickup) goes to each of the users named, as a message the sender's chat shows. As the IM cloud,
 * each accepted text and greeting reaches the receiver's IM (deliver) as the app's own message. Two
 * accounts' intimacy grows by 1 with each text and greeting and by a gift's worth in coins with each
 * gift; the chat's info gives the partner's profile, their intimacy and whether they follow each other.
 * A sent message is also pushed to the recipient's devices (JPushArea); the text of a waiting family
 * invitation, which the invited user's chat already holds, is not delivered again. The stand-in's
 * own request /standin/official/message writes as the server's official account.
 */
package com.llanyu.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImArea extends ApiArea {

    /** The code of "no such user". */
    static final int NO_SUCH_USER = 50301;
    /** The server's official account (the app's RongOfficialConversationProvider.targetId), which no account is given. */
    static final long OFFICIAL_UID = 2199963;
    /** Its name, as the app's chat search names it (search_offic). */
    static final String OFFICIAL_NAME = "官方小助手";

    /** The messages accepted so far, each as its fields (from, toUid, type, message) and the byte size of each uploaded file (pic, audio). */
    public static List<Map<String, Object>> messages(Store store) {
        return store.area("im.messages", CopyOnWriteArrayList::new);
    }

    /** The banners put up so far, each as its fields (bType, type, pic, title, url). */
    public static List<Map<String, Object>> banners(Store store) {
        return store.area("im.banners", CopyOnWriteArrayList::new);
    }

    /**
     * Plays the IM cloud: a message of the app (its JSON fields; ext its tag, null for a plain one)
     * from one account reaches the IM of another through the push socket, one-to-one or, with a
     * group, in that group.
     */
    public static void deliver(Store store, long from, long to, String group, Map<String, Object> message, String ext) {
        Map<String, Object> im = new HashMap<>();
        im.put("from", String.valueOf(from));
        im.put("group", group);
        im.put("data", new com.google.gson.Gson().toJson(message));
        im.put("ext", ext);
        store.push().im(to, im);
    }

    /** Adds to the intimacy of two accounts (area "im.intimacy", by "low-high" uid) and gives the new value. */
    static long intimacy(Store store, long a, long b, long add) {
        Map<String, Long> all = store.area("im.intimacy", java.util.concurrent.ConcurrentHashMap::new);
        return all.merge(Math.min(a, b) + "-" + Math.max(a, b), add, Long::sum);
    }

    /** The intimacy fields as the app reads them (a level a hundred, the value of the next one). */
    static Map<String, Object> withIntimacy(Map<String, Object> into, long intimacy) {
        into.put("intimacy", intimacy);
        into.put("updateIntimacy", true);
        into.put("intimacyLevel", 1 + intimacy / 100);
        into.put("nextIntimacy", (intimacy / 100 + 1) * 100);
        return into;
    }

    /** The app's one-to-one message from a user, of a kind (messageType; -1 the text type) with its text and its links' jumps (or null). */
    static Map<String, Object> chatMessage(long from, int type, int messageType, String content, Object jumps) {
        Map<String, Object> msgInfo = new HashMap<>();
        msgInfo.put("uid", String.valueOf(from));
        msgInfo.put("messageType", messageType);
        msgInfo.put("logType", -1);
        msgInfo.put("content", content);
        msgInfo.put("jumps", jumps);
        Map<String, Object> extra = new HashMap<>();
        extra.put("msgInfo", msgInfo);
        Map<String, Object> message = new HashMap<>();
        message.put("type", type);
        message.put("content", content);
        message.put("extra", extra);
        return message;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void routes(Router router) {
        router.on("/mf/business/config", call -> {
            String bType = call.param("bType", "");
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            // the banners given as input stand in for the stored ones: the configuration's "banners", a
            // JSON array of banners (pic, title, url, type), each on the message tab (bType 1) unless it names another
            List<Map<String, Object>> banners = banners(call.store);
            Object given = call.store.config().get("banners");
            if (given != null) {
                banners = new java.util.ArrayList<>();
                for (com.google.gson.JsonElement banner : new com.google.gson.Gson().toJsonTree(given).getAsJsonArray()) {
                    Map<String, Object> fields = new com.google.gson.Gson().fromJson(banner, Map.class);
                    fields.put("bType", fields.containsKey("bType") ? banner.getAsJsonObject().get("bType").getAsString() : "1");
                    banners.add(fields);
                }
            }
            for (Map<String, Object> banner : banners) {
                if (bType.equals(String.valueOf(banner.get("bType")))) {
                    list.add(banner);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("bannerList", list);
            return data;
        });
        // the profiles of the accounts among fromUids ("12, 34"); uids without an account are left out
        router.on("/IM/getMessageUserInfoList", call -> {
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (String uid : call.param("fromUids", "").split(",")) {
                Store.Account account = uid.trim().matches("\\d+") ? call.store.account(Long.parseLong(uid.trim())) : null;
                if (account == null) {
                    continue;
                }
                Map<String, Object> user = new HashMap<>();
                user.put("uid", String.valueOf(account.uid));
                user.put("nickname", account.profile.getOrDefault("nickname", String.valueOf(account.uid)));
                user.put("headPic", account.profile.getOrDefault("headPic", ""));
                user.put("sex", String.valueOf(account.profile.getOrDefault("sex", "1")));
                user.put("age", FriendsArea.intOf(account.profile.get("age")));
                list.add(user);
            }
            return list;
        });
        // a greeting to each of toUids ("12,34"), from a moment (momentId) or not; all are refused
        // when one of them has no account. It says the greeter's own greeting: the newest text he
        // set for 自动搭讪 (MineArea's greetings of type 2), else a plain hello.
        router.on("/mf/business/greet", call -> {
            Store.Account account = call.requireLogin();
            String text = "你好，很高兴认识你";
            for (Map<String, Object> greeting : MineArea.greetingsOf(call.store, account.uid)) {
                if (Integer.valueOf(2).equals(greeting.get("type"))) text = String.valueOf(greeting.get("content"));
            }
            List<Map<String, Object>> msgList = new java.util.ArrayList<>();
            for (String uid : call.requireParam("toUids").split(",")) {
                Store.Account to = uid.trim().matches("\\d+") ? call.store.account(Long.parseLong(uid.trim())) : null;
                if (to == null) throw new ApiError(NO_SUCH_USER, "用户不存在");
                Map<String, Object> msgInfo = new HashMap<>();
                msgInfo.put("msgId", java.util.UUID.randomUUID().toString());
                msgInfo.put("toUid", String.valueOf(to.uid));
                msgInfo.put("content", text);
                Map<String, Object> message = new HashMap<>();
                message.put("msgInfo", msgInfo);
                message.put("sessCustomMsgList", new java.util.ArrayList<>());
                msgList.add(message);
            }
            for (Map<String, Object> message : msgList) {
                Map<String, Object> sent = new HashMap<>();
                sent.put("from", account.uid);
                sent.put("toUid", Long.parseLong((String) ((Map<?, ?>) message.get("msgInfo")).get("toUid")));
                sent.put("type", "Greet");
                sent.put("message", text);
                sent.put("momentId", call.longParam("momentId", 0));
                messages(call.store).add(sent);
                Map<String, Object> greeting = chatMessage(account.uid, -1, 0, text, null);
                withIntimacy((Map<String, Object>) greeting.get("extra"), intimacy(call.store, account.uid, (Long) sent.get("toUid"), 1));
                deliver(call.store, account.uid, (Long) sent.get("toUid"), null, greeting, null);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("msgList", msgList);
            return data;
        });
        // the intimacy with each of toUids ("12,34")
        router.on("/mf/message/getIntimacy", call -> {
            Store.Account me = call.requireLogin();
            List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (String uid : call.param("toUids", "").split(",")) {
                if (!uid.trim().matches("\\d+")) continue;
                Map<String, Object> row = withIntimacy(new HashMap<>(), intimacy(call.store, me.uid, Long.parseLong(uid.trim()), 0));
                row.put("uid", uid.trim());
                list.add(row);
            }
            return list;
        });
        // the chat with a user (uid): the user's profile, the intimacy of the two and whether they follow each other
        router.on("/mf/chat/info", call -> {
            Store.Account me = call.requireLogin();
            Store.Account to = call.store.account(call.longParam("uid", 0));
            if (to == null) throw new ApiError(NO_SUCH_USER, "用户不存在");
            Map<String, Object> user = new HashMap<>();
            user.put("uid", String.valueOf(to.uid));
            user.put("nickname", to.profile.getOrDefault("nickname", String.valueOf(to.uid)));
            user.put("headPic", to.profile.getOrDefault("headPic", ""));
            user.put("sex", FriendsArea.intOf(to.profile.getOrDefault("sex", 1)));
            user.put("age", FriendsArea.intOf(to.profile.get("age")));
            Map<Long, java.util.Set<Long>> follows = LiveArea.follows(call.store);
            Map<String, Object> data = withIntimacy(new HashMap<>(), intimacy(call.store, me.uid, to.uid, 0));
            data.put("toUserInfo", user);
            data.put("isAttentionTogether", follows.getOrDefault(me.uid, java.util.Set.of()).contains(to.uid)
                    && follows.getOrDefault(to.uid, java.util.Set.of()).contains(me.uid));
            data.put("inMyBlackList", MineArea.blackOf(call.store, me.uid).contains(to.uid));
            return data;
        });
        // a gift in the chat (ApiConsts.urlBusinessSendGift), paid in coins (GiftArea): it is kept with
        // the gifts (RoomArea.gifts, no room) that the receiver's gift list shows, adds its worth to the
        // intimacy and reaches the receiver's chat; comboNum counts the sender's gifts of it to the receiver
        router.on("/mf/business/sendGift", call -> {
            Store.Account account = call.requireLogin();
            Store.Account to = call.store.account(call.longParam("toUid", 0));
            if (to == null) throw new ApiError(NO_SUCH_USER, "用户不存在");
            Map<String, Object> gift = GiftArea.gift(call.store, call.requireParam("giftId"));
            if (gift == null) throw new ApiError(ApiError.BAD_PARAMS, "礼物不存在");
            long num = call.longParam("giftNum", 1);
            long coin = GiftArea.pay(account, gift, num);
            Map<String, Object> sent = new HashMap<>(Map.of("from", account.uid, "toUid", String.valueOf(to.uid),
                    "giftId", gift.get("id"), "giftNum", num, "time", System.currentTimeMillis()));
            RoomArea.gifts(call.store).add(sent);
            long combo = RoomArea.gifts(call.store).stream().filter(g -> g.get("roomId") == null && g.get("from").equals(account.uid)
                    && g.get("toUid").equals(sent.get("toUid")) && g.get("giftId").equals(gift.get("id"))).count();
            Map<String, Object> shown = new HashMap<>(gift);
            shown.put("num", String.valueOf(num));
            shown.put("comboNum", String.valueOf(combo));
            shown.put("androidEffect", GiftArea.effect(call.store, gift.get("id")));
            Map<String, Object> data = withIntimacy(new HashMap<>(), intimacy(call.store, account.uid, to.uid,
                    Long.parseLong((String) gift.get("price")) * num));
            data.put("totalMfCoin", String.valueOf(coin));
            data.put("gift", shown);
            Map<String, Object> message = chatMessage(account.uid, 0, 11, "", null);
            Map<String, Object> extra = (Map<String, Object>) message.get("extra");
            extra.putAll(data);
            extra.remove("totalMfCoin");
            ((Map<String, Object>) extra.get("msgInfo")).put("toUid", String.valueOf(to.uid));
            message.put("user", Map.of("id", String.valueOf(account.uid), "name", account.profile.getOrDefault("nickname", ""),
                    "icon", account.profile.getOrDefault("headPic", "")));
            deliver(call.store, account.uid, to.uid, null, message, null);
            return data;
        });
        // the stand-in's own request, as the server's official account writes: a message with its text
        // (content) to the signed-in account's chat, its tap opening what jumpKey names (e.g. createFamily)
        router.on("/standin/official/message", call -> {
            Store.Account account = call.requireLogin();
            Map<String, Object> message = chatMessage(OFFICIAL_UID, 0, 0, call.requireParam("content"), null);
            ((Map<String, Object>) message.get("extra")).put("jumpKey", call.param("jumpKey", ""));
            deliver(call.store, OFFICIAL_UID, account.uid, null, message, null);
            // pushed to the account's devices too, whose notification opens the chat with the official account
            Map<String, Object> extras = new HashMap<>(Map.of("type", 11, "fromUid", String.valueOf(OFFICIAL_UID),
                    "nickname", OFFICIAL_NAME, "headPic", ""));
            JPushArea.push(call.store, account.uid, OFFICIAL_NAME, call.param("content"), extras);
            return null;
        });
        router.on("/mf/business/sendMsg", call -> {
            Store.Account account = call.requireLogin();
            String toUid = call.requireParam("toUid");
            Store.Account to;
            try {
                to = call.store.account(Long.parseLong(toUid));
            } catch (NumberFormatException e) {
                to = null;
            }
            if (to == null) {
                throw new ApiError(NO_SUCH_USER, "用户不存在");
            }
            Map<String, Object> sent = new HashMap<>();
            sent.put("from", account.uid);
            sent.put("toUid", to.uid);
            sent.put("type", call.param("type", "TxtMsg"));
            sent.put("message", call.param("message", ""));
            call.files.forEach((name, bytes) -> sent.put(name, bytes.length));
            messages(call.store).add(sent);
            Map<String, Object> extra = withIntimacy(new HashMap<>(), intimacy(call.store, account.uid, to.uid, 1));
            // the text of a waiting family invitation, which the invited user's chat already holds, is not delivered again
            if (java.util.Arrays.asList("TxtMsg", "CardMsg").contains(sent.get("type"))
                    && !FamilyArea.isInvitation(call.store, account.uid, to.uid, (String) sent.get("message"))) {
                Map<String, Object> message = chatMessage(account.uid, -1, 0, (String) sent.get("message"), null);
                ((Map<String, Object>) message.get("extra")).putAll(extra);
                deliver(call.store, account.uid, to.uid, null, message, null);
            }
            // and the recipient's devices get it as the app's IM push (type 11, from the sender)
            Map<String, Object> extras = new HashMap<>();
            extras.put("type", 11);
            extras.put("fromUid", String.valueOf(account.uid));
            extras.put("nickname", account.profile.getOrDefault("nickname", ""));
            extras.put("headPic", account.profile.getOrDefault("headPic", ""));
            JPushArea.push(call.store, to.uid, String.valueOf(extras.get("nickname")), call.param("message", ""), extras);
            return extra;
        });
    }
}
