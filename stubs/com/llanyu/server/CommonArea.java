/*
 * Stand-in server (see StandInServer): the "common" area: the videos of teen mode (those the accounts posted), the
 * captcha check (GTValidateRequest through the in-tree GeeTest piece) and the message page's list of
 * the users who like the signed-in user (from the match likes).
 */
package com.llanyu.server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class CommonArea extends ApiArea {

    /** The captcha id the stand-in hands out. */
    static final String CAPTCHA_ID = "standin0captcha0id0000000000000";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The teen mode videos (id, name, img the cover, video the address): the video moments the
     * accounts posted, newest first, then the accounts' intro videos (profile "video", "videoCover").
     */
    static List<Map<String, Object>> teenVideos(Store store) {
        List<Map<String, Object>> videos = new java.util.ArrayList<>();
        List<SocialArea.Moment> moments = SocialArea.moments(store);
        for (int i = moments.size() - 1; i >= 0; i--) {
            SocialArea.Moment m = moments.get(i);
            Store.Account author = store.account(m.uid);
            if (m.videoInfo != null) videos.add(video("m" + m.id, m.content.isEmpty() && author != null ? author.profile.get("nickname") : m.content,
                    m.videoInfo.get("coverUrl"), m.videoInfo.get("videoUrl")));
        }
        for (Store.Account account : store.accounts()) {
            if (account.profile.get("video") != null) {
                videos.add(video("u" + account.uid, account.profile.get("nickname"), account.profile.get("videoCover"), account.profile.get("video")));
            }
        }
        return videos;
    }

    private static Map<String, Object> video(String id, Object name, Object img, Object video) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("name", name);
        row.put("img", img);
        row.put("video", video);
        return row;
    }

    /** Challenges handed out and not yet used. */
    static Set<String> challenges(Store store) {
        return store.area("common.captchaChallenges", ConcurrentHashMap::newKeySet);
    }

    @Override
    protected void routes(Router router) {
        // 青少年模式视频列表 (TeenModeRepository)
        router.on("/mf/teen/videoList", call -> teenVideos(call.store));

        // 谁看过我/喜欢我 (ApiPaths.likeListPath): the users whose match likes include the signed-in
        // user, 20 a page from page 1
        router.on("/mf/like/list", call -> {
            Store.Account me = call.requireLogin();
            List<Map<String, Object>> all = new java.util.ArrayList<>();
            for (Map.Entry<Long, Map<Long, Boolean>> liker : MineArea.likes(call.store).entrySet()) {
                Store.Account other = call.store.account(liker.getKey());
                if (other == null || !Boolean.TRUE.equals(liker.getValue().get(me.uid))) continue;
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("uid", String.valueOf(other.uid));
                user.put("nickname", other.profile.getOrDefault("nickname", String.valueOf(other.uid)));
                user.put("headPic", other.profile.getOrDefault("headPic", ""));
                user.put("age", String.valueOf(other.profile.getOrDefault("age", 0)));
                // the day and time of the like (a like stored without one is dated when listed)
                java.util.Date at = new java.util.Date(MineArea.likeTimes(call.store).getOrDefault(other.uid + ">" + me.uid, System.currentTimeMillis()));
                user.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(at));
                user.put("time", new java.text.SimpleDateFormat("HH:mm").format(at));
                all.add(user);
            }
            int page = (int) Math.max(1, call.longParam("page", 1));
            int from = Math.min(all.size(), (page - 1) * 20);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", all.size());
            data.put("list", new java.util.ArrayList<>(all.subList(from, Math.min(all.size(), from + 20))));
            return data;
        });

        // 退出登录 (UserAccountApi.fetchUserInfo, before teen mode turns on): the session ends.
        router.on("/mf/logout/index", call -> {
            call.store.endSession(call.session);
            return null;
        });

        // 验证码第一步 (api1): a new challenge. The captcha service is not reachable from here, so
        // success is 0 and the client makes the offline check (validate = md5(challenge)).
        router.on("/mf/vcode/getCode", call -> {
            String challenge = new BigInteger(128, RANDOM).toString(16);
            challenges(call.store).add(challenge);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("success", 0);
            data.put("challenge", challenge);
            data.put("gt", CAPTCHA_ID);
            data.put("new_captcha", true);
            return data;
        });

        // 验证码第二步 (api2): the offline check of a challenge handed out above; each challenge
        // counts once. The client reads errno (0 passed).
        router.on("/mf/vcode/verifyCode", call -> {
            String challenge = call.param("geetest_challenge", "");
            String validate = call.param("geetest_validate", "");
            String seccode = call.param("geetest_seccode", "");
            boolean passed = challenges(call.store).remove(challenge)
                    && validate.equals(md5(challenge))
                    && seccode.equals(validate + "|jordan");
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("errno", passed ? 0 : 1);
            body.put("msg", passed ? "验证通过" : "验证失败");
            return new Envelope.Raw(body);
        });
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
