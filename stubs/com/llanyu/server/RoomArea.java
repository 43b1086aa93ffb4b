/*
 * Stand-in server (see StandInServer): the chat room area. Each family has a chat room under its
 * fid. A signed-in user checks a room before entering it, joins and quits it (the online members
 * are listed by page), sends messages into it (refused while the owner has muted the sender), and
 * the owner mutes and unmutes members. The owner opens the room's voice seats; members take a free
 * seat, switch their mic and leave the seat. A member sends a gift (GiftArea's, paid in coins) to
 * one member online or to all ("all"). The chat square lists the rooms with their online counts.
 * A room's rank ranks its members by the coins of the gifts they sent (rich), got (charm) and sent
 * each other (intimacy, by pair), over the last day, week or all time. As the IM cloud, each message
 * and gift reaches the other members online as the room's message (its group), and each change of
 * the voice seats (on, a seat taken or left, off) reaches all members online as the room's notice.
 */
package com.llanyu.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public final class RoomArea extends ApiArea {

    /** The code of "no such room". */
    static final int NO_ROOM = 40004;
    /** The code of "you are muted in this room". */
    static final int MUTED = 50204;
    /** The codes the app reads as "the voice seats are off" and "they are already on". */
    static final int VOICE_OFF = 102;
    static final int VOICE_ON = 103;
    /** The code of "this seat is taken". */
    static final int SEAT_TAKEN = 104;
    /** Guest seats of a voice room; seat 0 is the host's. */
    static final int MIC_NUM = 4;

    static final class Room {
        final FamilyArea.Family family;
        final Set<Long> online = new CopyOnWriteArraySet<>();
        final Set<Long> muted = new CopyOnWriteArraySet<>();
        /** The voice session (0 while the seats are off), and seat -> uid, uid -> mic status. */
        volatile int logId;
        final Map<Integer, Long> seats = new ConcurrentHashMap<>();
        final Map<Long, Integer> micStatus = new ConcurrentHashMap<>();

        Room(FamilyArea.Family family) {
            this.family = family;
        }
    }

    private static AtomicInteger logIds(Store store) {
        return store.area("room.logIds", () -> new AtomicInteger(1));
    }

    static Room room(Store store, String roomId) throws ApiError {
        Map<String, Room> rooms = store.area("room.rooms", ConcurrentHashMap::new);
        for (FamilyArea.Family f : FamilyArea.families(store)) {
            if (f.fid.equals(roomId)) return rooms.computeIfAbsent(roomId, id -> new Room(f));
        }
        throw new ApiError(NO_ROOM, "房间不存在");
    }

    /** The room of the voice session logId. */
    private static Room voiceRoom(Store store, long logId) throws ApiError {
        Map<String, Room> rooms = store.area("room.rooms", ConcurrentHashMap::new);
        for (Room r : rooms.values()) {
            if (r.logId != 0 && r.logId == logId) return r;
        }
        throw new ApiError(VOICE_OFF, "语音麦位未开启");
    }

    private static Map<String, Object> user(Store store, long uid) {
        Store.Account a = store.account(uid);
        Map<String, Object> bean = new HashMap<>();
        bean.put("uid", String.valueOf(uid));
        bean.put("nickname", a == null ? "" : a.profile.getOrDefault("nickname", ""));
        bean.put("headPic", a == null ? "" : a.profile.getOrDefault("headPic", ""));
        bean.put("age", a == null ? 0 : FriendsArea.intOf(a.profile.get("age")));
        return bean;
    }

    private static int identity(Room room, long uid) {
        Integer identity = room.family.members.get(uid);
        return identity == null ? FamilyArea.MEMBER : identity;
    }

    /** The room's message (extra: msgInfo and more, the sender as user) reaches each other member online. */
    private static void deliver(Store store, Room room, long from, Map<String, Object> extra) {
        Map<String, Object> sender = user(store, from);
        Store.Account account = store.account(from);
        sender.put("sex", account.profile.getOrDefault("sex", 0));
        sender.put("identity", identity(room, from));
        sender.put("isOwner", room.family.owner == from);
        extra.put("user", sender);
        Map<String, Object> message = new HashMap<>();
        message.put("content", ((Map<?, ?>) extra.get("msgInfo")).get("content"));
        message.put("fromUserId", String.valueOf(from));
        message.put("toGroupId", room.family.fid);
        message.put("extra", extra);
        for (long uid : room.online) {
            if (uid != from) ImArea.deliver(store, from, uid, room.family.fid, message, null);
        }
    }

    /**
     * A change of the voice seats (action, the seat and its user) reaches every member online (RoomHideMessage, messageType 3),
     * with its text (content): who opened or closed the seats, or took or left which seat.
     */
    private static void seatNotice(Store store, Room room, long uid, String action, int position) {
        Map<String, Object> extra = user(store, uid);
        extra.putAll(Map.of("messageType", 3, "action", action, "position", position, "micNum", MIC_NUM, "logId", room.logId,
                "micStatus", room.micStatus.getOrDefault(uid, 0)));
        String seat = position == 0 ? "主持麦" : position + "号麦";
        String content = extra.get("nickname") + " " + Map.of("startVoiceRoom", "开启了语音麦位", "closeVoiceRoom", "关闭了语音麦位",
                "enterMicSeat", "上了" + seat, "leaveMicSeat", "下了" + seat).get(action);
        for (long member : room.online) {
            ImArea.deliver(store, uid, member, room.family.fid, Map.of("content", content, "extra", extra), "MF:ChatCommonNotice");
        }
    }

    private static Map<String, Object> micPos(Store store, Room room) {
        List<Map<String, Object>> micList = new ArrayList<>();
        for (Map.Entry<Integer, Long> seat : room.seats.entrySet()) {
            Map<String, Object> bean = user(store, seat.getValue());
            bean.put("position", seat.getKey());
            bean.put("micStatus", room.micStatus.getOrDefault(seat.getValue(), 0));
            micList.add(bean);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("micNum", MIC_NUM);
        data.put("logId", room.logId);
        data.put("micList", micList);
        return data;
    }

    @Override
    protected void routes(Router router) {
        router.on("/mf/chatRoom/check", call -> {
            Store.Account account = call.requireLogin();
            Room room = room(call.store, call.requireParam("roomId"));
            Map<String, Object> data = new HashMap<>();
            data.put("roomId", room.family.fid);
            data.put("name", room.family.name);
            data.put("icon", room.family.logo);
            data.put("familyName", room.family.name);
            data.put("announcement", room.family.announcement);
            data.put("isOwner", room.family.owner == account.uid);
            data.put("admin_uids", List.of(String.valueOf(room.family.owner)));
            data.put("identity", identity(room, account.uid));
            data.put("voiceChating", room.logId != 0);
            data.put("canVoiceChat", room.family.owner == account.uid);
            return data;
        });

        router.on("/mf/chatRoom/joinOrQuit", call -> {
            Store.Account account = call.requireLogin();
            Room room = room(call.store, call.requireParam("roomId"));
            if (call.longParam("type", 1) == 2) {
                room.online.remove(account.uid);
                room.seats.values().remove(account.uid);
            } else {
                room.online.add(account.uid);
            }
            return new HashMap<String, Object>();
        });

        router.on("/mf/chatRoom/members", call -> {
            call.requireLogin();
            Room room = room(call.store, call.requireParam("roomId"));
            int page = (int) call.longParam("page", 0);
            int limit = (int) call.longParam("limit", 20);
            List<Long> online = new ArrayList<>(room.online);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = page * limit; i < Math.min(online.size(), (page + 1) * limit); i++) {
                Map<String, Object> bean = user(call.store, online.get(i));
                bean.put("identity", identity(room, online.get(i)));
                bean.put("isOwner", room.family.owner == online.get(i) ? 1 : 0);
                list.add(bean);
            }
            return list;
        });

        router.on("/mf/chatRoom/sendMsg", call -> {
            Store.Account account = call.requireLogin();
            Room room = room(call.store, call.requireParam("roomId"));
            if (room.muted.contains(account.uid)) throw new ApiError(MUTED, "你在本房间已被禁言");
            Map<String, Object> sent = new HashMap<>();
            sent.put("from", account.uid);
            sent.put("roomId", room.family.fid);
            sent.put("type", call.param("type", "TxtMsg"));
            sent.put("toUid", call.param("toUid", ""));
            sent.put("message", call.param("message", ""));
            messages(call.store).add(sent);
            Map<String, Object> msgInfo = new HashMap<>(Map.of("messageType", 1, "contentType", sent.get("type"), "content", sent.get("message")));
            deliver(call.store, room, account.uid, new HashMap<>(Map.of("msgInfo", msgInfo)));
            Map<String, Object> data = new HashMap<>();
            data.put("identity", identity(room, account.uid));
            data.put("balance", 0);
            return data;
        });

        router.on("/mf/chatRoom/list", call -> {
            call.requireLogin();
            List<Map<String, Object>> list = new ArrayList<>();
            for (FamilyArea.Family f : FamilyArea.families(call.store)) {
                Map<String, Object> bean = new HashMap<>();
                bean.put("roomId", f.fid);
                bean.put("title", f.name);
                bean.put("cover", f.logo);
                bean.put("onlineNum", online(call.store, f.fid).size());
                list.add(bean);
            }
            return list;
        });

        router.on("/mf/chat/roomSendGift", call -> {
            Store.Account account = call.requireLogin();
            Room room = room(call.store, call.requireParam("roomId"));
            String toUid = call.requireParam("toUid");
            if (!"all".equals(toUid) && !room.online.contains(call.longParam("toUid", 0))) {
                throw new ApiError(ApiError.BAD_PARAMS, "对方不在房间中");
            }
            Map<String, Object> gift = GiftArea.gift(call.store, call.requireParam("giftId"));
            if (gift == null) throw new ApiError(ApiError.BAD_PARAMS, "礼物不存在");
            long num = call.longParam("giftNum", 1);
            long coin = GiftArea.pay(account, gift, num);
            Map<String, Object> sent = new HashMap<>();
            sent.put("from", account.uid);
            sent.put("roomId", room.family.fid);
            sent.put("toUid", toUid);
            sent.put("giftId", gift.get("id"));
            sent.put("giftNum", num);
            sent.put("time", System.currentTimeMillis());
            gifts(call.store).add(sent);
            Map<String, Object> shown = new HashMap<>(gift);
            shown.put("giftNum", num);
            shown.put("sendNum", num);
            shown.put("androidEffect", GiftArea.effect(call.store, gift.get("id")));
            Map<String, Object> extra = new HashMap<>(Map.of("msgInfo", Map.of("messageType", 3, "content", ""), "gift", shown));
            if (!"all".equals(toUid)) extra.put("toUser", user(call.store, Long.parseLong(toUid)));
            deliver(call.store, room, account.uid, extra);
            Map<String, Object> data = new HashMap<>();
            data.put("totalMfCoin", String.valueOf(coin));
            data.put("identity", identity(room, account.uid));
            data.put("gift", shown);
            return data;
        });

        // the room's rank (ApiPaths.chatRoomRankPath): name rich, charm or intimacy; type day, week or all
        router.on("/mf/chat/roomRank", call -> {
            Store.Account account = call.requireLogin();
            String roomId = room(call.store, call.requireParam("roomId")).family.fid;
            String name = call.requireParam("name");
            String type = call.param("type", "all");
            long since = "day".equals(type) ? System.currentTimeMillis() - GiftArea.DAY
                    : "week".equals(type) ? System.currentTimeMillis() - 7 * GiftArea.DAY : 0;
            Map<String, Long> coins = GiftArea.coinsBy(call.store,
                    "rich".equals(name) ? "from" : "charm".equals(name) ? "toUid" : "pair", roomId, since);
            List<Map<String, Object>> list = new ArrayList<>();
            int myRank = 0;
            for (String key : GiftArea.ranked(coins)) {
                Map<String, Object> row;
                if (key.contains("-")) {
                    row = new HashMap<>();
                    List<Map<String, Object>> couple = new ArrayList<>();
                    for (String uid : key.split("-")) {
                        couple.add(GiftArea.rankUser(call.store, uid, coins.get(key)));
                    }
                    row.put("couple", couple);
                    row.put("score", coins.get(key));
                } else {
                    row = GiftArea.rankUser(call.store, key, coins.get(key));
                }
                row.put("rank", list.size() + 1);
                list.add(row);
                if (myRank == 0 && java.util.Arrays.asList(key.split("-")).contains(String.valueOf(account.uid))) {
                    myRank = list.size();
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("myRank", myRank);
            data.put("list", list);
            return data;
        });

        router.on("/mf/chatRoom/forbiddenWords", call -> {
            Store.Account account = call.requireLogin();
            Room room = room(call.store, call.requireParam("roomId"));
            if (room.family.owner != account.uid) throw new ApiError(FamilyArea.NOT_ALLOWED, "只有族长可以禁言成员");
            long toUid = call.longParam("toUid", 0);
            if (call.longParam("type", 1) == 2) room.muted.remove(toUid);
            else room.muted.add(toUid);
            return null;
        });

        router.on("/mf/chat/roomStartVoiceRoom", call -> {
            Store.Account account = call.requireLogin();
            Room room = room(call.store, call.requireParam("roomId"));
            if (room.family.owner != account.uid) throw new ApiError(FamilyArea.NOT_ALLOWED, "只有族长可以开启麦位");
            if (room.logId != 0) throw new ApiError(VOICE_ON, "语音麦位已开启");
            room.logId = logIds(call.store).getAndIncrement();
            room.seats.put(0, account.uid);
            seatNotice(call.store, room, account.uid, "startVoiceRoom", 0);
            seatNotice(call.store, room, account.uid, "enterMicSeat", 0);
            return null;
        });

        router.on("/mf/chat/roomMicPos", call -> {
            call.requireLogin();
            Room room = room(call.store, call.requireParam("roomId"));
            if (room.logId == 0) throw new ApiError(VOICE_OFF, "语音麦位未开启");
            return micPos(call.store, room);
        });

        router.on("/mf/chat/roomEnterMicSeat", call -> {
            Store.Account account = call.requireLogin();
            Room room = voiceRoom(call.store, call.longParam("logId", 0));
            int position = (int) call.longParam("position", -1);
            if (position < 1 || position > MIC_NUM) throw new ApiError(ApiError.BAD_PARAMS, "麦位不存在");
            if (room.seats.containsKey(position)) throw new ApiError(SEAT_TAKEN, "该麦位已有人");
            room.seats.values().remove(account.uid);
            room.seats.put(position, account.uid);
            room.micStatus.put(account.uid, 0);
            seatNotice(call.store, room, account.uid, "enterMicSeat", position);
            return null;
        });

        router.on("/mf/chat/roomLeaveMicSeat", call -> {
            Store.Account account = call.requireLogin();
            Room room = voiceRoom(call.store, call.longParam("logId", 0));
            for (Map.Entry<Integer, Long> seat : room.seats.entrySet()) {
                if (seat.getValue() == account.uid) seatNotice(call.store, room, account.uid, "leaveMicSeat", seat.getKey());
            }
            room.seats.values().remove(account.uid);
            return null;
        });

        router.on("/mf/chat/roomChangeMicStatus", call -> {
            Store.Account account = call.requireLogin();
            Room room = voiceRoom(call.store, call.longParam("logId", 0));
            // status 1 opens the mic (0), 0 closes it (1)
            room.micStatus.put(account.uid, call.longParam("status", 1) == 1 ? 0 : 1);
            return null;
        });

        router.on("/mf/chat/roomStartPush", call -> {
            call.requireLogin();
            voiceRoom(call.store, call.longParam("logId", 0));
            return null;
        });

        router.on("/mf/chat/roomCloseVoiceRoom", call -> {
            Store.Account account = call.requireLogin();
            Room room = room(call.store, call.requireParam("roomId"));
            if (room.family.owner != account.uid) throw new ApiError(FamilyArea.NOT_ALLOWED, "只有族长可以关闭麦位");
            seatNotice(call.store, room, account.uid, "closeVoiceRoom", 0);
            room.logId = 0;
            room.seats.clear();
            return null;
        });
    }

    /** The users online in a room. */
    public static Set<Long> online(Store store, String roomId) {
        try {
            return room(store, roomId).online;
        } catch (ApiError e) {
            return java.util.Collections.emptySet();
        }
    }

    /** Who sits on a seat of the room's voice seats, or null. */
    public static Long seated(Store store, String roomId, int position) {
        try {
            return room(store, roomId).seats.get(position);
        } catch (ApiError e) {
            return null;
        }
    }

    /** The gifts sent so far, each as its fields (from, roomId, toUid, giftId, giftNum, time). */
    public static List<Map<String, Object>> gifts(Store store) {
        return store.area("room.gifts", java.util.concurrent.CopyOnWriteArrayList::new);
    }

    /** The messages accepted so far, each as its fields (from, roomId, type, toUid, message). */
    public static List<Map<String, Object>> messages(Store store) {
        return store.area("room.messages", java.util.concurrent.CopyOnWriteArrayList::new);
    }
}
