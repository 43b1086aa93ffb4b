package com.gj.basemodule.model;

/**
 * One statistics record: when it happened (seconds), what happened, the details, and for events
 * the time the caller measured.
 */
public class UserAction {
    public long time;
    public String event;
    public Info info;
    public Long eventTime;

    public UserAction(long time, String event, Info info) {
        this(time, event, info, null);
    }

    public UserAction(long time, String event, Info info, Long eventTime) {
        this.time = time;
        this.event = event;
        this.info = info;
        this.eventTime = eventTime;
    }

    /**
     * The details of a record; fields that do not apply stay null.
     */
    public static class Info {
        public String uid;
        public String toUid;
        public String roomId;
        public String rid;
        public String mid;
        public String time;
        public String httpCode;
        public String url;
        public String deviceId;
        public String cmd;
        public String callWaitingTime;
        public String logId;
    }
}
