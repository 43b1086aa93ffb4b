/*
 * Stand-in server (see StandInServer): the "mine" area: feedback, reports with their history and
 * detail, the charge and privacy settings of the signed-in user, the angel lists and the match deck
 * (cards of the other users, likes, the people I liked), the auto greeting switch and greetings, the real-person
 * check and the user's assets, the base-info save, the resume and its examples, the social profile
 * edits (signature, tags, interests), the user's photo album and the rewards (red envelopes) that
 * wait for the user, taken into his coins (or cash), and the black list.
 */
package com.llanyu.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class MineArea extends ApiArea {

    /** The feedback sent: uid, content, contact way. */
    static List<Map<String, Object>> feedback(Store store) {
        return store.area("mine.feedback", CopyOnWriteArrayList::new);
    }

    /** The reports filed, oldest first. */
    static List<Map<String, Object>> reports(Store store) {
        return store.area("mine.reports", CopyOnWriteArrayList::new);
    }

    /** The likes given: liker uid to the uids they liked (a pass is kept apart as false). */
    public static Map<Long, Map<Long, Boolean>> likes(Store store) {
        return store.area("mine.matchLikes", java.util.concurrent.ConcurrentHashMap::new);
    }

    /** When each like was given ("liker>liked" to epoch millis). */
    public static Map<String, Long> likeTimes(Store store) {
        return store.area("mine.matchLikeTimes", java.util.concurrent.ConcurrentHashMap::new);
    }

    private static Map<Long, Boolean> likesOf(Store store, long uid) {
        return likes(store).computeIfAbsent(uid, k -> new java.util.concurrent.ConcurrentHashMap<>());
    }

    /** The rewards each user has yet to take: taskId, name, num, mount, rtype (3 cash, else coins). */
    public static Map<Long, List<Map<String, Object>>> rewards(Store store) {
        return store.area("mine.rewards", java.util.concurrent.ConcurrentHashMap::new);
    }

    private static List<Map<String, Object>> rewardsOf(Store store, long uid) {
        List<Map<String, Object>> waiting = rewards(store).computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
        // coins given with the account ("reward", as a start step's user field) wait as the reward of task 1
        Store.Account account = store.account(uid);
        Object given = account == null ? null : account.profile.remove("reward");
        if (given != null) {
            waiting.add(new HashMap<>(Map.of("taskId", "1", "name", "奖励", "num", 1, "mount", Double.parseDouble(given.toString()), "rtype", 1)));
        }
        return waiting;
    }

    /** Takes the user's waiting rewards of the tasks into his coins (rtype 3: cash), or refuses when none waits. */
    private static List<Map<String, Object>> take(Store store, Store.Account account, String... taskIds) throws ApiError {
        List<String> tasks = java.util.Arrays.asList(taskIds);
        List<Map<String, Object>> taken = new ArrayList<>();
        List<Map<String, Object>> waiting = rewardsOf(store, account.uid);
        for (Map<String, Object> reward : waiting) {
            if (tasks.contains(reward.get("taskId")) && waiting.remove(reward)) {
                String key = Integer.valueOf(3).equals(reward.get("rtype")) ? "cash" : "coin";
                synchronized (account) {
                    Object had = account.profile.getOrDefault(key, "0");
                    double sum = Double.parseDouble(had.toString()) + ((Number) reward.get("mount")).doubleValue();
                    account.profile.put(key, "coin".equals(key) ? (Object) (long) sum : sum);
                }
                taken.add(reward);
            }
        }
        if (taken.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAMS, "红包已领取");
        }
        return taken;
    }

    /** Each user's album, in the order it is shown: id, url, status (0 under review), mediaType. */
    static Map<Long, List<Map<String, Object>>> galleries(Store store) {
        return store.area("mine.gallery", java.util.concurrent.ConcurrentHashMap::new);
    }

    private static List<Map<String, Object>> galleryOf(Store store, long uid) {
        return galleries(store).computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    /** The profile fields whose share holding a value is the fill progress. */
    private static final String[] FILL_FIELDS = {"nickname", "headPic", "birthday", "signature", "character",
            "sport", "music", "food", "movie", "travel"};

    /** The charge settings' keys and their names in the user info (getMyInfo, UserInfoConfig). */
    private static final Map<String, String> CHARGE_INFO_NAMES = Map.of("voice_auth", "voiceAuth", "video_auth", "videoAuth",
            "text_fee", "messagePrice", "voice_fee", "voicePrice", "video_fee", "videoPrice");

    private static final String[] INTEREST_KINDS = {"sport", "music", "food", "movie", "travel"};

    private static AtomicLong reportIds(Store store) {
        return store.area("mine.reportIds", () -> new AtomicLong(1));
    }

    @Override
    protected void routes(Router router) {
        // 意见反馈 (ApiPaths.feedbackPath)
        router.on("/mf/feedback/index", call -> {
            Store.Account account = call.requireLogin();
            String content = call.requireParam("content");
            Map<String, Object> item = new HashMap<>();
            item.put("uid", account.uid);
            item.put("content", content);
            item.put("contactWay", call.param("contactWay", ""));
            feedback(call.store).add(item);
            return null;
        });
        // 举报 (ApiPaths.userReportPath): status 0 (pending) until someone handles it
        router.on("/mf/user/report", call -> {
            Store.Account account = call.requireLogin();
            Map<String, Object> report = new HashMap<>();
            report.put("id", String.valueOf(reportIds(call.store).getAndIncrement()));
            report.put("reporter", String.valueOf(account.uid));
            report.put("type", call.param("type", "1"));
            report.put("entityId", call.requireParam("id"));
            Object name = nickname(call.store, call.param("id", ""));
            report.put("entityUser", name == null ? call.param("id", "") : name);
            report.put("reason", call.param("code", ""));
            report.put("desc", call.param("desc", ""));
            report.put("status", "0");
            report.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            reports(call.store).add(report);
            return null;
        });
        // 举报历史: the reports the user filed, or those about entityId; newest first, pages of row
        router.on("/mf/user/reportHistory", call -> {
            Store.Account account = call.requireLogin();
            String entityId = call.param("entityId");
            int page = (int) call.longParam("page", 0);
            int row = (int) Math.max(1, call.longParam("row", 20));
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> r : reports(call.store)) {
                boolean match = entityId == null || entityId.isEmpty()
                        ? String.valueOf(account.uid).equals(r.get("reporter"))
                        : entityId.equals(r.get("entityId"));
                if (match) mine.add(0, r);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = page * row; i < mine.size() && i < (page + 1) * row; i++) {
                rows.add(mine.get(i));
            }
            Map<String, Object> data = new HashMap<>();
            data.put("rows", rows);
            return data;
        });
        // 举报详情: only the reporter may read it
        router.on("/mf/user/reportDetail", call -> {
            Store.Account account = call.requireLogin();
            String id = call.requireParam("id");
            for (Map<String, Object> r : reports(call.store)) {
                if (id.equals(r.get("id")) && String.valueOf(account.uid).equals(r.get("reporter"))) {
                    return r;
                }
            }
            throw new ApiError(ApiError.BAD_PARAMS, "举报不存在");
        });
        // 收费设置 (ApiPaths.editInfoPath): prices and the audio/video switches of the user
        router.on("/mf/edit/info", call -> {
            Store.Account account = call.requireLogin();
            for (Map.Entry<String, String> e : call.params.entrySet()) {
                account.profile.put(e.getKey(), e.getValue());
            }
            // one setting as {"key", "value"} (ChargeSetRequest), also under the name of the user info
            if (call.param("key") != null) account.profile.put(call.param("key"), call.param("value", ""));
            String infoName = CHARGE_INFO_NAMES.get(call.param("key", ""));
            if (infoName != null) account.profile.put(infoName, (int) call.longParam("value", 0));
            return null;
        });
        // 拉黑 / 移除黑名单 (/user/addBlack, /user/remBlack): the user "uid" (or "targetUid") joins or
        // leaves the caller's black list
        router.on("/user/addBlack", call -> {
            Store.Account me = call.requireLogin();
            long uid = blockedUid(call);
            if (!blackOf(call.store, me.uid).contains(uid)) blackOf(call.store, me.uid).add(0, uid);
            return null;
        });
        router.on("/user/remBlack", call -> {
            Store.Account me = call.requireLogin();
            blackOf(call.store, me.uid).remove(blockedUid(call));
            return null;
        });
        // 黑名单 (ApiPaths.recommendPath, its one caller the black list screen; the page in the path):
        // the users on the caller's black list, newest first, 20 a page from page 0
        router.on("/mf/recommend/index", call -> {
            Store.Account me = call.requireLogin();
            List<Long> black = blackOf(call.store, me.uid);
            int from = (int) call.longParam("page", 0) * 20;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = from; i < black.size() && i < from + 20; i++) {
                Store.Account other = call.store.account(black.get(i));
                if (other == null) continue;
                Map<String, Object> person = new HashMap<>();
                person.put("uid", String.valueOf(other.uid));
                person.put("nickname", other.profile.get("nickname"));
                person.put("headPic", other.profile.get("headPic"));
                rows.add(person);
            }
            return rows;
        });
        // 隐藏亲密榜 / 天使榜, 充值记录: a flag in the profile
        router.on("/mf/user/showIntimacy", call -> flag(call, "showIntimacy"));
        router.on("/mf/user/showAngel", call -> flag(call, "showAngel"));
        router.on("/recharge/showRecord", call -> flag(call, "showRecord"));
        // 匹配卡片 (ApiPaths.matchListPath): the other users not decided on yet; a card is marked
        // matched when that user already liked me
        router.on("/mf/match/list", call -> {
            Store.Account me = call.requireLogin();
            Map<Long, Boolean> mine = likesOf(call.store, me.uid);
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Store.Account other : call.store.accounts()) {
                if (other.uid == me.uid || mine.containsKey(other.uid)) continue;
                Map<String, Object> card = new HashMap<>();
                card.put("id", String.valueOf(other.uid));
                card.put("nickname", other.profile.getOrDefault("nickname", String.valueOf(other.uid)));
                card.put("avatarImage", other.profile.getOrDefault("headPic", ""));
                card.put("age", other.profile.getOrDefault("age", 18));
                card.put("gender", other.profile.getOrDefault("sex", 2));
                card.put("isMatched", Boolean.TRUE.equals(likesOf(call.store, other.uid).get(me.uid)));
                cards.add(card);
            }
            long likeCount = mine.values().stream().filter(Boolean::booleanValue).count();
            Map<String, Object> data = new HashMap<>();
            data.put("cards", cards);
            data.put("likeCount", likeCount);
            return data;
        });
        // 喜欢/不喜欢 (ApiPaths.matchLovePath)
        router.on("/mf/match/love", call -> {
            Store.Account me = call.requireLogin();
            long to = call.longParam("toUid", 0);
            if (call.store.account(to) == null) throw new ApiError(ApiError.BAD_PARAMS, "用户不存在");
            likesOf(call.store, me.uid).put(to, "1".equals(call.param("isLove", "0")));
            likeTimes(call.store).put(me.uid + ">" + to, System.currentTimeMillis());
            return null;
        });
        // 我喜欢的人 (ApiPaths.matchMyLovePath), 20 a page from page 1
        router.on("/mf/match/myLove", call -> {
            Store.Account me = call.requireLogin();
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map.Entry<Long, Boolean> like : likesOf(call.store, me.uid).entrySet()) {
                Store.Account other = call.store.account(like.getKey());
                if (!like.getValue() || other == null) continue;
                Map<String, Object> user = new HashMap<>();
                user.put("userId", String.valueOf(other.uid));
                user.put("nickname", other.profile.getOrDefault("nickname", String.valueOf(other.uid)));
                user.put("avatarUrl", other.profile.getOrDefault("headPic", ""));
                user.put("isBothLike", Boolean.TRUE.equals(likesOf(call.store, other.uid).get(me.uid)));
                all.add(user);
            }
            int page = (int) Math.max(1, call.longParam("page", 1));
            int from = Math.min(all.size(), (page - 1) * 20);
            Map<String, Object> data = new HashMap<>();
            data.put("total", all.size());
            data.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + 20))));
            return data;
        });
        // 提交用户资料 (ApiPaths.fillingDataPath): each base-info item (name=value, 0 for none) goes
        // into the profile, and those with a value into the user info's baseInfo ("name@value", the
        // hometown "hometown@cid@pid@name"); the answer is how many of the sent items hold a value, in percent
        router.on("/mf/filling/data", call -> {
            Store.Account account = call.requireLogin();
            int filled = 0;
            List<String> baseInfo = new ArrayList<>();
            for (Map.Entry<String, String> e : call.params.entrySet()) {
                account.profile.put(e.getKey(), e.getValue());
                if (!"0".equals(e.getValue()) && !e.getValue().isEmpty()) filled++;
                String item = AppArea.baseInfoItem(e.getKey(), e.getValue());
                if (item != null) baseInfo.add(item);
            }
            account.profile.put("baseInfo", baseInfo);
            Map<String, Object> data = new HashMap<>();
            data.put("processOfFillingData", String.valueOf(call.params.isEmpty() ? 0 : filled * 100 / call.params.size()));
            return data;
        });
        // 个人简介: the text with a picture or a video; under review (status 0) until approved
        router.on("/mf/user/profileEdit", call -> {
            Store.Account account = call.requireLogin();
            Map<String, Object> resume = new HashMap<>();
            resume.put("content", call.requireParam("content"));
            if (call.files.containsKey("pic")) resume.put("pic", call.store.upload("/upload/resume/" + account.uid + ".jpg", call.files.get("pic")));
            if (call.files.containsKey("video")) resume.put("videoUrl", call.store.upload("/upload/resume/" + account.uid + ".mp4", call.files.get("video")));
            resume.put("status", 0);
            account.profile.put("profile", resume);
            return resume;
        });
        // 优秀示例: the approved resumes (status 1) of the other users
        router.on("/mf/user/profileExamples", call -> {
            List<Map<String, Object>> examples = new ArrayList<>();
            for (Store.Account other : call.store.accounts()) {
                Object resume = other.profile.get("profile");
                if (other.uid == call.session.uid || !(resume instanceof Map)
                        || !Integer.valueOf(1).equals(((Map<?, ?>) resume).get("status"))) continue;
                Map<String, Object> example = new HashMap<>();
                example.put("uid", String.valueOf(other.uid));
                example.put("nickname", other.profile.get("nickname"));
                example.put("headPic", other.profile.get("headPic"));
                example.put("profile", resume);
                examples.add(example);
            }
            return examples;
        });
        // 社交资料 (/social/edittag): signature, character and interest tag ids, partner; a field sent
        // is stored, the others stay
        router.on("/social/edittag", call -> {
            Store.Account account = call.requireLogin();
            for (String field : new String[]{"signature", "partner"}) {
                if (call.param(field) != null) account.profile.put(field, call.param(field));
            }
            for (String field : new String[]{"character", "interest"}) {
                if (call.param(field) != null) account.profile.put(field, tags(call.param(field)));
            }
            return fillProgress(account);
        });
        // 清空标签 (/social/deleteFullTag): tagType "character" or "interest" empties those tags
        router.on("/social/deleteFullTag", call -> {
            Store.Account account = call.requireLogin();
            String type = call.requireParam("tagType");
            if (!"character".equals(type) && !"interest".equals(type)) throw new ApiError(ApiError.BAD_PARAMS, "标签类型无效");
            account.profile.put(type, new ArrayList<>());
            return fillProgress(account);
        });
        // 兴趣标签 (/social/editInterest): the tag ids of each kind sent ("" clears the kind)
        router.on("/social/editInterest", call -> {
            Store.Account account = call.requireLogin();
            @SuppressWarnings("unchecked")
            Map<String, Object> interests = (Map<String, Object>) account.profile.computeIfAbsent("interestNew", k -> new HashMap<>());
            for (String kind : INTEREST_KINDS) {
                if (call.param(kind) != null) interests.put(kind, tags(call.param(kind)));
            }
            return fillProgress(account);
        });
        // 相册 (ApiPaths.galleryByUidPath): a user's photos
        router.on("/mf/gallery/byUid", call -> {
            call.requireLogin();
            return new ArrayList<>(galleryOf(call.store, call.longParam("uid", 0)));
        });
        // 上传照片 (ApiPaths.galleryUploadPath): the picture "pic" joins the end of the album, under review
        router.on("/mf/gallery/upload", call -> {
            Store.Account account = call.requireLogin();
            if (!call.files.containsKey("pic")) throw new ApiError(ApiError.BAD_PARAMS, "请选择照片");
            long id = galleryIds(call.store).getAndIncrement();
            Map<String, Object> photo = new HashMap<>();
            photo.put("id", id);
            photo.put("url", call.store.upload("/upload/gallery/" + account.uid + "/" + id + ".jpg", call.files.get("pic")));
            photo.put("status", 0);
            photo.put("mediaType", 1);
            galleryOf(call.store, account.uid).add(photo);
            return photo;
        });
        // 删除照片 (ApiPaths.galleryDeletePicPath): pids is a JSON array of ids
        router.on("/mf/gallery/deletePic", call -> {
            Store.Account account = call.requireLogin();
            List<String> ids = ids(call.requireParam("pids"));
            galleryOf(call.store, account.uid).removeIf(photo -> ids.contains(String.valueOf(photo.get("id"))));
            return null;
        });
        // 排序/设置封面 (ApiPaths.galleryResortPicPath): the photos named in pids come first, in that order
        router.on("/mf/gallery/resortPic", call -> {
            Store.Account account = call.requireLogin();
            List<String> ids = ids(call.requireParam("pids"));
            List<Map<String, Object>> album = galleryOf(call.store, account.uid);
            List<Map<String, Object>> sorted = new ArrayList<>(album);
            sorted.sort(java.util.Comparator.comparingInt(photo -> {
                int at = ids.indexOf(String.valueOf(photo.get("id")));
                return at < 0 ? Integer.MAX_VALUE : at;
            }));
            album.clear();
            album.addAll(sorted);
            return fillProgress(account);
        });
        // 自动搭讪设置 (ApiPaths.greetSettingsPath): the switch (1 on, -1 off, 0 never set) and which
        // greetings (voice, text, picture) the user has set
        router.on("/mf/greet/settings", call -> {
            Store.Account account = call.requireLogin();
            Map<String, Object> data = new HashMap<>();
            data.put("authStatus", account.profile.getOrDefault("autoGreetAuth", 0));
            String[] kinds = {"audio", "text", "image"};
            for (int type = 1; type <= kinds.length; type++) {
                final int kind = type;
                data.put(kinds[type - 1] + "IsSet", greetingsOf(call.store, account.uid).stream()
                        .anyMatch(g -> g.get("type").equals(kind)) ? 1 : 0);
            }
            return data;
        });
        // 自动搭讪的问候 (ApiPaths.greetListPath): the user's greetings of a type (1 voice, 2 text,
        // 3 picture), newest first; addStatus 1 may add, 2 a voice waits for review, twenty held:
        // 3 voices, 4 texts, 5 pictures
        router.on("/mf/greet/list", call -> {
            Store.Account account = call.requireLogin();
            int type = (int) call.longParam("type", 1);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> greeting : greetingsOf(call.store, account.uid)) {
                if (greeting.get("type").equals(type)) list.add(0, greeting);
            }
            boolean reviewing = type == 1 && list.stream().anyMatch(g -> Integer.valueOf(0).equals(g.get("status")));
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            data.put("addStatus", list.size() >= 20 ? type + 2 : reviewing ? 2 : 1);
            return data;
        });
        // 添加问候 (SoundRepository ADD_VOICE_AND_TEXT): the voice "audio" (length seconds), the picture
        // "image" or the text; under review (status 0)
        router.on("/mf/greet/addVoiceAndText", call -> {
            Store.Account account = call.requireLogin();
            int type = (int) call.longParam("type", 1);
            long id = greetIds(call.store).getAndIncrement();
            String file = call.files.containsKey("audio") ? call.store.upload("/upload/greet/" + id + ".wav", call.files.get("audio"))
                    : call.files.containsKey("image") ? call.store.upload("/upload/greet/" + id + ".jpg", call.files.get("image")) : null;
            if (type != 2 && file == null) throw new ApiError(ApiError.BAD_PARAMS, "请上传文件");
            Map<String, Object> greeting = new java.util.concurrent.ConcurrentHashMap<>();
            greeting.put("id", (int) id);
            greeting.put("type", type);
            greeting.put("content", file != null ? file : call.requireParam("text"));
            greeting.put("length", (int) call.longParam("length", 0));
            greeting.put("remark", "");
            greeting.put("status", 0);
            greetingsOf(call.store, account.uid).add(greeting);
            Map<String, Object> data = new HashMap<>();
            data.put("url", greeting.get("content"));
            data.put("duration", greeting.get("length"));
            return data;
        });
        // 删除问候 (ApiPaths.greetDelPath: id; greetDelBatchPath: ids "3,7")
        Router.Endpoint deleteGreetings = call -> {
            Store.Account account = call.requireLogin();
            List<String> ids = ids(call.param("ids", call.param("id", "")));
            if (ids.isEmpty()) throw new ApiError(ApiError.BAD_PARAMS, "缺少参数 id");
            greetingsOf(call.store, account.uid).removeIf(g -> ids.contains(String.valueOf(g.get("id"))));
            return null;
        };
        router.on("/mf/greet/del", deleteGreetings);
        router.on("/mf/greet/delBatch", deleteGreetings);
        // 问候备注 (ApiPaths.greetUpdateAudioRemarkPath)
        router.on("/mf/greet/updateAudioRemark", call -> {
            Store.Account account = call.requireLogin();
            String id = call.requireParam("id");
            for (Map<String, Object> greeting : greetingsOf(call.store, account.uid)) {
                if (id.equals(String.valueOf(greeting.get("id")))) {
                    greeting.put("remark", call.param("remark", ""));
                    return null;
                }
            }
            throw new ApiError(ApiError.BAD_PARAMS, "问候不存在");
        });
        // 自动搭讪开关 (ApiPaths.businessAutoGreetAuthPath)
        router.on("/mf/business/autoGreetAuth", call -> {
            Store.Account account = call.requireLogin();
            account.profile.put("autoGreetAuth", (int) call.longParam("authStatus", 0));
            return null;
        });
        // 真人认证 (ApiPaths.uploadAuthPicPath): the photo "auth_pic" waits for the check (isTPAuth 1)
        router.on("/mf/upload/authPic", call -> {
            Store.Account account = call.requireLogin();
            if (!call.files.containsKey("auth_pic")) throw new ApiError(ApiError.BAD_PARAMS, "请上传照片");
            account.profile.put("authPic", call.store.upload("/upload/auth/" + account.uid + ".jpg", call.files.get("auth_pic")));
            account.profile.put("isTPAuth", 1);
            return null;
        });
        // 用户资产 (ApiConsts.urlInfoColumn): balance, VIP level and the real-person check state
        router.on("/mf/info/column", call -> {
            Store.Account account = call.requireLogin();
            Map<String, Object> data = new HashMap<>();
            data.put("mfCoin", account.profile.getOrDefault("coin", "0"));
            data.put("coin", account.profile.getOrDefault("coin", "0"));
            data.put("vipLevel", account.profile.getOrDefault("vipLevel", 0));
            data.put("isTPAuth", account.profile.getOrDefault("isTPAuth", 0));
            data.put("authPic", account.profile.get("authPic"));
            return data;
        });
        // 天使列表: type 2 my angels, type 1 the users whose angel I am, 20 a page; each angel with
        // its value and days (area "mine.angels": a user's uid to their angels' uids and fields)
        // the rewards waiting for the user (ApiPaths.rewardsPath): taskId 0 all, else that task's
        router.on("/mf/rewards/index", call -> {
            Store.Account account = call.requireLogin();
            String task = call.param("taskId", "0");
            List<String> ids = new ArrayList<>();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> reward : rewardsOf(call.store, account.uid)) {
                if ("0".equals(task) || task.equals(reward.get("taskId"))) {
                    ids.add((String) reward.get("taskId"));
                    Map<String, Object> row = new HashMap<>();
                    row.put("name", reward.get("name"));
                    row.put("num", reward.get("num"));
                    list.add(row);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("taskIds", String.join(",", ids));
            data.put("list", list);
            return data;
        });
        // taking the rewards of tasks (goRewardsPath: taskId, comma-separated); each is taken once
        router.on("/mf/go/rewards", call -> {
            Store.Account account = call.requireLogin();
            Map<String, Object> data = new HashMap<>();
            data.put("type", 0);
            data.put("reward", take(call.store, account, call.requireParam("taskId").split(",")));
            data.put("mf_coin", account.profile.getOrDefault("coin", "0").toString());
            return data;
        });
        // opening a red packet (businessReceiveRedPacketPath): a waiting reward whose task is the packet
        router.on("/mf/business/receiveRedPacket", call -> {
            Store.Account account = call.requireLogin();
            Map<String, Object> data = new HashMap<>();
            data.put("mfCoin", ((Number) take(call.store, account, call.requireParam("redPacketId")).get(0).get("mount")).longValue());
            return data;
        });
        router.on("/mf/user/angelList", call -> {
            Store.Account me = call.requireLogin();
            Map<Long, Map<Long, Map<String, Object>>> angels = call.store.area("mine.angels", java.util.concurrent.ConcurrentHashMap::new);
            List<Map<String, Object>> all = new ArrayList<>();
            angels.forEach((owner, ofOwner) -> ofOwner.forEach((angel, fields) -> {
                boolean mine = call.longParam("type", 2) == 1 ? angel == me.uid : owner == me.uid;
                Store.Account shown = call.store.account(call.longParam("type", 2) == 1 ? owner : angel);
                if (!mine || shown == null) return;
                Map<String, Object> row = new HashMap<>(fields);
                row.put("uid", String.valueOf(shown.uid));
                row.put("nickname", shown.profile.get("nickname"));
                row.put("headPic", shown.profile.get("headPic"));
                all.add(row);
            }));
            int from = (int) call.longParam("page", 0) * 20;
            Map<String, Object> data = new HashMap<>();
            data.put("total", all.size());
            data.put("list", all.subList(Math.min(from, all.size()), Math.min(from + 20, all.size())));
            return data;
        });
        // a user's extra info (ApiPaths.extraInfoPath, visitorUserExtraInfoPath; the app's
        // DynamicExtraBean): the covers of the user's video moments, newest first, the familiar rank,
        // the angel of most intimacy (uid "0": none yet), the levels, the family and the live room
        Router.Endpoint extraInfo = call -> {
            Store.Account user = call.store.account(call.longParam("uid", 0));
            if (user == null) throw new ApiError(ApiError.BAD_PARAMS, "用户不存在");
            List<String> pics = new ArrayList<>();
            for (SocialArea.Moment m : SocialArea.moments(call.store)) {
                if (m.uid == user.uid && m.videoInfo != null) pics.add(0, String.valueOf(m.videoInfo.get("coverUrl")));
            }
            Map<String, Object> angel = new HashMap<>();
            angel.put("uid", "0");
            Map<Long, Map<Long, Map<String, Object>>> angels = call.store.area("mine.angels", java.util.concurrent.ConcurrentHashMap::new);
            angels.getOrDefault(user.uid, Map.of()).entrySet().stream()
                    .max((a, b) -> Long.compare(FriendsArea.intOf(a.getValue().get("value")), FriendsArea.intOf(b.getValue().get("value"))))
                    .ifPresent(e -> {
                        angel.putAll(e.getValue());
                        angel.put("uid", String.valueOf(e.getKey()));
                        angel.put("nickname", nickname(call.store, String.valueOf(e.getKey())));
                        angel.put("headPic", call.store.account(e.getKey()).profile.get("headPic"));
                    });
            FamilyArea.Family family = FamilyArea.familyOf(call.store, user.uid);
            Map<String, Object> room = LiveArea.rooms(call.store).get(String.valueOf(user.uid));
            Map<String, Object> data = new HashMap<>();
            data.put("momentPic", pics);
            data.put("intimacy", SocialArea.familiarRank(call.store, user.uid));
            data.put("angel", angel);
            data.put("charmLevel", user.profile.get("charmLevel"));
            data.put("wealthLevel", user.profile.get("wealthLevel"));
            data.put("family", family == null ? null : FamilyArea.toBean(call.store, family, call.session.uid));
            data.put("isPlaying", room != null && Boolean.TRUE.equals(room.get("isPlaying")));
            data.put("rid", room == null ? "" : String.valueOf(room.get("rid")));
            return data;
        };
        router.on("/mf/extra/info", extraInfo);
        router.on("/mf/visitor/userExtraInfo", extraInfo);
    }

    /** Each user's auto greetings, oldest first: id, type, content, length, remark, status. */
    public static List<Map<String, Object>> greetingsOf(Store store, long uid) {
        Map<Long, List<Map<String, Object>>> all = store.area("mine.greetings", java.util.concurrent.ConcurrentHashMap::new);
        return all.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private static AtomicLong greetIds(Store store) {
        return store.area("mine.greetIds", () -> new AtomicLong(1));
    }

    /** Each user's black list, newest first. */
    public static List<Long> blackOf(Store store, long uid) {
        Map<Long, List<Long>> lists = store.area("mine.black", java.util.concurrent.ConcurrentHashMap::new);
        return lists.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private static long blockedUid(Call call) throws ApiError {
        long uid = call.longParam("uid", call.longParam("targetUid", 0));
        if (call.store.account(uid) == null) throw new ApiError(ApiError.BAD_PARAMS, "用户不存在");
        return uid;
    }

    private static AtomicLong galleryIds(Store store) {
        return store.area("mine.galleryIds", () -> new AtomicLong(1));
    }

    /** The ids of "3,7,9" as tags of the profile (the app holds their names). */
    private static List<Map<String, Object>> tags(String ids) {
        List<Map<String, Object>> tags = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            Map<String, Object> tag = new HashMap<>();
            tag.put("id", id.trim());
            tags.add(tag);
        }
        return tags;
    }

    /** The ids of a JSON array such as [3,7]. */
    private static List<String> ids(String json) {
        List<String> ids = new ArrayList<>();
        for (String id : json.replaceAll("[\\[\\]\" ]", "").split(",")) {
            if (!id.isEmpty()) ids.add(id);
        }
        return ids;
    }

    /**
     * The fill progress in percent, the share of FILL_FIELDS holding a value; answered under both
     * names the app reads it (the edit screens hand fileUrl on as "extra_full").
     */
    static Map<String, Object> fillProgress(Store.Account account) {
        @SuppressWarnings("unchecked")
        Map<String, Object> interests = (Map<String, Object>) account.profile.getOrDefault("interestNew", new HashMap<>());
        int filled = 0;
        for (String field : FILL_FIELDS) {
            Object value = account.profile.containsKey(field) ? account.profile.get(field) : interests.get(field);
            if (value != null && !value.toString().isEmpty() && !value.toString().equals("[]")) filled++;
        }
        String progress = String.valueOf(filled * 100 / FILL_FIELDS.length);
        Map<String, Object> data = new HashMap<>();
        data.put("processOfFillingData", progress);
        data.put("fileUrl", progress);
        return data;
    }

    private static Object flag(Call call, String key) throws ApiError {
        Store.Account account = call.requireLogin();
        account.profile.put(key, call.param("status", "0"));
        return null;
    }

    private static Object nickname(Store store, String uid) {
        try {
            Store.Account account = store.account(Long.parseLong(uid));
            return account == null ? null : account.profile.get("nickname");
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
