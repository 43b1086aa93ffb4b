/*
 * Stand-in server (see StandInServer): the social area: the moments feed (publish pictures or a
 * signed video, list by page and tab (all, nearby, followed), a user's moments, detail, like, delete, the newest id), the comments
 * on moments and their replies, another user's page, search by id and familiar rank, and the love
 * stories (publish with a partner and pictures, list, detail, like, delete, the partner looked up
 * by id). seed() gives the configuration's Moments tab and the message page's love-story banner.
 */
package com.llanyu.server;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class SocialArea extends ApiArea {

    /** Moments per page of the feed and of a user's page. */
    static final int PAGE_SIZE = 20;

    /** A moment as stored: id, uid, content, city, time, likers and comments. */
    static final class Moment {
        final long id;
        final long uid;
        final String content;
        final String city;
        final String addTime;
        final Set<Long> likers = ConcurrentHashMap.newKeySet();
        final List<Map<String, Object>> replies = new CopyOnWriteArrayList<>();
        /** The video of a video moment (its address and cover), else null. */
        volatile Map<String, Object> videoInfo;
        /** The addresses of a picture moment's pictures. */
        volatile List<String> pictures = new ArrayList<>();

        Moment(long id, long uid, String content, String city) {
            this.id = id;
            this.uid = uid;
            this.content = content;
            this.city = city;
            this.addTime = new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date());
        }
    }

    /** The start's data: the Moments tab shown (AppConfig showMoment) and a banner of the message page (bType 1) of type 5, which opens the love stories. */
    static void seed(Store store) {
        store.config().put("showMoment", 1);
        Map<String, Object> banner = new HashMap<>();
        banner.put("bType", 1);
        banner.put("type", "5");
        banner.put("title", "爱情故事");
        banner.put("pic", "");
        ImArea.banners(store).add(banner);
    }

    /** The moments, oldest first. */
    static List<Moment> moments(Store store) {
        return store.area("social.moments", CopyOnWriteArrayList::new);
    }

    private static AtomicLong ids(Store store) {
        return store.area("social.ids", () -> new AtomicLong(1));
    }

    /** Publishes a moment of the account (what the save endpoint does); gives its id. */
    public static long publish(Store store, Store.Account author, String content, String city) {
        Moment moment = new Moment(ids(store).getAndIncrement(), author.uid, content, city);
        moments(store).add(moment);
        return moment.id;
    }

    /** Publishes a video moment of the account (what the video save does); gives its id. */
    public static long publishVideo(Store store, Store.Account author, String content, String videoUrl, String coverUrl) throws ApiError {
        Map<String, Object> video = new HashMap<>();
        video.put("videoUrl", videoUrl);
        video.put("coverUrl", coverUrl);
        long id = publish(store, author, content, "");
        find(store, id).videoInfo = video;
        return id;
    }

    /** The one-time codes of the video signs given out, with the user each was given to. */
    private static Map<String, Long> videoCodes(Store store) {
        return store.area("social.videoCodes", ConcurrentHashMap::new);
    }

    private static Moment find(Store store, long id) throws ApiError {
        for (Moment m : moments(store)) {
            if (m.id == id) return m;
        }
        throw new ApiError(40004, "动态不存在");
    }

    /** The moment as the app's DynamicBean reads it, seen by the session's user. */
    private static Map<String, Object> toBean(Store store, Moment m, long viewer) {
        Map<String, Object> bean = new HashMap<>();
        bean.put("id", m.id);
        bean.put("uid", String.valueOf(m.uid));
        Store.Account author = store.account(m.uid);
        if (author != null) {
            bean.put("nickname", author.profile.get("nickname"));
            bean.put("headPic", author.profile.get("headPic"));
            bean.put("sex", author.profile.getOrDefault("sex", 0));
            bean.put("age", author.profile.getOrDefault("age", 0));
        }
        bean.put("content", m.content);
        bean.put("city", m.city);
        bean.put("addTime", m.addTime);
        List<Map<String, Object>> pics = new ArrayList<>();
        for (String picture : m.pictures) pics.add(Map.of("imgUrl", picture, "thumbUrl", picture));
        bean.put("pics", pics);
        if (m.videoInfo != null) bean.put("videoInfo", m.videoInfo);
        bean.put("isLike", m.likers.contains(viewer));
        bean.put("likeNum", m.likers.size());
        bean.put("replyNum", m.replies.size());
        bean.put("status", 1);
        return bean;
    }

    private static List<Map<String, Object>> page(Store store, List<Moment> newestFirst, int page, long viewer) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i < newestFirst.size() && i < (page + 1) * PAGE_SIZE; i++) {
            rows.add(toBean(store, newestFirst.get(i), viewer));
        }
        return rows;
    }

    private static List<Moment> newestFirst(Store store, long uid) {
        List<Moment> list = new ArrayList<>();
        for (Moment m : moments(store)) {
            if (uid == 0 || m.uid == uid) list.add(0, m);
        }
        return list;
    }

    /** The pictures of an uploaded zip kept under the folder, in the order of their names (0.jpg, 1.jpg, ...): their addresses. */
    private static List<String> pictures(Store store, byte[] zip, String folder) throws java.io.IOException {
        Map<String, byte[]> entries = new java.util.TreeMap<>(java.util.Comparator.comparingInt(String::length).thenComparing(java.util.Comparator.naturalOrder()));
        if (zip != null) {
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
                for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                    if (!e.isDirectory()) entries.put(e.getName(), in.readAllBytes());
                }
            }
        }
        List<String> pictures = new ArrayList<>();
        entries.forEach((name, bytes) -> pictures.add(store.upload(folder + name, bytes)));
        return pictures;
    }

    /** The answer to a published moment, whose message the app shows. */
    private static Envelope.Raw published() {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", 0);
        answer.put("msg", "发布成功");
        answer.put("data", null);
        return new Envelope.Raw(answer);
    }

    /** The love stories, oldest first: id, author uid, partner uid, content, likers. */
    static List<Map<String, Object>> stories(Store store) {
        return store.area("social.stories", CopyOnWriteArrayList::new);
    }

    /** Publishes a love story of the author with the partner (what the publish endpoint does); pictures: the cover first. */
    public static String publishStory(Store store, Store.Account author, Store.Account lover, String content, List<String> pictures) {
        Map<String, Object> story = new HashMap<>();
        String id = String.valueOf(ids(store).getAndIncrement());
        story.put("id", id);
        story.put("uid", author.uid);
        story.put("lover", lover.uid);
        story.put("content", content);
        story.put("pictures", pictures);
        story.put("likers", ConcurrentHashMap.newKeySet());
        story.put("addTime", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        stories(store).add(story);
        return id;
    }

    private static Map<String, Object> findStory(Store store, String id) throws ApiError {
        for (Map<String, Object> s : stories(store)) {
            if (s.get("id").equals(id)) return s;
        }
        // the app clears the story it shows on code 100
        throw new ApiError(100, "故事不存在");
    }

    private static Map<String, Object> person(Store store, long uid) {
        Map<String, Object> p = new HashMap<>();
        Store.Account account = store.account(uid);
        p.put("uid", String.valueOf(uid));
        p.put("nickname", account == null ? "" : account.profile.get("nickname"));
        p.put("headPic", account == null ? "" : account.profile.get("headPic"));
        return p;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> storyBean(Store store, Map<String, Object> s, long viewer) {
        Set<Long> likers = (Set<Long>) s.get("likers");
        Map<String, Object> bean = new HashMap<>();
        bean.put("id", s.get("id"));
        bean.put("content", s.get("content"));
        List<String> pictures = (List<String>) s.get("pictures");
        bean.put("coverPic", pictures.isEmpty() ? "" : pictures.get(0));
        bean.put("datingPics", pictures.subList(Math.min(1, pictures.size()), pictures.size()));
        bean.put("addTime", s.get("addTime"));
        bean.put("status", 1);
        bean.put("likeCount", likers.size());
        bean.put("myLikeStatus", likers.contains(viewer) ? 1 : 0);
        bean.put("isMy", viewer != 0 && (viewer == (Long) s.get("uid") || viewer == (Long) s.get("lover")));
        List<Map<String, Object>> couple = new ArrayList<>();
        couple.add(person(store, (Long) s.get("uid")));
        couple.add(person(store, (Long) s.get("lover")));
        bean.put("couple", couple);
        return bean;
    }

    /** The familiar rank of a user: who gave the user gifts in the rooms, by the coins' worth, most first. */
    static List<Map<String, Object>> familiarRank(Store store, long uid) {
        Map<Long, Long> worth = new HashMap<>();
        for (Map<String, Object> sent : RoomArea.gifts(store)) {
            Map<String, Object> gift = GiftArea.gift(store, String.valueOf(sent.get("giftId")));
            if (gift == null || !String.valueOf(uid).equals(sent.get("toUid"))) continue;
            long value = Long.parseLong((String) gift.get("price")) * (Long) sent.get("giftNum");
            worth.merge((Long) sent.get("from"), value, Long::sum);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        worth.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
            Map<String, Object> row = person(store, e.getKey());
            row.put("value", e.getValue());
            rows.add(row);
        });
        return rows;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void routes(Router router) {
        // publish a moment (ApiPaths.momentSavePath): key is the text, file the zip of its pictures
        // (none for text alone), topic the place as "longitude,latitude"; the author's city is shown
        router.on("/mf/moment/save", call -> {
            Store.Account account = call.requireLogin();
            String content = call.param("key", "");
            if (content.trim().isEmpty() && call.files.isEmpty()) {
                throw new ApiError(40001, "请输入动态内容");
            }
            long id = publish(call.store, account, content, String.valueOf(account.profile.getOrDefault("city", "")));
            find(call.store, id).pictures = pictures(call.store, call.files.get("file"), "/upload/moment/" + id + "/");
            return published();
        });
        // a video moment is published in three steps: the sign for the upload with a one-time code,
        // the upload to the video cloud, then the save of the uploaded video with that code
        router.on("/mf/moment/videoSign", call -> {
            Store.Account account = call.requireLogin();
            String code = java.util.UUID.randomUUID().toString();
            videoCodes(call.store).put(code, account.uid);
            Map<String, Object> data = new HashMap<>();
            data.put("sign", java.util.UUID.randomUUID().toString());
            data.put("code", code);
            return data;
        });
        router.on("/mf/moment/saveVideo", call -> {
            Store.Account account = call.requireLogin();
            Long owner = videoCodes(call.store).get(call.param("code", ""));
            if (owner == null || owner != account.uid) throw new ApiError(40003, "视频签名无效");
            publishVideo(call.store, account, call.param("content", ""), call.requireParam("videoUrl"), call.param("imgUrl", ""));
            videoCodes(call.store).remove(call.param("code"));
            return published();
        });
        // the feed: newest first, pages of PAGE_SIZE from page 0, of the tab asked (MFConfig
        // momentTabs): 1 全部 all, 2 附近 those of the viewer's city, 3 关注 those of the users he follows
        router.on("/mf/moment/list", call -> {
            long tab = call.longParam("tab", 1);
            Store.Account viewer = call.store.account(call.session.uid);
            Object city = viewer == null ? null : viewer.profile.get("city");
            Set<Long> followed = LiveArea.follows(call.store).getOrDefault(call.session.uid, Set.of());
            List<Moment> shown = newestFirst(call.store, 0);
            shown.removeIf(m -> tab == 2 && (city == null || "".equals(city) || !city.equals(m.city)) || tab == 3 && !followed.contains(m.uid));
            return page(call.store, shown, (int) call.longParam("page", 0), call.session.uid);
        });
        // one user's moments with the user's profile
        router.on("/mf/moment/moments", call -> {
            long uid = call.longParam("uid", 0);
            Store.Account user = call.store.account(uid);
            if (user == null) throw new ApiError(40004, "用户不存在");
            Map<String, Object> data = new HashMap<>();
            data.put("uid", String.valueOf(uid));
            data.put("nickname", user.profile.get("nickname"));
            data.put("headPic", user.profile.get("headPic"));
            data.put("sex", user.profile.getOrDefault("sex", 0));
            data.put("list", page(call.store, newestFirst(call.store, uid), (int) call.longParam("page", 0), call.session.uid));
            return data;
        });
        router.on("/mf/moment/view", call ->
                toBean(call.store, find(call.store, call.longParam("momentId", 0)), call.session.uid));
        // like (type 1) or unlike (type 2); like is 1 when the moment is liked afterwards
        router.on("/mf/moment/like", call -> {
            Store.Account account = call.requireLogin();
            Moment m = find(call.store, call.longParam("momentId", 0));
            if (call.longParam("type", 1) == 2) m.likers.remove(account.uid);
            else m.likers.add(account.uid);
            Map<String, Object> data = new HashMap<>();
            data.put("dynamicId", m.id);
            data.put("like", m.likers.contains(account.uid) ? 1 : 0);
            return data;
        });
        // only the author deletes a moment
        router.on("/mf/moment/delete", call -> {
            Store.Account account = call.requireLogin();
            Moment m = find(call.store, call.longParam("id", 0));
            if (m.uid != account.uid) throw new ApiError(40003, "只能删除自己的动态");
            moments(call.store).remove(m);
            return null;
        });
        router.on("/mf/moment/prompt", call -> {
            long max = 0;
            for (Moment m : moments(call.store)) max = Math.max(max, m.id);
            Map<String, Object> data = new HashMap<>();
            data.put("maxId", max);
            return data;
        });
        // a comment on a moment, or a reply to a comment (replyId)
        router.on("/mf/momentReply/save", call -> {
            Store.Account account = call.requireLogin();
            String content = call.requireParam("content");
            Moment m = find(call.store, call.longParam("momentId", 0));
            Map<String, Object> reply = new HashMap<>();
            reply.put("id", ids(call.store).getAndIncrement());
            reply.put("uid", String.valueOf(account.uid));
            reply.put("nickname", account.profile.get("nickname"));
            reply.put("content", content);
            reply.put("replyId", call.longParam("replyId", 0));
            reply.put("totalReply", 0);
            reply.put("comment", new ArrayList<>());
            // the comment that heads the thread counts each reply in it
            for (Map<String, Object> up = reply; (Long) up.get("replyId") != 0; ) {
                long parent = (Long) up.get("replyId");
                up = m.replies.stream().filter(r -> (Long) r.get("id") == parent).findFirst().orElse(null);
                if (up == null) break;
                if ((Long) up.get("replyId") == 0) up.merge("totalReply", 1, (a, b) -> (Integer) a + (Integer) b);
            }
            m.replies.add(reply);
            return reply;
        });
        // the comments of a moment after lastId, oldest first
        router.on("/mf/momentReply/list", call -> {
            Moment m = find(call.store, call.longParam("momentId", 0));
            long lastId = call.longParam("lastId", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : m.replies) {
                if ((Long) r.get("replyId") == 0 && (Long) r.get("id") > lastId) list.add(r);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            return data;
        });
        // the replies to a comment (replyId), with the replies to those replies, after lastId, oldest first
        router.on("/mf/momentReply/replylist", call -> {
            Set<Long> thread = new HashSet<>();
            thread.add(call.longParam("replyId", 0));
            long lastId = call.longParam("lastId", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Moment m : moments(call.store)) {
                for (Map<String, Object> r : m.replies) {
                    if (!thread.contains((Long) r.get("replyId"))) continue;
                    thread.add((Long) r.get("id"));
                    if ((Long) r.get("id") > lastId) list.add(r);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            return data;
        });
        router.on("/mf/user/intimacyList", call -> {
            List<Map<String, Object>> rows = familiarRank(call.store, call.longParam("uid", 0));
            int page = (int) call.longParam("page", 0);
            return rows.subList(Math.min(rows.size(), page * PAGE_SIZE), Math.min(rows.size(), (page + 1) * PAGE_SIZE));
        });
        // another user's page (signed in or as a visitor): the profile (the birthday the page tells the age from, the
        // call switches and prices that show its call button), whether the viewer follows
        // the user and whether the user has moments
        Router.Endpoint userInfo = call -> {
            Store.Account user = call.store.account(call.longParam("uid", 0));
            if (user == null) throw new ApiError(40004, "用户不存在");
            Map<String, Object> data = new HashMap<>();
            data.put("id", String.valueOf(user.uid));
            data.put("uid", String.valueOf(user.uid));
            for (String key : new String[]{"nickname", "headPic", "city", "signature", "character", "interest", "birthday",
                    "voiceAuth", "voicePrice", "videoAuth", "videoPrice"}) {
                data.put(key, user.profile.get(key));
            }
            // the interest tags of each kind, a kind without any as an empty list
            Map<String, Object> interests = new HashMap<>();
            for (String kind : new String[]{"sport", "music", "food", "movie", "travel"}) interests.put(kind, new ArrayList<>());
            interests.putAll((Map<String, Object>) user.profile.getOrDefault("interestNew", Map.of()));
            data.put("interestNew", interests);
            data.put("sex", String.valueOf(user.profile.getOrDefault("sex", 0)));
            data.put("isAttention", LiveArea.follows(call.store).getOrDefault(call.session.uid, Set.of()).contains(user.uid));
            data.put("hasMoment", !newestFirst(call.store, user.uid).isEmpty());
            data.put("inMyBlackList", MineArea.blackOf(call.store, call.session.uid).contains(user.uid));
            data.put("gallery", new ArrayList<>(MineArea.galleries(call.store).getOrDefault(user.uid, List.of())));
            data.put("baseInfo", AppArea.baseInfoShown(user.profile.get("baseInfo"))); // the base info saved
            return data;
        };
        router.on("/mf/user/getUserInfo", userInfo);
        router.on("/mf/visitor/getUserInfo", userInfo);
        // the search tab: the user with the id given, if there is one
        router.on("/mf/user/search", call -> {
            List<Map<String, Object>> found = new ArrayList<>();
            Store.Account user = call.store.account(call.longParam("id", 0));
            if (user != null) {
                Map<String, Object> row = person(call.store, user.uid);
                row.put("sex", user.profile.getOrDefault("sex", 0));
                row.put("age", FriendsArea.intOf(user.profile.get("age")));
                row.put("signature", user.profile.get("signature"));
                found.add(row);
            }
            return found;
        });
        // love stories: newest first, pages of PAGE_SIZE
        router.on("/mf/loveStory/list", call -> {
            int page = (int) call.longParam("page", 0);
            List<Map<String, Object>> all = stories(call.store);
            List<Map<String, Object>> rows = new ArrayList<>();
            int mine = 0;
            for (int i = all.size() - 1, n = 0; i >= 0; i--, n++) {
                Map<String, Object> s = all.get(i);
                if ((Long) s.get("uid") == call.session.uid) mine = 1;
                if (n >= page * PAGE_SIZE && n < (page + 1) * PAGE_SIZE) rows.add(storyBean(call.store, s, call.session.uid));
            }
            Map<String, Object> config = new HashMap<>();
            config.put("myStoryStatus", mine);
            // the viewer's registration day (kept from the first list) and the days since
            Store.Account viewer = call.store.account(call.session.uid);
            String regDate = viewer == null ? LocalDate.now().toString() : (String) viewer.profile.computeIfAbsent("regDate", k -> LocalDate.now().toString());
            config.put("regDate", regDate);
            config.put("regDays", ChronoUnit.DAYS.between(LocalDate.parse(regDate), LocalDate.now()) + 1);
            config.put("reward", "100金币");
            config.put("tips", "故事被选用可获得100金币奖励");
            Map<String, Object> data = new HashMap<>();
            data.put("config", config);
            data.put("list", rows);
            return data;
        });
        router.on("/mf/loveStory/detail", call ->
                storyBean(call.store, findStory(call.store, call.requireParam("id")), call.session.uid));
        // a like stays (no unlike)
        router.on("/mf/loveStory/like", call -> {
            Store.Account account = call.requireLogin();
            @SuppressWarnings("unchecked")
            Set<Long> likers = (Set<Long>) findStory(call.store, call.requireParam("id")).get("likers");
            likers.add(account.uid);
            return null;
        });
        router.on("/mf/loveStory/delete", call -> {
            Store.Account account = call.requireLogin();
            Map<String, Object> s = findStory(call.store, call.requireParam("id"));
            if ((Long) s.get("uid") != account.uid) throw new ApiError(40003, "只能删除自己的故事");
            stories(call.store).remove(s);
            return null;
        });
        // the partner of a new story, by user id
        router.on("/mf/loveStory/searchUid", call -> {
            call.requireLogin();
            long uid = call.longParam("id", 0);
            if (call.store.account(uid) == null) throw new ApiError(40004, "用户不存在");
            return person(call.store, uid);
        });
        router.on("/mf/loveStory/publish", call -> {
            Store.Account account = call.requireLogin();
            String content = call.requireParam("content");
            Store.Account lover = call.store.account(call.longParam("loverUid", 0));
            if (lover == null) throw new ApiError(40004, "用户不存在");
            // the zip of the pictures, the cover first
            publishStory(call.store, account, lover, content, pictures(call.store, call.files.get("file"), "/upload/story/" + java.util.UUID.randomUUID() + "/"));
            return null;
        });
    }
}
