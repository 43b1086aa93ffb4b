/*
 * Stand-in server (see StandInServer): the video dating area. A user's dating switch is the
 * profile's "dating" (on: true); the dating list shows the other users whose switch is on, a page
 * at a time within the asked age range, and a user's dating gallery shows the album's pictures
 * and the profile's intro video ("video", "videoCover"). Speed dating ("speedDating") starts and
 * stops on request; a man who starts it is paired with a woman who has it on.
 */
package com.llanyu.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DatingArea extends ApiArea {

    static final int PAGE_SIZE = 20;

    /** The code of "upload a head picture first" (the app's DialogByCode 50202). */
    static final int NO_AVATAR = 50202;

    static boolean datingOn(Store.Account account) {
        return Boolean.TRUE.equals(account.profile.get("dating"));
    }

    /** The user as the app's VideoDateBean reads it. */
    private static Map<String, Object> dater(Store.Account account) {
        Map<String, Object> bean = new HashMap<>();
        bean.put("uid", String.valueOf(account.uid));
        bean.put("nickname", account.profile.get("nickname"));
        bean.put("headPic", account.profile.get("headPic"));
        bean.put("video", account.profile.get("video"));
        bean.put("age", FriendsArea.intOf(account.profile.get("age")));
        bean.put("sex", FriendsArea.intOf(account.profile.get("sex")));
        bean.put("coin", FriendsArea.intOf(account.profile.get("videoPrice")));
        bean.put("isBusy", Boolean.TRUE.equals(account.profile.get("busy")));
        bean.put("isPlaying", false);
        return bean;
    }

    /**
     * A man speed dating is paired with a woman whose speed dating is on and who is in no call:
     * he is told her uid on the push connection (onVideoMatch) and calls her.
     */
    private static void pair(Store store, Store.Account me) {
        CallBook book = CallBook.of(store);
        for (Store.Account woman : store.accounts()) {
            if (woman.uid == me.uid || FriendsArea.intOf(woman.profile.get("sex")) != 2
                    || !Boolean.TRUE.equals(woman.profile.get("speedDating")) || book.activeOf(woman.uid) != null) continue;
            Map<String, Object> match = new HashMap<>();
            match.put("uid", String.valueOf(woman.uid));
            match.put("matchId", String.valueOf(me.uid));
            match.put("type", 1);
            match.put("source", "match");
            store.push().send(me.uid, "onVideoMatch", CallSignals.ERRNO_OK, "", match);
            return;
        }
    }

    @Override
    protected void routes(Router router) {
        // the daters but the viewer, newest accounts first; minAge/maxAge bound the age when set
        Router.Endpoint list = call -> {
            int page = (int) call.longParam("page", 0);
            int minAge = (int) call.longParam("minAge", 0);
            int maxAge = (int) call.longParam("maxAge", 0);
            List<Map<String, Object>> matches = new ArrayList<>();
            List<Store.Account> accounts = call.store.accounts();
            for (int n = accounts.size() - 1; n >= 0; n--) {
                Store.Account account = accounts.get(n);
                if (account.uid == call.session.uid || !datingOn(account)) continue;
                int age = FriendsArea.intOf(account.profile.get("age"));
                if (minAge > 0 && age < minAge || maxAge > 0 && age > maxAge) continue;
                matches.add(dater(account));
            }
            return matches.subList(Math.min(page * PAGE_SIZE, matches.size()), Math.min((page + 1) * PAGE_SIZE, matches.size()));
        };
        router.on("/mf/dating/list", list);
        router.on("/mf/visitor/datingList", list);

        // 视频交友状态 (ApiPaths.datingInfoPath): the viewer's switch
        router.on("/mf/dating/info", call -> {
            Map<String, Object> data = new HashMap<>();
            data.put("status", datingOn(call.requireLogin()));
            return data;
        });
        // 视频交友开关 (ApiPaths.datingSwitchPath): type 1 on, 0 off
        router.on("/mf/dating/switch", call -> {
            call.requireLogin().profile.put("dating", call.longParam("type", 0) == 1);
            return null;
        });

        // 视频速配 (ApiPaths.videoMatchPath): action "start"/"stop" (the speed dating page) or a
        // match relation whose roomId "start" starts it; a user without a head picture can't start
        router.on("/mf/video/match", call -> {
            Store.Account me = call.requireLogin();
            boolean start = "start".equals(call.param("action", call.param("roomId")));
            if (start && String.valueOf(me.profile.getOrDefault("headPic", "")).isEmpty()) {
                throw new ApiError(NO_AVATAR, "请先上传头像");
            }
            me.profile.put("speedDating", start);
            Map<String, Object> data = new HashMap<>(call.params);
            if (start) data.put("matchId", String.valueOf(me.uid));
            if (start && FriendsArea.intOf(me.profile.get("sex")) != 2) pair(call.store, me);
            return data;
        });

        Router.Endpoint gallery = call -> {
            Store.Account target = LiveArea.requireAccount(call, "toUid");
            List<String> pictures = new ArrayList<>();
            for (Map<String, Object> photo : MineArea.galleries(call.store).getOrDefault(target.uid, List.of())) {
                if (FriendsArea.intOf(photo.get("status")) != 0) pictures.add(String.valueOf(photo.get("url")));
            }
            Map<String, Object> data = new HashMap<>();
            data.put("onlineStatus", Boolean.TRUE.equals(target.profile.get("busy")) ? 0 : 1);
            data.put("gallery", pictures);
            if (target.profile.get("video") != null) {
                Map<String, Object> video = new HashMap<>();
                video.put("videoUrl", target.profile.get("video"));
                video.put("imgUrl", target.profile.get("videoCover"));
                data.put("video", video);
            }
            return data;
        };
        router.on("/mf/dating/gallery", gallery);
        router.on("/mf/visitor/datingGallery", gallery);

        // 视频约会设置页 (ApiPaths.statisticsPath, the app's StatisticsBean): the guide's tasks not done
        // yet (1 profile filled in, 2 real-person check, 3 auto greeting on, 4 video price set, 5 speed
        // dating on) with the share done; the video calls to the user (answered share, minutes, today
        // and the last seven days); the warnings kept in the profile ("punish")
        router.on("/mf/statistics/index", call -> {
            Store.Account me = call.requireLogin();
            boolean[] done = {"100".equals(MineArea.fillProgress(me).get("processOfFillingData")),
                    FriendsArea.intOf(me.profile.get("isTPAuth")) != 0, FriendsArea.intOf(me.profile.get("autoGreetAuth")) == 1,
                    FriendsArea.intOf(me.profile.get("videoPrice")) > 0, Boolean.TRUE.equals(me.profile.get("speedDating"))};
            List<Map<String, Object>> tasks = new ArrayList<>();
            for (int type = 1; type <= done.length; type++) {
                if (!done[type - 1]) tasks.add(Map.of("type", type));
            }
            Map<String, Object> guide = new HashMap<>();
            guide.put("progress", (done.length - tasks.size()) * 100 / done.length);
            guide.put("taskList", tasks);
            long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
            long[] calls = new long[5]; // received, answered, seconds, today, last seven days
            for (CallBook.Record r : CallBook.of(call.store).callsOf(me.uid)) {
                if (r.toUid != me.uid || r.type != 0) continue;
                calls[0]++;
                if (r.startedAt > 0) calls[1]++;
                calls[2] += r.duration();
                if (now - r.createdAt < day) calls[3]++;
                if (now - r.createdAt < 7 * day) calls[4]++;
            }
            Map<String, Object> statistics = new HashMap<>();
            statistics.put("pos1", Map.of("name", "接通率", "value", (calls[0] == 0 ? 0 : calls[1] * 100 / calls[0]) + "%"));
            statistics.put("pos2", Map.of("name", "通话时长", "value", calls[2] / 60 + "分钟"));
            statistics.put("pos3", Map.of("title", "今日", "list", List.of(Map.of("name", "视频来电", "value", String.valueOf(calls[3])))));
            statistics.put("pos4", Map.of("title", "近7日", "list", List.of(Map.of("name", "视频来电", "value", String.valueOf(calls[4])))));
            Map<String, Object> data = new HashMap<>();
            data.put("guide", guide);
            data.put("statistics", statistics);
            data.put("punish", me.profile.getOrDefault("punish", List.of()));
            data.put("banner", List.of());
            return data;
        });
    }
}
