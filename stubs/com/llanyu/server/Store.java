/*
 * Stand-in server (see StandInServer): the in-memory store behind all areas. Accounts and
 * sessions are kept here; an area keeps its own data in a named slot (area(...)).
 */
package com.llanyu.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

public final class Store {

    /** An account: its uid and its profile fields. */
    public static final class Account {
        public final long uid;
        public final Map<String, Object> profile = new ConcurrentHashMap<>();
        /** When the account last made a request signed in (epoch millis; 0: never). */
        public volatile long activeAt;

        Account(long uid) {
            this.uid = uid;
        }
    }

    /** A session: its id (the PHPSESSID cookie) and the signed-in uid (0: visitor). */
    public static final class Session {
        public final String id;
        public volatile long uid;

        Session(String id) {
            this.id = id;
        }
    }

    private final AtomicLong nextUid = new AtomicLong(10001);
    private final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Object> config = new ConcurrentHashMap<>();
    private final Map<String, Object> areas = new ConcurrentHashMap<>();
    private final Map<Long, String> deviceSessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private volatile String base = "";
    private volatile WebSocketHub push;

    public Account createAccount() {
        Account account = new Account(nextUid.getAndIncrement());
        account.profile.put("regDate", java.time.LocalDate.now().toString()); // the sign-up day
        accounts.put(account.uid, account);
        return account;
    }

    public Account account(long uid) {
        return accounts.get(uid);
    }

    /** All accounts, oldest first. */
    public java.util.List<Account> accounts() {
        java.util.List<Account> list = new java.util.ArrayList<>(accounts.values());
        list.sort((a, b) -> Long.compare(a.uid, b.uid));
        return list;
    }

    Session newSession() {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""));
        sessions.put(session.id, session);
        return session;
    }

    Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    /** A session signed in as the account, made on first use (another user's device). */
    public String sessionFor(Account account) {
        Session session = session(deviceSessions.get(account.uid));
        if (session == null) {
            session = newSession();
            deviceSessions.put(account.uid, session.id);
        }
        session.uid = account.uid;
        return session.id;
    }

    /** Ends the other sessions signed in as the session's account (a new sign-in ends the older ones); whether there were any. */
    boolean endOtherSessions(Session kept) {
        return sessions.values().removeIf(s -> s != kept && s.uid == kept.uid);
    }

    /** Ends a session (logout). */
    public void endSession(Session session) {
        sessions.remove(session.id);
    }

    void setPush(WebSocketHub push) {
        this.push = push;
    }

    /** The push connection, for endpoints that push events to users. */
    public WebSocketHub push() {
        return push;
    }

    /** Keeps an uploaded file under the path, served from there; its full address. */
    public String upload(String path, byte[] data) {
        uploads.put(path, data == null ? new byte[0] : data);
        return base + path;
    }

    /** The bytes of an uploaded file, or null. */
    byte[] uploaded(String path) {
        return uploads.get(path);
    }

    void setBase(String base) {
        this.base = base;
    }

    /** The app configuration handed out by the configuration endpoints. */
    public Map<String, Object> config() {
        return config;
    }

    /** The named data of an area, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T area(String name, Supplier<T> create) {
        return (T) areas.computeIfAbsent(name, k -> create.get());
    }
}
