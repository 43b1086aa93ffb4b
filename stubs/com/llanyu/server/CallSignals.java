/*
 * Stand-in server (see StandInServer): the call signals on the push socket. The caller requests a
 * call (refused when the callee switched that kind of call off), the callee accepts or refuses it, the caller may cancel it while it rings, and either side
 * stops a running call. Each side is told in the commands the app listens for (requestCall,
 * onRequestCall, acceptCall, onAcceptCall, refuseCall, onRefuseCall, cancelCall, onCancelCall,
 * stopCall, onStopCall, onMissCoin). A priced call (the coins a minute that the callee set in her
 * charge settings: "voicePrice" for a voice call, type 1, "videoPrice" for a video call, any other
 * type) is paid by the caller from the "coin" of his profile a minute ahead; a caller who cannot pay
 * the next minute is warned, and the call stops when a due minute cannot be paid.
 */
package com.llanyu.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class CallSignals {

    static final String ERRNO_OK = "0";
    static final String ERRNO_BUSY = "1";
    static final String ERRNO_NO_BALANCE = "101";

    /** Why a call stopped, as the app's stop message says: 0 hung up, 1 out of coins. */
    static final int STOP_HUNG_UP = 0;
    static final int STOP_NO_BALANCE = 1;

    private CallSignals() {
    }

    static void register(WebSocketHub hub) {
        hub.on("requestCall", CallSignals::requestCall);
        hub.on("cancelCall", CallSignals::cancelCall);
        hub.on("refuseCall", CallSignals::refuseCall);
        hub.on("refuseAutoCall", CallSignals::refuseCall);
        hub.on("acceptCall", CallSignals::acceptCall);
        hub.on("stopCall", CallSignals::stopCall);
        hub.on("callHeartbeat", CallSignals::heartbeat);
    }

    private static void requestCall(WebSocketHub hub, long from, JsonObject data) {
        requestCall(hub, from, longOf(data, "uid"), (int) longOf(data, "type"), data.has("source") ? data.get("source").getAsString() : "");
    }

    /** Places a call and rings the callee; null when it can't ring (the caller is told why). */
    static CallBook.Record requestCall(WebSocketHub hub, long from, long to, int type, String source) {
        Store store = hub.store();
        CallBook book = CallBook.of(store);
        Store.Account callee = store.account(to);
        if (callee == null || to == from) {
            hub.send(from, "onRequestCall", ERRNO_BUSY, "用户不存在", null);
            return null;
        }
        if (book.activeOf(from) != null || book.activeOf(to) != null) {
            hub.send(from, "onRequestCall", ERRNO_BUSY, "对方正在通话中", null);
            return null;
        }
        // the callee's switch for this kind of call (voiceAuth, videoAuth: 1 on, -1 off)
        if (FriendsArea.intOf(callee.profile.get(type == 1 ? "voiceAuth" : "videoAuth")) == -1) {
            hub.send(from, "onRequestCall", ERRNO_BUSY, type == 1 ? "对方已关闭语音通话" : "对方已关闭视频通话", null);
            return null;
        }
        long price = priceOf(callee, type);
        if (price > 0 && coinOf(store.account(from)) < price) {
            hub.send(from, "onRequestCall", ERRNO_NO_BALANCE, "余额不足", null);
            return null;
        }
        CallBook.Record record = book.place(from, to, type, source);
        Map<String, Object> answer = new HashMap<>();
        answer.put("logId", record.logId);
        answer.put("type", type);
        answer.put("rtc", 0);
        answer.put("source", record.source);
        answer.put("fee", price);
        hub.send(from, "onRequestCall", ERRNO_OK, "", answer);
        Map<String, Object> ring = record.toRequestModel(store);
        ring.put("fee", price);
        hub.send(to, "auto".equals(record.source) ? "onAutoCall" : "requestCall", ERRNO_OK, "", ring);
        return record;
    }

    private static void cancelCall(WebSocketHub hub, long from, JsonObject data) {
        CallBook book = CallBook.of(hub.store());
        CallBook.Record record = book.activeOf(from);
        if (record == null || record.status != CallBook.RINGING || record.fromUid != from) {
            hub.send(from, "onCancelCall", ERRNO_OK, "", null);
            return;
        }
        book.end(record);
        hub.send(from, "onCancelCall", ERRNO_OK, "", ended(record, record.toUid));
        hub.send(record.toUid, "cancelCall", ERRNO_OK, "", ended(record, record.fromUid));
    }

    private static void refuseCall(WebSocketHub hub, long from, JsonObject data) {
        CallBook book = CallBook.of(hub.store());
        CallBook.Record record = book.ringingFor(from);
        if (record == null) {
            hub.send(from, "onRefuseCall", ERRNO_OK, "", null);
            return;
        }
        book.end(record);
        hub.send(from, "onRefuseCall", ERRNO_OK, "", ended(record, record.fromUid));
        hub.send(record.fromUid, "refuseCall", ERRNO_OK, "", ended(record, record.toUid));
    }

    private static void acceptCall(WebSocketHub hub, long from, JsonObject data) {
        Store store = hub.store();
        CallBook book = CallBook.of(store);
        CallBook.Record record = book.ringingFor(from);
        if (record == null) {
            hub.send(from, "onAcceptCall", ERRNO_BUSY, "通话已结束", null);
            return;
        }
        book.start(record);
        Map<String, Object> accepted = new HashMap<>();
        accepted.put("logId", record.logId);
        accepted.put("type", record.type);
        accepted.put("rtcType", 0);
        accepted.put("tips", "");
        hub.send(from, "onAcceptCall", ERRNO_OK, "", accepted);
        hub.send(record.fromUid, "acceptCall", ERRNO_OK, "", accepted);
        charge(hub, record);
    }

    private static void stopCall(WebSocketHub hub, long from, JsonObject data) {
        CallBook book = CallBook.of(hub.store());
        CallBook.Record record = book.find(longOf(data, "logId"));
        if (record == null || record.status == CallBook.ENDED) {
            record = book.activeOf(from);
        }
        if (record == null || (record.fromUid != from && record.toUid != from)) {
            hub.send(from, "onStopCall", ERRNO_OK, "", null);
            return;
        }
        String extra = data.has("extra") ? data.get("extra").getAsString() : "";
        stop(hub, record, from, STOP_HUNG_UP, extra);
    }

    private static void heartbeat(WebSocketHub hub, long from, JsonObject data) {
        CallBook.Record record = CallBook.of(hub.store()).activeOf(from);
        if (record != null && record.status == CallBook.RUNNING) {
            charge(hub, record);
        }
    }

    /**
     * Charges every minute that has begun and is not paid yet. A minute the caller cannot pay
     * stops the call; when the coins left cannot pay the next minute, the caller is warned.
     */
    static void charge(WebSocketHub hub, CallBook.Record record) {
        Store store = hub.store();
        Store.Account caller = store.account(record.fromUid);
        Store.Account callee = store.account(record.toUid);
        long price = priceOf(callee, record.type);
        if (price <= 0 || caller == null) {
            return;
        }
        long due = record.duration() / 60 + 1;
        synchronized (record) {
            long paid = ((Number) caller.profile.getOrDefault("paidMinutes:" + record.logId, 0L)).longValue();
            while (paid < due) {
                long coin = coinOf(caller);
                if (coin < price) {
                    stop(hub, record, 0, STOP_NO_BALANCE, "");
                    return;
                }
                caller.profile.put("coin", coin - price);
                paid++;
                caller.profile.put("paidMinutes:" + record.logId, paid);
            }
        }
        if (coinOf(caller) < price) {
            Map<String, Object> warning = new HashMap<>();
            warning.put("type", 0);
            warning.put("img", "");
            hub.send(record.fromUid, "onMissCoin", ERRNO_OK, "余额不足，通话即将结束", warning);
        }
    }

    /**
     * Ends the call: the side that stopped it gets onStopCall, the other side stopCall. A call the
     * server stops (by 0) ends with stopCall on both sides.
     */
    static void stop(WebSocketHub hub, CallBook.Record record, long by, int reason, String extra) {
        CallBook.of(hub.store()).end(record);
        Map<String, Object> info = new HashMap<>();
        info.put("logId", record.logId);
        info.put("type", reason);
        info.put("duration", record.duration());
        info.put("fromUid", String.valueOf(record.fromUid));
        info.put("extra", extra == null ? "" : extra);
        info.put("source", record.source);
        info.put("msgType", 0);
        info.put("useReward", 0);
        if (by == 0) {
            hub.send(record.fromUid, "stopCall", ERRNO_OK, "", info);
            hub.send(record.toUid, "stopCall", ERRNO_OK, "", info);
            return;
        }
        hub.send(by, "onStopCall", ERRNO_OK, "", info);
        hub.send(record.peerOf(by), "stopCall", ERRNO_OK, "", info);
    }

    private static Map<String, Object> ended(CallBook.Record record, long peer) {
        Map<String, Object> data = new HashMap<>();
        data.put("uid", peer);
        data.put("type", record.type);
        data.put("source", record.source);
        return data;
    }

    private static long priceOf(Store.Account callee, int type) {
        return callee == null ? 0 : FriendsArea.intOf(callee.profile.get(type == 1 ? "voicePrice" : "videoPrice"));
    }

    private static long coinOf(Store.Account account) {
        Object coin = account == null ? null : account.profile.get("coin");
        if (coin instanceof Number) {
            return ((Number) coin).longValue();
        }
        try {
            return coin == null ? 0 : Long.parseLong(coin.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long longOf(JsonObject data, String name) {
        try {
            return data.has(name) ? data.get(name).getAsLong() : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
