/*
 * Stand-in server (see StandInServer): the live area. A signed-in user with a head picture may go
 * live in a room of their own (room id = uid); starting the live opens that room, and the hot
 * list shows the open rooms, newest first, a page at a time. Without a head picture the answer is
 * "upload an avatar first" (state 7), as the app's live start expects.
 */
package com.llanyu.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveArea extends ApiArea {

    /** The code of "this is not your room". */
    static final int NOT_YOUR_ROOM = 40301;

    static final int PAGE_SIZE = 20;

    /** The open rooms by room id, each as the fields the hot list sends (AnchorBean). */
    static Map<String, Map<String, Object>> rooms(Store store) {
        return store.area("live.rooms", ConcurrentHashMap::new);
    }

    @Override
    protected void routes(Router router) {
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
            rooms(call.store).put(roomId, room);
            return new HashMap<String, Object>();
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
    }
}
