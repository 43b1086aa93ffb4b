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
 * (today, this week or all time).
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
            throw new ApiError(ApiError.BAD_PARAMS, "no such user");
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
                throw new ApiError(NOT_YOUR_ROOM, "this is not your room");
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
            room.put("videoPlayFlv", "rtmp://127.0.0.1/live/" + account.uid);
            rooms(call.store).put(roomId, room);
            return new HashMap<String, Object>();
        });

        router.on("/mf/roomV5/info", call -> {
            Map<String, Object> room = rooms(call.store).get(call.requireParam("roomId"));
            if (room == null) {
                throw new ApiError(ROOM_MISSING, "room does not exist");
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
            return info;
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
        // sendGift (WebSocketManager.sendGift): the viewer gives the anchor of the room he is in pid x num;
        // everyone in the room gets onSendGift, a sender short of coins gets its error
        push.on("sendGift", (hub, fromUid, data) -> {
            Store store = hub.store();
            String rid = viewers(store).get(fromUid);
            Map<String, Object> room = rid == null ? null : rooms(store).get(rid);
            Map<String, Object> gift = GiftArea.gift(data.has("pid") ? data.get("pid").getAsString() : "");
            long num = data.has("num") ? data.get("num").getAsLong() : 1;
            if (room == null || gift == null) {
                hub.send(fromUid, "onSendGift", String.valueOf(ApiError.BAD_PARAMS), "no such room or gift", null);
                return;
            }
            Store.Account sender = store.account(fromUid);
            long left;
            try {
                left = GiftArea.pay(sender, gift, num);
            } catch (ApiError e) {
                hub.send(fromUid, "onSendGift", String.valueOf(e.code), e.getMessage(), e.data);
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
            Set<Long> inRoom = new java.util.HashSet<>(Set.of(((Number) room.get("mid")).longValue()));
            viewers(store).forEach((uid, in) -> { if (rid.equals(in)) inRoom.add(uid); });
            inRoom.forEach(uid -> hub.send(uid, "onSendGift", "0", "", shown));
        });
    }
}
