/*
 * Stand-in server (see StandInServer): the make-friends area: the users' list (signed in or as a
 * visitor) of a tab (same province, active, nearby, new) by page, age range and, when asked, only the verified users, and the users recommended to the viewer by page; the users of
 * the other sex recommended to greet.
 */
package com.llanyu.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FriendsArea extends ApiArea {

    /** Users per page. */
    static final int PAGE_SIZE = 20;

    static int intOf(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (Exception e) {
            return 0;
        }
    }

    /** The user as the app's FriendsUserBean reads it. */
    private static Map<String, Object> user(Store.Account account) {
        Map<String, Object> bean = new HashMap<>();
        bean.put("uid", String.valueOf(account.uid));
        for (String key : new String[]{"nickname", "headPic", "city", "signature", "job", "audioUrl"}) {
            bean.put(key, account.profile.get(key));
        }
        bean.put("sex", intOf(account.profile.get("sex")));
        bean.put("age", intOf(account.profile.get("age")));
        bean.put("status", intOf(account.profile.get("online")));
        bean.put("identityVerify", intOf(account.profile.get("identityVerify")));
        return bean;
    }

    /** Whether the account's profile field holds the viewer's value (none when the viewer has none). */
    private static boolean same(Store.Account account, Store.Account viewer, String field) {
        Object mine = viewer == null ? null : viewer.profile.get(field);
        return mine != null && !"".equals(mine) && mine.equals(account.profile.get(field));
    }

    @Override
    protected void routes(Router router) {
        // everyone but the viewer, newest accounts first, of the tab asked (MFConfig businessTabs):
        // 4 同省 the viewer's province, 2 附近 his city, 3 新人 those who signed up in the last seven
        // days (regDate), 1 活跃 all, the most recently active first; minAge/maxAge bound the age when
        // set, and type 1 (the filter's "verified only") keeps the verified users (identityVerify 1)
        Router.Endpoint list = call -> {
            int page = (int) call.longParam("page", 0);
            int minAge = (int) call.longParam("minAge", 0);
            int maxAge = (int) call.longParam("maxAge", 0);
            int tab = (int) call.longParam("tab", 1);
            Store.Account viewer = call.store.account(call.session.uid);
            String weekAgo = java.time.LocalDate.now().minusDays(7).toString();
            List<Map<String, Object>> matches = new ArrayList<>();
            List<Store.Account> accounts = call.store.accounts();
            if (tab == 1) {
                accounts.sort(java.util.Comparator.comparingLong(a -> a.activeAt));
            }
            for (int n = accounts.size() - 1; n >= 0; n--) {
                Store.Account account = accounts.get(n);
                if (account.uid == call.session.uid) continue;
                if (tab == 4 && !same(account, viewer, "province") || tab == 2 && !same(account, viewer, "city")
                        || tab == 3 && String.valueOf(account.profile.get("regDate")).compareTo(weekAgo) <= 0) continue;
                int age = intOf(account.profile.get("age"));
                if (minAge > 0 && age < minAge || maxAge > 0 && age > maxAge) continue;
                if (call.longParam("type", 0) == 1 && intOf(account.profile.get("identityVerify")) != 1) continue;
                matches.add(user(account));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = page * PAGE_SIZE; i < matches.size() && i < (page + 1) * PAGE_SIZE; i++) {
                rows.add(matches.get(i));
            }
            return rows;
        };
        router.on("/mf/business/list", list);
        router.on("/mf/visitor/businessList", list);
        // the users recommended to greet (heartRecommend for a man, greetRecommend for a woman):
        // the women for a man (sex 1), else the men; newest first, a page
        Router.Endpoint recommend = call -> {
            Store.Account me = call.requireLogin();
            int other = intOf(me.profile.get("sex")) == 1 ? 2 : 1;
            List<Store.Account> accounts = call.store.accounts();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int n = accounts.size() - 1; n >= 0 && rows.size() < PAGE_SIZE; n--) {
                Store.Account account = accounts.get(n);
                if (account.uid != me.uid && intOf(account.profile.get("sex")) == other) rows.add(user(account));
            }
            return rows;
        };
        router.on("/mf/business/heartRecommend", recommend);
        router.on("/mf/business/greetRecommend", recommend);
        // "you may also like" (YouMayAlsoLikeViewModel.PATH): everyone but the viewer, newest first
        router.on("/mf/common/hobbiesList", call -> {
            int page = (int) call.longParam("page", 0);
            List<Store.Account> accounts = call.store.accounts();
            List<Map<String, Object>> rows = new ArrayList<>();
            int skip = page * PAGE_SIZE;
            for (int n = accounts.size() - 1; n >= 0 && rows.size() < PAGE_SIZE; n--) {
                Store.Account account = accounts.get(n);
                if (account.uid == call.session.uid || skip-- > 0) continue;
                Map<String, Object> row = new HashMap<>();
                row.put("userId", String.valueOf(account.uid));
                row.put("nickname", account.profile.get("nickname"));
                row.put("avatar", account.profile.get("headPic"));
                row.put("age", intOf(account.profile.get("age")));
                row.put("height", intOf(account.profile.get("height")));
                row.put("location", account.profile.get("city"));
                row.put("online", intOf(account.profile.get("online")));
                rows.add(row);
            }
            return rows;
        });
        // avatars for the "you may also like" entrance: everyone but the viewer who has one, newest first
        router.on("/mf/common/hobbiesAvatar", call -> {
            List<Store.Account> accounts = call.store.accounts();
            List<Object> avatars = new ArrayList<>();
            for (int n = accounts.size() - 1; n >= 0 && avatars.size() < PAGE_SIZE; n--) {
                Store.Account account = accounts.get(n);
                Object avatar = account.profile.get("headPic");
                if (account.uid != call.session.uid && avatar != null) avatars.add(avatar);
            }
            return avatars;
        });
    }
}
