/*
 * Stand-in server (see StandInServer): the family area: create a family and change its name,
 * logo, announcement and guest access (one save endpoint), its info, search by id or name, the
 * family square (list by page with the user's own family), the join check, applying and
 * cancelling, and the owner's list of applications.
 */
package com.llanyu.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class FamilyArea extends ApiArea {

    /** Families per page of the square. */
    static final int PAGE_SIZE = 20;
    /** Members a family takes at most. */
    static final int MAX_MEMBERS = 100;
    /** The code the app reads as "this family is full". */
    static final int FULL = 50210;
    /** Identity of an owner and of a plain member, as the app's member rows read them. */
    static final int OWNER = 1;
    static final int MEMBER = 3;

    static final class Family {
        final String fid;
        final long owner;
        volatile String name;
        volatile String logo = "";
        volatile String announcement = "";
        volatile String guestAccess = "1";
        /** uid -> identity. */
        final Map<Long, Integer> members = new ConcurrentHashMap<>();
        /** uid -> reason of a pending application. */
        final Map<Long, String> applications = new ConcurrentHashMap<>();

        Family(String fid, long owner, String name) {
            this.fid = fid;
            this.owner = owner;
            this.name = name;
            members.put(owner, OWNER);
        }
    }

    static List<Family> families(Store store) {
        return store.area("family.list", CopyOnWriteArrayList::new);
    }

    private static AtomicLong ids(Store store) {
        return store.area("family.ids", () -> new AtomicLong(1001));
    }

    /** The family the user belongs to, or null. */
    static Family familyOf(Store store, long uid) {
        for (Family f : families(store)) {
            if (f.members.containsKey(uid)) return f;
        }
        return null;
    }

    private static Family find(Store store, String fid) throws ApiError {
        for (Family f : families(store)) {
            if (f.fid.equals(fid)) return f;
        }
        throw new ApiError(40004, "family not found");
    }

    /** The family as the app's FamilyCreateResponse reads it, seen by the given user. */
    private static Map<String, Object> toBean(Store store, Family f, long viewer) {
        Map<String, Object> bean = new HashMap<>();
        bean.put("fid", f.fid);
        bean.put("name", f.name);
        bean.put("logo", f.logo);
        bean.put("announcement", f.announcement);
        bean.put("familyLevel", 1);
        bean.put("pNum", f.members.size());
        bean.put("ownerId", String.valueOf(f.owner));
        Store.Account owner = store.account(f.owner);
        bean.put("ownerNick", owner == null ? "" : owner.profile.getOrDefault("nickname", ""));
        bean.put("isFull", f.members.size() >= MAX_MEMBERS);
        Integer identity = f.members.get(viewer);
        bean.put("inFamily", identity != null);
        bean.put("identity", identity == null ? 0 : identity);
        bean.put("hasFamily", familyOf(store, viewer) != null);
        bean.put("guestAccess", f.guestAccess);
        bean.put("pendingApplicationNum", f.owner == viewer ? f.applications.size() : 0);
        return bean;
    }

    @Override
    protected void routes(Router router) {
        router.on("/mf/family/canCreate", call -> {
            Store.Account account = call.requireLogin();
            if (familyOf(call.store, account.uid) != null) {
                throw new ApiError(50201, "already in a family");
            }
            return null;
        });

        router.on("/mf/family/save", call -> {
            Store.Account account = call.requireLogin();
            String fid = call.param("fid", "");
            Family family;
            if (fid.isEmpty()) {
                String name = call.param("name", "").trim();
                if (name.length() < 2) throw new ApiError(ApiError.BAD_PARAMS, "name too short");
                if (familyOf(call.store, account.uid) != null) {
                    throw new ApiError(50201, "already in a family");
                }
                family = new Family(String.valueOf(ids(call.store).getAndIncrement()), account.uid, name);
                families(call.store).add(family);
            } else {
                family = find(call.store, fid);
                if (family.owner != account.uid) throw new ApiError(50203, "only the owner may change the family");
                String name = call.param("name", "").trim();
                if (!name.isEmpty()) family.name = name;
                String notice = call.param("announcement", "");
                if (!notice.isEmpty()) family.announcement = notice;
                String guest = call.param("guestAccess", "");
                if (!guest.isEmpty()) family.guestAccess = guest;
            }
            if (!call.files.isEmpty()) {
                family.logo = "/family/logo/" + family.fid + ".png";
            }
            return toBean(call.store, family, account.uid);
        });

        router.on("/mf/family/info", call ->
                toBean(call.store, find(call.store, call.requireParam("fid")), call.session.uid));

        router.on("/mf/family/search", call -> {
            String key = call.param("fid", "").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            if (key.isEmpty()) return found;
            for (Family f : families(call.store)) {
                if (f.fid.equals(key) || f.name.contains(key)) {
                    found.add(toBean(call.store, f, call.session.uid));
                }
            }
            return found;
        });

        router.on("/mf/family/rank", call -> {
            int page = (int) call.longParam("page", 0);
            List<Family> all = new ArrayList<>(families(call.store));
            // the biggest families first
            all.sort((a, b) -> b.members.size() - a.members.size());
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
                list.add(toBean(call.store, all.get(i), call.session.uid));
            }
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            Family own = familyOf(call.store, call.session.uid);
            data.put("userFamily", own == null ? null : toBean(call.store, own, call.session.uid));
            return data;
        });

        router.on("/mf/family/canApply", call -> {
            Store.Account account = call.requireLogin();
            Family family = find(call.store, call.requireParam("fid"));
            if (familyOf(call.store, account.uid) != null) throw new ApiError(50201, "already in a family");
            if (family.members.size() >= MAX_MEMBERS) throw new ApiError(FULL, "the family is full");
            return null;
        });

        router.on("/mf/family/apply", call -> {
            Store.Account account = call.requireLogin();
            Family family = find(call.store, call.requireParam("fid"));
            if (call.longParam("type", 1) == 2) {
                family.applications.remove(account.uid);
                return null;
            }
            if (familyOf(call.store, account.uid) != null) throw new ApiError(50201, "already in a family");
            if (family.members.size() >= MAX_MEMBERS) throw new ApiError(FULL, "the family is full");
            family.applications.put(account.uid, call.param("reason", ""));
            return null;
        });

        router.on("/mf/family/applyList", call -> {
            Store.Account account = call.requireLogin();
            Family family = familyOf(call.store, account.uid);
            List<Map<String, Object>> list = new ArrayList<>();
            if (family != null && family.owner == account.uid) {
                for (Map.Entry<Long, String> e : family.applications.entrySet()) {
                    Store.Account user = call.store.account(e.getKey());
                    Map<String, Object> row = new HashMap<>();
                    row.put("uid", String.valueOf(e.getKey()));
                    row.put("nickname", user == null ? "" : user.profile.getOrDefault("nickname", ""));
                    row.put("reason", e.getValue());
                    list.add(row);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            return data;
        });
    }
}
