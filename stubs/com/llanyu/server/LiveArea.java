/*
 * Stand-in server (see StandInServer): the live area. A signed-in user with a head picture may go
 * live in a room of their own (room id = uid); starting the live opens that room, and the hot
 * list shows the open rooms, newest first, a page at a time. Without a head picture the answer is
 * "upload an avatar first" (state 7), as the app's live start expects. An open room's info
 * names its anchor. In a room, a user's profile
 * card shows the user with the viewer's follow state and the gifts the user received (the
 * account's "receivedGifts"); following and unfollowing change that state, and the follow and
 * fan lists page through it. Entering a room (its info) puts the viewer in it; the room socket
 * is the push socket, where a viewer sends the room's anchor a gift (GiftArea's, paid in coins) and
 * everyone in the room is told. A room's rank lists its senders by the coins their gifts cost
 * (today, this week or all time). A chat line sent on the room socket reaches everyone in the room
 * (onSendMsg); the room's fans gift makes its sender a fan of the anchor (onBeFans). Another
 * account, which has no room socket here, enters a room by its info and speaks and reads the
 * room's chat through /standin/room/chat (a stand-in request, not the app's).
 */
package com.llanyu.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveArea extends ApiArea {

    /** The code of "this is not your room". */
    static final int NOT_YOUR_ROOM = 40301;

    /** The code of "this room does not exist" (the room screen shows it as such). */
    static final int ROOM_MISSING = 200;

    static final int PAGE_SIZE = 20;

    /** The gift that makes its sender a fan of the room's anchor (LiveRoomInfoBean fansMedalGiftId). */
    static final String FANS_GIFT = "1";

    /** The coins a broadcast message costs (LiveBroadcastCard price). */
    static final int BROADCAST_PRICE = 100;

    /** The chat lines each room has sent, by room id. */
    static Map<String, List<Map<String, Object>>> chat(Store store) {
        return store.area("live.chat", ConcurrentHashMap::new);
    }

    /** The fans of each anchor: the anchor's uid to the uids of the fans. */
    static Map<Long, Set<Long>> fans(Store store) {
        return store.area("live.fans", ConcurrentHashMap::new);
    }

    /** Who is in the open room: its anchor and the viewers who entered it. */
    static Set<Long> members(Store store, String rid) {
        Set<Long> inRoom = new java.util.HashSet<>(Set.of(Long.parseLong(rid)));
        viewers(store).forEach((uid, in) -> { if (rid.equals(in)) inRoom.add(uid); });
        return inRoom;
    }

    /** The room the user is in: the one he entered, else his own while it is open. */
    static String roomOf(Store store, long uid) {
        String rid = viewers(store).get(uid);
        return rid != null ? rid : rooms(store).containsKey(String.valueOf(uid)) ? String.valueOf(uid) : null;
    }

    /** The user says content in the room (to toUid, "0" for all): each one in the room gets the line. */
    static void say(WebSocketHub hub, long fromUid, String rid, String content, String toUid) {
        Store.Account from = hub.store().account(fromUid);
        Store.Account to = "0".equals(toUid) ? null : hub.store().account(Long.parseLong(toUid));
        Map<String, Object> line = new HashMap<>();
        line.put("msgId", fromUid + "_" + System.currentTimeMillis());
        line.put("fromUid", String.valueOf(fromUid));
        line.put("fromNickName", String.valueOf(from.profile.getOrDefault("nickname", "")));
        line.put("fromLevel", Math.max(0, level(from, "wealthLevel")));
        line.put("content", content);
        line.put("toNickName", to == null ? "" : String.valueOf(to.profile.getOrDefault("nickname", "")));
        chat(hub.store()).computeIfAbsent(rid, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(line);
        for (long uid : members(hub.store(), rid)) {
            Map<String, Object> shown = new HashMap<>(line);
            shown.put("isToMe", toUid.equals(String.valueOf(uid)));
            hub.sendToRoom(uid, "onSendMsg", "0", "", shown);
        }
    }

    /** The open rooms by room id, each as the fields the hot list sends (AnchorBean). */
    static Map<String, Map<String, Object>> rooms(Store store) {
        return store.area("live.rooms", ConcurrentHashMap::new);
    }

    /** Who follows whom: a follower's uid to the uids they follow. */
    static Map<Long, Set<Long>> follows(Store store) {
        return store.area("live.follows", ConcurrentHashMap::new);
    }

    /** Who watches which room: a viewer's uid to the room id. */
    static Map<Long, String> viewers(Store store) {
        return store.area("live.viewers", ConcurrentHashMap::new);
    }

    /** The gifts sent in rooms, each as rid, from (uid), cost (coins) and time (ms). */
    static List<Map<String, Object>> gifts(Store store) {
        return store.area("live.gifts", java.util.concurrent.CopyOnWriteArrayList::new);
    }

    static Store.Account requireAccount(Call call, String param) throws ApiError {
        Store.Account account = call.store.account(call.longParam(param, -1));
        if (account == null) {
            throw new ApiError(ApiError.BAD_PARAMS, "用户不存在");
        }
        return account;
    }

    static long level(Store.Account account, String name) {
        Object level = account.profile.get(name);
        return level instanceof Number ? ((Number) level).longValue() : -1;
    }

    @Override
    protected void routes(Router router) {
        router.on("/mf/attention/index", call -> {
            Store.Account me = call.requireLogin();
            long target = requireAccount(call, "attentionUid").uid;
            follows(call.store).computeIfAbsent(me.uid, uid -> ConcurrentHashMap.newKeySet()).add(target);
            return new HashMap<String, Object>();
        });

        router.on("/mf/remove/attention", call -> {
            Store.Account me = call.requireLogin();
            long target = requireAccount(call, "removeAttentionUid").uid;
            follows(call.store).getOrDefault(me.uid, ConcurrentHashMap.newKeySet()).remove(target);
            return new HashMap<String, Object>();
        });

        // 关注/粉丝列表 (ApiPaths.relationPath): type 1 whom targetUid (default: me) follows, type 2
        // who follows them; each row with the viewer's follow state and whether the two follow each
        // other
        router.on("/mf/relation/index", call -> {
            Store.Account me = call.requireLogin();
            long owner = call.longParam("targetUid", me.uid);
            Map<Long, Set<Long>> follows = follows(call.store);
            List<Long> uids = new ArrayList<>();
            if (call.longParam("type", 1) == 1) {
                uids.addAll(follows.getOrDefault(owner, Set.of()));
            } else {
                follows.forEach((fan, followed) -> { if (followed.contains(owner)) uids.add(fan); });
            }
            uids.sort(null);
            int limit = (int) call.longParam("limit", PAGE_SIZE);
            int from = (int) call.longParam("page", 0) * limit;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = from; i < uids.size() && i < from + limit; i++) {
                Store.Account user = call.store.account(uids.get(i));
                Map<String, Object> row = new HashMap<>();
                row.put("uid", String.valueOf(user.uid));
                for (String key : new String[]{"nickname", "headPic", "signature"}) {
                    row.put(key, user.profile.get(key));
                }
                row.put("isAttention", follows.getOrDefault(me.uid, Set.of()).contains(user.uid));
                row.put("mutualAtt", follows.getOrDefault(user.uid, Set.of()).contains(owner)
                        && follows.getOrDefault(owner, Set.of()).contains(user.uid));
                rows.add(row);
            }
            return rows;
        });

        router.on("/mf/room/userInfo", call -> {
            Store.Account me = call.requireLogin();
            Store.Account target = requireAccount(call, "targetId");
            Map<Long, Set<Long>> follows = follows(call.store);
            long fans = follows.values().stream().filter(set -> set.contains(target.uid)).count();
            Map<String, Object> person = CallArea.person(target);
            person.put("fuid", String.valueOf(target.uid));
            person.put("signature", String.valueOf(target.profile.getOrDefault("signature", "")));
            person.put("city", String.valueOf(target.profile.getOrDefault("city", "")));
            person.put("isAttention", follows.getOrDefault(me.uid, Set.of()).contains(target.uid));
            person.put("fansNum", String.valueOf(fans));
            person.put("attentionNum", String.valueOf(follows.getOrDefault(target.uid, Set.of()).size()));
            person.put("charmLevel", level(target, "charmLevel"));
            person.put("wealthLevel", level(target, "wealthLevel"));
            return person;
        });

        router.on("/user/getUserExtraInfo", call -> {
            Store.Account target = requireAccount(call, "uid");
            Map<String, Object> extra = new HashMap<>();
            extra.put("receivedGifts", target.profile.getOrDefault("receivedGifts", new ArrayList<>()));
            return extra;
        });

        router.on("/mf/room/canILive", call -> {
            Store.Account account = call.requireLogin();
            Map<String, Object> state = new HashMap<>();
            Object headPic = account.profile.get("headPic");
            if (headPic == null || String.valueOf(headPic).isEmpty()) {
                state.put("type", 7);
            } else {
                state.put("type", 1);
                state.put("rid", String.valueOf(account.uid));
            }
            return state;
        });

        router.on("/mf/room/requestLiveAddress", call -> {
            Store.Account account = call.requireLogin();
            String roomId = call.requireParam("roomId");
            if (!roomId.equals(String.valueOf(account.uid))) {
                throw new ApiError(NOT_YOUR_ROOM, "这不是你的房间");
            }
            Map<String, Object> room = new HashMap<>();
            room.put("id", account.uid);
            room.put("mid", account.uid);
            room.put("rid", account.uid);
            room.put("nickname", String.valueOf(account.profile.getOrDefault("nickname", "")));
            room.put("headPic", String.valueOf(account.profile.getOrDefault("headPic", "")));
            room.put("announcement", call.param("title", ""));
            room.put("city", call.param("location", ""));
            room.put("isPlaying", true);
            room.put("playStartTime", System.currentTimeMillis());
            // the room's stream, as the hot list's rows play it (AnchorBean videoPlayFlv)
            room.put("videoPlayFlv", "http://127.0.0.1/live/" + account.uid + ".flv");
            rooms(call.store).put(roomId, room);
            return new HashMap<String, Object>();
        });

        router.on("/mf/roomV5/info", call -> {
            Map<String, Object> room = rooms(call.store).get(call.requireParam("roomId"));
            if (room == null) {
                throw new ApiError(ROOM_MISSING, "房间不存在");
            }
            if (call.session.uid != 0) {
                viewers(call.store).put(call.session.uid, call.param("roomId"));
            }
            Store.Account anchor = call.store.account(((Number) room.get("mid")).longValue());
            Map<String, Object> moderator = new HashMap<>();
            moderator.put("id", String.valueOf(anchor.uid));
            moderator.put("fuid", String.valueOf(anchor.uid));
            moderator.put("nickname", String.valueOf(anchor.profile.getOrDefault("nickname", "")));
            moderator.put("true_name", String.valueOf(anchor.profile.getOrDefault("nickname", "")));
            moderator.put("headPic", String.valueOf(anchor.profile.getOrDefault("headPic", "")));
            Map<String, Object> info = new HashMap<>();
            info.put("id", String.valueOf(room.get("rid")));
            info.put("isPlaying", room.get("isPlaying"));
            info.put("moderator", moderator);
            info.put("adminUids", new ArrayList<String>());
            info.put("msgIp", "127.0.0.1");
            info.put("msgPort", call.store.push().port());
            info.put("onlineNum", members(call.store, String.valueOf(room.get("rid"))).size() - 1);
            info.put("videoPlayFlv", room.get("videoPlayFlv"));
            // where the anchor's camera goes out: rtmp://<videoPublishDomain>/<videoPath>/<videoStreamName>
            info.put("videoPublishDomain", "127.0.0.1");
            info.put("videoPath", "live");
            info.put("videoStreamName", String.valueOf(room.get("rid")));
            info.put("fansMedalGiftId", Integer.parseInt(FANS_GIFT));
            info.put("hasFans", !fans(call.store).getOrDefault(anchor.uid, Set.of()).isEmpty());
            return info;
        });

        // what the room screen loads as it enters (LiveMessageHandler, LiveBaseActivity): the gift
        // sheet (the gift list's), the PK gifts (the same gifts), the extras (no barrage, boxes or
        // quick replies), the config (share texts are the app's own), the broadcast card and the
        // anchor's guards (no one buys guard here)
        router.on("/mf/roomV5/gifts", call -> router.find("/mf/gift/list").handle(call));
        router.on("/mf/roomV5/weapons", call -> ((Map<?, ?>) router.find("/mf/gift/list").handle(call)).get("gifts"));
        router.on("/mf/roomV5/extraInfo", call -> {
            Map<String, Object> extra = new HashMap<>();
            extra.put("hasBarrage", false);
            extra.put("quickReplyMessage", new ArrayList<String>());
            extra.put("boxList", new ArrayList<>());
            return extra;
        });
        router.on("/mf/roomV5/config", call -> {
            Map<String, Object> config = new HashMap<>();
            config.put("msgList", new ArrayList<>());
            // the anchor's timed room messages (LiveRoomInfoMessageBean, keyed by seconds): none set
            config.put("messages", new HashMap<>());
            return config;
        });
        router.on("/mf/room/broadcast", call -> {
            Store.Account me = call.requireLogin();
            Map<String, Object> card = new HashMap<>();
            card.put("cardNum", me.profile.getOrDefault("broadcastCards", 0));
            card.put("price", BROADCAST_PRICE);
            return card;
        });
        router.on("/mf/guard/moderatorGuards", call -> new ArrayList<>());
        // the viewer's backpack of the gift sheet (no pack gifts here, as the gift list has none)
        router.on("/mf/user/packageInfo", call -> {
            call.requireLogin();
            Map<String, Object> pack = new HashMap<>();
            pack.put("hasNewPkgGift", false);
            pack.put("packageItemsetNum", 0);
            pack.put("packageItemsets", new ArrayList<>());
            return pack;
        });

        // (stand-in request) another account in the room (its anchor, or a viewer who entered it
        // by its info) says content there, as its room socket's sendMsg would; the answer is the
        // room's chat as that account sees it
        router.on("/standin/room/chat", call -> {
            Store.Account me = call.requireLogin();
            String rid = call.requireParam("rid");
            if (!rooms(call.store).containsKey(rid)) {
                throw new ApiError(ROOM_MISSING, "房间不存在");
            }
            if (!members(call.store, rid).contains(me.uid)) {
                throw new ApiError(ApiError.BAD_PARAMS, "你不在房间中");
            }
            if (!call.param("content", "").isEmpty()) {
                say(call.store.push(), me.uid, rid, call.param("content"), call.param("toUid", "0"));
            }
            return chat(call.store).getOrDefault(rid, List.of());
        });

        router.on("/mf/room/rooms", call -> {
            int page = (int) call.longParam("page", 0);
            int limit = (int) call.longParam("limit", PAGE_SIZE);
            if (limit <= 0) limit = PAGE_SIZE;
            List<Map<String, Object>> open = new ArrayList<>(rooms(call.store).values());
            open.sort((a, b) -> Long.compare((Long) b.get("playStartTime"), (Long) a.get("playStartTime")));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = page * limit; i < open.size() && i < (page + 1) * limit; i++) {
                rows.add(open.get(i));
            }
            return rows;
        });

        // 直播间贡献榜 (LiveRankFragment): the senders of the room's gifts since the start of the day,
        // the week or ever (type day/week/all), by the coins they spent, a page at a time
        router.on("/mf/room/rankList", call -> {
            String rid = call.requireParam("rid");
            String type = call.param("type", "all");
            LocalDate today = LocalDate.now();
            LocalDate from = "day".equals(type) ? today
                    : "week".equals(type) ? today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)) : LocalDate.MIN;
            long since = from == LocalDate.MIN ? 0 : from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            Map<Long, Long> costs = new HashMap<>();
            for (Map<String, Object> gift : gifts(call.store)) {
                if (rid.equals(gift.get("rid")) && (Long) gift.get("time") >= since) {
                    costs.merge((Long) gift.get("from"), (Long) gift.get("cost"), Long::sum);
                }
            }
            List<Long> senders = new ArrayList<>(costs.keySet());
            senders.sort((a, b) -> Long.compare(costs.get(b), costs.get(a)));
            int limit = (int) call.longParam("limit", PAGE_SIZE);
            int first = (int) call.longParam("page", 0) * limit;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = first; i < senders.size() && i < first + limit; i++) {
                Store.Account sender = call.store.account(senders.get(i));
                Map<String, Object> row = new HashMap<>();
                row.put("uid", sender.uid);
                row.put("nickname", String.valueOf(sender.profile.getOrDefault("nickname", "")));
                row.put("headPic", String.valueOf(sender.profile.getOrDefault("headPic", "")));
                row.put("cost", costs.get(sender.uid));
                row.put("wealthLevel", String.valueOf(level(sender, "wealthLevel")));
                rows.add(row);
            }
            return rows;
        });
    }

    @Override
    protected void pushCommands(WebSocketHub push) {
        // sendMsg (WebSocketManager.sendChat): a chat line in the room the sender is in
        push.on("sendMsg", (hub, fromUid, data) -> {
            String rid = roomOf(hub.store(), fromUid);
            String content = data.has("content") ? data.get("content").getAsString() : "";
            if (rid == null || content.isEmpty()) {
                hub.sendToRoom(fromUid, "onSendMsg", String.valueOf(ApiError.BAD_PARAMS), "你不在房间中", null);
                return;
            }
            say(hub, fromUid, rid, content, data.has("toUid") ? data.get("toUid").getAsString() : "0");
        });

        // sendGift (WebSocketManager.sendGift): the viewer gives the anchor of the room he is in pid x num;
        // everyone in the room gets onSendGift, a sender short of coins gets its error
        push.on("sendGift", (hub, fromUid, data) -> {
            Store store = hub.store();
            String rid = viewers(store).get(fromUid);
            Map<String, Object> room = rid == null ? null : rooms(store).get(rid);
            Map<String, Object> gift = GiftArea.gift(store, data.has("pid") ? data.get("pid").getAsString() : "");
            long num = data.has("num") ? data.get("num").getAsLong() : 1;
            if (room == null || gift == null) {
                hub.sendToRoom(fromUid, "onSendGift", String.valueOf(ApiError.BAD_PARAMS), "房间或礼物不存在", null);
                return;
            }
            Store.Account sender = store.account(fromUid);
            long left;
            try {
                left = GiftArea.pay(sender, gift, num);
            } catch (ApiError e) {
                hub.sendToRoom(fromUid, "onSendGift", String.valueOf(e.code), e.getMessage(), e.data);
                return;
            }
            long cost = Long.parseLong((String) gift.get("price")) * num;
            Map<String, Object> sent = new HashMap<>();
            sent.put("rid", rid);
            sent.put("from", fromUid);
            sent.put("cost", cost);
            sent.put("time", System.currentTimeMillis());
            gifts(store).add(sent);
            Map<String, Object> shown = new HashMap<>();
            shown.put("fromUid", String.valueOf(fromUid));
            shown.put("fromNickName", String.valueOf(sender.profile.getOrDefault("nickname", "")));
            shown.put("fromHeadPic", String.valueOf(sender.profile.getOrDefault("headPic", "")));
            shown.put("pId", gift.get("id"));
            shown.put("pName", gift.get("name"));
            shown.put("num", num);
            shown.put("cost", String.valueOf(cost));
            shown.put("leftCoin", String.valueOf(left));
            shown.put("giftBonus", Map.of("bonus_times", List.of())); // no lucky multiples here
            members(store, rid).forEach(uid -> hub.sendToRoom(uid, "onSendGift", "0", "", shown));
            long anchor = ((Number) room.get("mid")).longValue();
            if (FANS_GIFT.equals(gift.get("id")) && fans(store).computeIfAbsent(anchor, k -> ConcurrentHashMap.newKeySet()).add(fromUid)) {
                Map<String, Object> fan = new HashMap<>();
                fan.put("uid", String.valueOf(fromUid));
                fan.put("mid", String.valueOf(anchor));
                fan.put("medal", String.valueOf(store.account(anchor).profile.getOrDefault("nickname", "")));
                hub.sendToRoom(fromUid, "onBeFans", "0", "", fan);
            }
        });
    }
}
