/*
 * Stand-in server (see StandInServer): the one-to-one call area. The calls themselves are placed,
 * answered and ended through the call signals (CallBook); these endpoints give the peer's call
 * profile and a call's record by its log id.
 */
package com.llanyu.server;

import java.util.HashMap;
import java.util.Map;

final class CallArea extends ApiArea {

    static final int NO_SUCH_USER = 2;
    static final int NO_SUCH_CALL = 3;

    @Override
    protected void routes(Router router) {
        // the peer's profile on the call screens (CallInfoApi.getUserInfo): ?uid=&type=
        router.on("/mf/call/getUserInfo", call -> {
            Store.Account peer = call.store.account(call.longParam("uid", 0));
            if (peer == null) {
                throw new ApiError(NO_SUCH_USER, "no such user");
            }
            return person(peer);
        });
        // a call's record (ApiPaths.requestCallPath): ?logId=; with the signed-in user's latest
        // call still ringing (lastCallId, lastFromUid, lastType)
        router.on("/mf/request/call", call -> {
            Store.Account me = call.requireLogin();
            CallBook book = CallBook.of(call.store);
            CallBook.Record record = book.find(call.longParam("logId", 0));
            CallBook.Record pending = book.ringingFor(me.uid);
            if (record == null && pending == null) {
                throw new ApiError(NO_SUCH_CALL, "no such call");
            }
            Map<String, Object> data = record == null ? new HashMap<>() : record.toRequestModel(call.store);
            if (pending != null) {
                data.put("lastCallId", pending.logId);
                data.put("lastFromUid", pending.fromUid);
                data.put("lastType", pending.type);
            }
            return data;
        });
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
