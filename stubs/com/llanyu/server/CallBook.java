/*
 * Stand-in server (see StandInServer): the one-to-one calls in the store. A call rings from its
 * request until the callee accepts or refuses it or the caller cancels it; an accepted call runs
 * until one side stops it. Each call has a log id, which both sides use as its room.
 */
package com.llanyu.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CallBook {

    public static final int RINGING = 0;
    public static final int RUNNING = 1;
    public static final int ENDED = 2;

    /** A call: who called whom, its type (0 video, 1 audio), its source and its state. */
    public static final class Record {
        public final long logId;
        public final long fromUid;
        public final long toUid;
        public final int type;
        public final String source;
        public final long createdAt;
        public volatile int status = RINGING;
        public volatile long startedAt;
        public volatile long endedAt;

        Record(long logId, long fromUid, long toUid, int type, String source) {
            this.logId = logId;
            this.fromUid = fromUid;
            this.toUid = toUid;
            this.type = type;
            this.source = source == null ? "" : source;
            this.createdAt = System.currentTimeMillis();
        }

        /** The peer of uid in this call. */
        public long peerOf(long uid) {
            return uid == fromUid ? toUid : fromUid;
        }

        /** Seconds the call ran; 0 for a call that never ran. */
        public long duration() {
            if (startedAt == 0) {
                return 0;
            }
            long end = endedAt == 0 ? System.currentTimeMillis() : endedAt;
            return Math.max(0, (end - startedAt) / 1000);
        }

        /** The call in the field names of the app's OVORequestCallModel. */
        public Map<String, Object> toRequestModel(Store store) {
            Map<String, Object> data = new HashMap<>();
            data.put("uid", fromUid);
            data.put("logId", logId);
            data.put("type", type);
            data.put("rtc", 0);
            data.put("fee", 0);
            data.put("source", source);
            data.put("status", status);
            data.put("callTime", status == RINGING ? String.valueOf(createdAt / 1000) : "");
            Store.Account caller = store.account(fromUid);
            data.put("nickname", caller == null ? "" : String.valueOf(caller.profile.getOrDefault("nickname", "user" + fromUid)));
            return data;
        }
    }

    private final AtomicLong nextLogId = new AtomicLong(1);
    private final Map<Long, Record> calls = new ConcurrentHashMap<>();

    public static CallBook of(Store store) {
        return store.area("call", CallBook::new);
    }

    /** A new ringing call from fromUid to toUid. */
    public Record place(long fromUid, long toUid, int type, String source) {
        Record record = new Record(nextLogId.getAndIncrement(), fromUid, toUid, type, source);
        calls.put(record.logId, record);
        return record;
    }

    public Record find(long logId) {
        return calls.get(logId);
    }

    /** The latest call to uid that still rings, or null. */
    public Record ringingFor(long uid) {
        Record latest = null;
        for (Record record : calls.values()) {
            if (record.toUid == uid && record.status == RINGING && (latest == null || record.logId > latest.logId)) {
                latest = record;
            }
        }
        return latest;
    }

    /** The call of uid that rings or runs, or null. */
    public Record activeOf(long uid) {
        for (Record record : calls.values()) {
            if ((record.fromUid == uid || record.toUid == uid) && record.status != ENDED) {
                return record;
            }
        }
        return null;
    }

    /** The calls of uid, newest first. */
    public List<Record> callsOf(long uid) {
        List<Record> list = new ArrayList<>();
        for (Record record : calls.values()) {
            if (record.fromUid == uid || record.toUid == uid) {
                list.add(record);
            }
        }
        list.sort((a, b) -> Long.compare(b.logId, a.logId));
        return list;
    }

    public void start(Record record) {
        record.startedAt = System.currentTimeMillis();
        record.status = RUNNING;
    }

    public void end(Record record) {
        if (record.status == RUNNING) {
            record.endedAt = System.currentTimeMillis();
        }
        record.status = ENDED;
    }
}
