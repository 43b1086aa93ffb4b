/*
 * Stand-in server (see StandInServer): the family area: create a family and change its name,
 * logo, announcement and guest access (one save endpoint), its info, search by id or name, the
 * family square (list by page with the user's own family; the day, week and total ranks by the coins
 * of the gifts sent in each family's chat room), the join check, applying and
 * cancelling (a member's cancel leaves the family), the owner's list of applications and its
 * answer, the member list and member search, roles (deputy, elder), kicking, handing the family
 * over, dissolving it, and invitations and their acceptance.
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
    /** The code the app reads as "this family is gone" (its screens close). */
    static final int GONE = 50209;
    /** Identity of an owner and of a plain member, as the app's member rows read them. */
    static final int OWNER = 1;
    static final int MEMBER = 3;
    /** A deputy and an elder: the roles an owner hands out (a deputy may name elders). */
    static final int DEPUTY = 4;
    static final int ELDER = 5;
    /** The code for a step the user's role does not allow. */
    static final int NOT_ALLOWED = 50203;

    static final class Family {
        final String fid;
        volatile long owner;
        volatile String name;
        volatile String logo = "";
        volatile String announcement = "";
        volatile String guestAccess = "1";
        /** uid -> identity. */
        final Map<Long, Integer> members = new ConcurrentHashMap<>();
        /** uid -> reason of a pending application. */
        final Map<Long, String> applications = new ConcurrentHashMap<>();
        /** uid -> id of a pending application (the ids the owner's answer names). */
        final Map<Long, Long> applicationIds = new ConcurrentHashMap<>();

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

    /** Ids of applications and of invitations. */
    private static AtomicLong requestIds(Store store) {
        return store.area("family.requestIds", () -> new AtomicLong(1));
    }

    /** Invitation id -> {fid, invited uid, inviter uid, its text}. */
    private static Map<Long, String[]> invites(Store store) {
        return store.area("family.invites", ConcurrentHashMap::new);
    }

    /**
     * Whether the text is the one of an invitation from one user to another that waits: the
     * inviter's chat sends it (FamilyInviteActivity), and the invitation with its links already
     * stands for it in the invited user's chat.
     */
    static boolean isInvitation(Store store, long from, long to, String text) {
        return invites(store).values().stream().anyMatch(i -> i[1].equals(String.valueOf(to))
                && i[2].equals(String.valueOf(from)) && i[3].equals(text));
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
        throw new ApiError(GONE, "家族不存在");
    }

    /** The family of the signed-in user in which the user holds one of the given roles. */
    private static Family managed(Call call, Integer... roles) throws ApiError {
        Store.Account account = call.requireLogin();
        Family family = familyOf(call.store, account.uid);
        if (family == null || !java.util.Arrays.asList(roles).contains(family.members.get(account.uid))) {
            throw new ApiError(NOT_ALLOWED, "没有权限");
        }
        return family;
    }

    private static long uidParam(Call call, String name) throws ApiError {
        try {
            return Long.parseLong(call.requireParam(name));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAMS, name);
        }
    }

    /** A member row as the app's FamilyMemberModel and SearchMemberResponse read it. */
    private static Map<String, Object> member(Store store, long uid, int identity) {
        Store.Account user = store.account(uid);
        Map<String, Object> row = new HashMap<>();
        row.put("uid", String.valueOf(uid));
        for (String key : new String[]{"nickname", "headPic", "sex", "age"}) {
            Object value = user == null ? null : user.profile.get(key);
            if (value != null) row.put(key, value);
        }
        row.put("identity", identity);
        // the coins of the gifts the member sent in the family's chat room
        Family family = familyOf(store, uid);
        row.put("contribute", String.valueOf(family == null ? 0 : GiftArea.coinsBy(store, "from", family.fid, 0).getOrDefault(String.valueOf(uid), 0L)));
        return row;
    }

    /** The coins of the gifts sent in the family's chat room since the time (epoch millis). */
    private static long coins(Store store, Family f, long since) {
        return GiftArea.coinsBy(store, "from", f.fid, since).values().stream().mapToLong(Long::longValue).sum();
    }

    /** The families by the coins sent in their rooms since the time, most first (on a tie the biggest, then the oldest). */
    private static List<Family> ranked(Store store, long since) {
        List<Family> all = new ArrayList<>(families(store));
        all.sort(java.util.Comparator.comparingLong((Family f) -> -coins(store, f, since)).thenComparingInt(f -> -f.members.size()));
        return all;
    }

    private static long daysAgo(int days) {
        return System.currentTimeMillis() - days * 24L * 3600 * 1000;
    }

    /** The family as the app's FamilyCreateResponse reads it, seen by the given user. */
    static Map<String, Object> toBean(Store store, Family f, long viewer) {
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
        // its place on the square's week and total ranks
        bean.put("weekRank", String.valueOf(ranked(store, daysAgo(7)).indexOf(f) + 1));
        bean.put("totalRank", String.valueOf(ranked(store, 0).indexOf(f) + 1));
        return bean;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void routes(Router router) {
        router.on("/mf/family/canCreate", call -> {
            Store.Account account = call.requireLogin();
            if (familyOf(call.store, account.uid) != null) {
                throw new ApiError(50201, "你已经在一个家族中了");
            }
            return null;
        });

        router.on("/mf/family/save", call -> {
            Store.Account account = call.requireLogin();
            String fid = call.param("fid", "");
            Family family;
            if (fid.isEmpty()) {
                String name = call.param("name", "").trim();
                if (name.length() < 2) throw new ApiError(ApiError.BAD_PARAMS, "家族名称至少两个字");
                if (familyOf(call.store, account.uid) != null) {
                    throw new ApiError(50201, "你已经在一个家族中了");
                }
                family = new Family(String.valueOf(ids(call.store).getAndIncrement()), account.uid, name);
                families(call.store).add(family);
            } else {
                family = find(call.store, fid);
                // the owner changes all; a deputy the logo, announcement and guest access
                boolean owner = family.owner == account.uid;
                if (!owner && !Integer.valueOf(DEPUTY).equals(family.members.get(account.uid))) {
                    throw new ApiError(NOT_ALLOWED, "只有族长和副族长可以修改家族资料");
                }
                String name = call.param("name", "").trim();
                if (!name.isEmpty() && !owner) throw new ApiError(NOT_ALLOWED, "只有族长可以修改家族名称");
                if (!name.isEmpty()) family.name = name;
                String notice = call.param("announcement", "");
                if (!notice.isEmpty()) family.announcement = notice;
                String guest = call.param("guestAccess", "");
                if (!guest.isEmpty()) family.guestAccess = guest;
            }
            if (!call.files.isEmpty()) {
                family.logo = call.store.upload("/family/logo/" + family.fid + ".png", call.files.values().iterator().next());
            }
            return toBean(call.store, family, account.uid);
        });

        router.on("/mf/family/info", call ->
                toBean(call.store, find(call.store, call.requireParam("fid")), call.session.uid));

        router.on("/mf/family/search", call -> {
            String key = call.param("fid", "").trim();
            int page = (int) call.longParam("page", 0);
            List<Map<String, Object>> found = new ArrayList<>();
            if (key.isEmpty()) return found;
            for (Family f : families(call.store)) {
                if (f.fid.equals(key) || f.name.contains(key)) {
                    found.add(toBean(call.store, f, call.session.uid));
                }
            }
            return found.subList(Math.min(found.size(), page * PAGE_SIZE), Math.min(found.size(), (page + 1) * PAGE_SIZE));
        });

        router.on("/mf/family/rank", call -> {
            int page = (int) call.longParam("page", 0);
            // the rank of the type asked (the coins of the last day, week or all), else the biggest families first
            String type = call.param("type", "");
            List<Family> all = ranked(call.store, "day".equals(type) ? daysAgo(1) : "week".equals(type) ? daysAgo(7) : 0);
            if (!java.util.Arrays.asList("day", "week", "all").contains(type)) {
                all.sort((a, b) -> b.members.size() - a.members.size());
            }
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
            if (familyOf(call.store, account.uid) != null) throw new ApiError(50201, "你已经在一个家族中了");
            if (family.members.size() >= MAX_MEMBERS) throw new ApiError(FULL, "家族成员已满");
            return null;
        });

        router.on("/mf/family/apply", call -> {
            Store.Account account = call.requireLogin();
            Family family = find(call.store, call.requireParam("fid"));
            if (call.longParam("type", 1) == 2) {
                family.applications.remove(account.uid);
                family.applicationIds.remove(account.uid);
                if (family.owner != account.uid) family.members.remove(account.uid);
                return null;
            }
            if (familyOf(call.store, account.uid) != null) throw new ApiError(50201, "你已经在一个家族中了");
            if (family.members.size() >= MAX_MEMBERS) throw new ApiError(FULL, "家族成员已满");
            family.applications.put(account.uid, call.param("reason", ""));
            family.applicationIds.put(account.uid, requestIds(call.store).getAndIncrement());
            return null;
        });

        router.on("/mf/family/applyList", call -> {
            Store.Account account = call.requireLogin();
            Family family = familyOf(call.store, account.uid);
            List<Map<String, Object>> list = new ArrayList<>();
            if (family != null && family.owner == account.uid) {
                // the newest first, by page: the app refuses all by the ids from its last row to its first
                List<Long> uids = new ArrayList<>(family.applicationIds.keySet());
                uids.sort((a, b) -> Long.compare(family.applicationIds.getOrDefault(b, 0L), family.applicationIds.getOrDefault(a, 0L)));
                int page = (int) call.longParam("page", 0);
                for (long uid : uids.subList(Math.min(uids.size(), page * PAGE_SIZE), Math.min(uids.size(), (page + 1) * PAGE_SIZE))) {
                    Map<String, Object> row = member(call.store, uid, 0);
                    row.remove("identity");
                    row.put("reason", family.applications.getOrDefault(uid, ""));
                    row.put("id", String.valueOf(family.applicationIds.get(uid)));
                    list.add(row);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            return data;
        });

        router.on("/mf/family/procApply", call -> {
            Family family = managed(call, OWNER, DEPUTY);
            if (call.longParam("type", 0) == 1) {
                long uid = uidParam(call, "uid");
                if (family.applications.remove(uid) == null) throw new ApiError(50213, "该申请已处理");
                family.applicationIds.remove(uid);
                if (familyOf(call.store, uid) != null) throw new ApiError(50211, "你已经在一个家族中了");
                if (family.members.size() >= MAX_MEMBERS) throw new ApiError(50212, "家族成员已满");
                family.members.put(uid, MEMBER);
                return null;
            }
            long min = call.longParam("minId", 0);
            long max = call.longParam("maxId", 0);
            family.applicationIds.entrySet().removeIf(e -> {
                boolean refused = e.getValue() >= min && e.getValue() <= max;
                if (refused) family.applications.remove(e.getKey());
                return refused;
            });
            return null;
        });

        router.on("/mf/family/members", call -> {
            Family family = find(call.store, call.requireParam("fid"));
            int page = (int) call.longParam("page", 0);
            List<Map<String, Object>> all = new ArrayList<>();
            // the owner, deputies, elders, then the members, each by uid
            List<Integer> ranks = java.util.Arrays.asList(OWNER, DEPUTY, ELDER, MEMBER);
            family.members.entrySet().stream()
                    .sorted(java.util.Comparator.<Map.Entry<Long, Integer>>comparingInt(e -> ranks.indexOf(e.getValue()))
                            .thenComparing(Map.Entry::getKey))
                    .forEach(e -> all.add(member(call.store, e.getKey(), e.getValue())));
            Integer identity = family.members.get(call.session.uid);
            boolean manager = identity != null && (identity == OWNER || identity == DEPUTY);
            Map<String, Object> data = new HashMap<>();
            data.put("list", all.subList(Math.min(all.size(), page * PAGE_SIZE), Math.min(all.size(), (page + 1) * PAGE_SIZE)));
            data.put("family", toBean(call.store, family, call.session.uid));
            data.put("totalNum", family.members.size());
            data.put("limitNum", MAX_MEMBERS);
            data.put("identity", identity == null ? 0 : identity);
            data.put("canEditLogo", manager);
            data.put("canEditAnn", manager);
            data.put("logoAlert", manager ? "" : "只有族长和副族长可以修改家族头像");
            data.put("annAlert", manager ? "" : "只有族长和副族长可以修改家族公告");
            long applyMax = 0;
            for (long id : family.applicationIds.values()) applyMax = Math.max(applyMax, id);
            data.put("applyMaxId", applyMax);
            return data;
        });

        router.on("/mf/family/searchMember", call -> {
            Family family = find(call.store, call.requireParam("fid"));
            String key = call.param("keyword", "").trim();
            int page = (int) call.longParam("page", 0);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map.Entry<Long, Integer> e : family.members.entrySet()) {
                Map<String, Object> row = member(call.store, e.getKey(), e.getValue());
                if (!key.isEmpty() && (row.get("uid").equals(key) || String.valueOf(row.getOrDefault("nickname", "")).contains(key))) {
                    found.add(row);
                }
            }
            return found.subList(Math.min(found.size(), page * PAGE_SIZE), Math.min(found.size(), (page + 1) * PAGE_SIZE));
        });

        router.on("/mf/family/updateRole", call -> {
            Family family = managed(call, OWNER, DEPUTY);
            long uid = uidParam(call, "toUid");
            Integer current = family.members.get(uid);
            int role = (int) call.longParam("role", 0);
            if (current == null || current == OWNER) throw new ApiError(ApiError.BAD_PARAMS, "该用户不是家族成员");
            // a deputy only names and removes elders
            if (family.members.get(call.session.uid) == DEPUTY && (role != ELDER || current == DEPUTY)) {
                throw new ApiError(NOT_ALLOWED, "没有权限");
            }
            if (call.longParam("type", 0) == 1) {
                if (role != DEPUTY && role != ELDER) throw new ApiError(ApiError.BAD_PARAMS, "身份无效");
                family.members.put(uid, role);
            } else {
                family.members.put(uid, MEMBER);
            }
            return null;
        });

        router.on("/mf/family/kickMember", call -> {
            Family family = managed(call, OWNER, DEPUTY);
            if (call.param("uid", "").isEmpty()) {
                if (!"1".equals(call.param("kickAllGuest", ""))) throw new ApiError(ApiError.BAD_PARAMS, "请选择用户");
                return null; // the store keeps no guests of a family room
            }
            long uid = uidParam(call, "uid");
            Integer identity = family.members.get(uid);
            if (identity == null) throw new ApiError(ApiError.BAD_PARAMS, "该用户不是家族成员");
            if (identity == OWNER || identity == DEPUTY && family.members.get(call.session.uid) != OWNER) {
                throw new ApiError(NOT_ALLOWED, "没有权限");
            }
            family.members.remove(uid);
            return null;
        });

        router.on("/mf/family/changeOwner", call -> {
            Family family = managed(call, OWNER);
            long uid = uidParam(call, "uid");
            if (!family.members.containsKey(uid) || uid == family.owner) throw new ApiError(ApiError.BAD_PARAMS, "该用户不是家族成员");
            family.members.put(family.owner, MEMBER);
            family.members.put(uid, OWNER);
            family.owner = uid;
            return null;
        });

        router.on("/mf/family/delete", call -> {
            families(call.store).remove(managed(call, OWNER));
            return null;
        });

        router.on("/mf/family/invite", call -> {
            Store.Account account = call.requireLogin();
            Family family = familyOf(call.store, account.uid);
            if (family == null) throw new ApiError(NOT_ALLOWED, "你还没有加入家族");
            long uid = uidParam(call, "uid");
            if (call.store.account(uid) == null) throw new ApiError(ApiError.BAD_PARAMS, "用户不存在");
            if (familyOf(call.store, uid) != null) throw new ApiError(50201, "你已经在一个家族中了");
            long id = requestIds(call.store).getAndIncrement();
            String text = account.profile.getOrDefault("nickname", "") + " 邀请你加入家族 " + family.name;
            invites(call.store).put(id, new String[]{family.fid, String.valueOf(uid), String.valueOf(account.uid), text});
            Map<String, Object> content = new HashMap<>();
            content.put("content", text);
            Map<String, Object> data = new HashMap<>();
            data.put("content", content);
            data.put("inviteId", String.valueOf(id));
            // the invitation reaches the user's chat, its second link accepts it
            Map<String, String> join = Map.of("jumpKey", "familyInvite", "inviteId", String.valueOf(id), "uid", String.valueOf(uid), "fid", family.fid);
            Map<String, Object> message = ImArea.chatMessage(account.uid, 0, 22, "<a>" + account.profile.getOrDefault("nickname", "")
                    + "</a> 邀请你加入家族 <a>" + family.name + "</a>", List.of(Map.of("jumpKey", "user", "uid", String.valueOf(account.uid)), join));
            ImArea.deliver(call.store, account.uid, uid, null, message, null);
            return data;
        });

        router.on("/mf/family/acceptInvite", call -> {
            Store.Account account = call.requireLogin();
            String[] invite = invites(call.store).get(call.longParam("inviteId", 0));
            if (invite == null || !invite[1].equals(String.valueOf(account.uid))) throw new ApiError(ApiError.BAD_PARAMS, "邀请不存在");
            Family family = find(call.store, invite[0]);
            if (familyOf(call.store, account.uid) != null) throw new ApiError(50201, "你已经在一个家族中了");
            if (family.members.size() >= MAX_MEMBERS) throw new ApiError(FULL, "家族成员已满");
            invites(call.store).remove(call.longParam("inviteId", 0));
            family.members.put(account.uid, MEMBER);
            // the owner and the new member hear of it in their chat with each other; a tap enters the family's room
            for (long[] pair : new long[][]{{account.uid, family.owner}, {family.owner, account.uid}}) {
                Map<String, Object> joined = ImArea.chatMessage(pair[0], 0, 0, account.profile.getOrDefault("nickname", "")
                        + " 加入了家族 " + family.name + "，点击进入家族聊天室", null);
                ((Map<String, Object>) joined.get("extra")).putAll(Map.of("jumpKey", "familyRoom", "fid", family.fid));
                ImArea.deliver(call.store, pair[0], pair[1], null, joined, null);
            }
            return null;
        });
    }
}
