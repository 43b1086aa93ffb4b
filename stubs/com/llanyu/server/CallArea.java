/*
 * Stand-in server (see StandInServer): the one-to-one call area. The calls themselves are placed,
 * answered and ended through the call signals (CallBook); these endpoints give the peer's call
 * profile, a call's record by its log id and the signed-in user's call log, let another account
 * place a call and keep the reports of automatic calls.
 */
package com.llanyu.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CallArea extends ApiArea {

    static final int NO_SUCH_USER = 2;
    static final int CANNOT_CALL = 3;
    static final int LOG_PAGE_SIZE = 20;

    @Override
    protected void routes(Router router) {
        // the peer's profile on the call screens (CallInfoApi.getUserInfo): ?uid=&type=
        router.on("/mf/call/getUserInfo", call -> {
            Store.Account peer = call.store.account(call.longParam("uid", 0));
            if (peer == null) {
                throw new ApiError(NO_SUCH_USER, "用户不存在");
            }
            return person(peer);
        });
        // a call's record (ApiPaths.requestCallPath): ?logId=; with the signed-in user's latest
        // call still ringing (lastCallId, lastFromUid, lastType); empty when there is neither (the
        // call service asks each time a screen comes up)
        router.on("/mf/request/call", call -> {
            Store.Account me = call.requireLogin();
            CallBook book = CallBook.of(call.store);
            CallBook.Record record = book.find(call.longParam("logId", 0));
            CallBook.Record pending = book.ringingFor(me.uid);
            Map<String, Object> data = record == null ? new HashMap<>() : record.toRequestModel(call.store);
            if (pending != null) {
                data.put("lastCallId", pending.logId);
                data.put("lastFromUid", pending.fromUid);
                data.put("lastType", pending.type);
            }
            return data;
        });
        // no request of the app places a call (its calls go over the push socket): this one lets
        // another account call ?uid= (type 1 voice, 0 video), with the push socket's signals
        router.on("/mf/call/place", call -> {
            Store.Account me = call.requireLogin();
            CallBook.Record record = CallSignals.requestCall(call.store.push(), me.uid, call.longParam("uid", 0),
                    (int) call.longParam("type", 1), call.param("source", ""));
            if (record == null) {
                throw new ApiError(CANNOT_CALL, "对方现在无法接听");
            }
            return record.toRequestModel(call.store);
        });
        // the report that an automatic call may start now (ChatMainViewModel.reportAutoCallStart):
        // kept with the account, with the user shown (?targetId=, none from the main screen)
        router.on("/mf/auto/callStart", call -> {
            Store.Account me = call.requireLogin();
            me.profile.put("autoCallStart", System.currentTimeMillis());
            me.profile.put("autoCallTarget", call.param("targetId", ""));
            return null;
        });
        // the signed-in user's call log (ApiConsts.urlCallLogs): ?page= from 0, newest first
        router.on("/mf/call/logs", call -> {
            Store.Account me = call.requireLogin();
            List<CallBook.Record> calls = CallBook.of(call.store).callsOf(me.uid);
            int from = (int) Math.min(calls.size(), Math.max(0, call.longParam("page", 0)) * LOG_PAGE_SIZE);
            List<Map<String, Object>> page = new ArrayList<>();
            for (CallBook.Record record : calls.subList(from, Math.min(calls.size(), from + LOG_PAGE_SIZE))) {
                page.add(logEntry(call.store, record, me.uid));
            }
            return page;
        });
    }

    /**
     * A call in the log of uid, in the field names of the app's CallLogBean: callType 1/2 voice
     * out/in, 3/4 video out/in; the time it was placed and the seconds it ran.
     */
    static Map<String, Object> logEntry(Store store, CallBook.Record record, long uid) {
        boolean out = record.fromUid == uid;
        long peer = record.peerOf(uid);
        Map<String, Object> entry = new HashMap<>();
        entry.put("userId", String.valueOf(peer));
        entry.put("remoteUserId", String.valueOf(peer));
        entry.put("callType", (record.type == 1 ? 1 : 3) + (out ? 0 : 1));
        entry.put("callTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(record.createdAt)));
        entry.put("duration", record.duration());
        for (String side : new String[]{"caller", "callee"}) {
            Store.Account account = store.account(side.equals("caller") ? record.fromUid : record.toUid);
            Map<String, Object> person = account == null ? new HashMap<>() : person(account);
            entry.put(side + "Id", person.get("uid"));
            entry.put(side + "Name", person.get("nickname"));
            entry.put(side + "Avatar", person.get("headPic"));
            entry.put(side + "Level", person.getOrDefault("vipLevel", 0));
        }
        return entry;
    }

    /** The call profile of an account, in the field names of the app's Person. */
    static Map<String, Object> person(Store.Account account) {
        Map<String, Object> person = new HashMap<>();
        person.put("uid", String.valueOf(account.uid));
        person.put("nickname", String.valueOf(account.profile.getOrDefault("nickname", "user" + account.uid)));
        person.put("headPic", String.valueOf(account.profile.getOrDefault("headPic", "")));
        person.put("sex", String.valueOf(account.profile.getOrDefault("sex", "")));
        Object vipLevel = account.profile.get("vipLevel");
        person.put("vipLevel", vipLevel instanceof Number ? ((Number) vipLevel).intValue() : 0);
        return person;
    }
}
