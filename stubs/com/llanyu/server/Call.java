/*
 * Stand-in server (see StandInServer): one request as the endpoints see it: its parameters (query,
 * form and multipart text fields), uploaded files, session and the store.
 */
package com.llanyu.server;

import java.util.Map;

public final class Call {

    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final Map<String, byte[]> files;
    public final Store.Session session;
    public final Store store;

    Call(String method, String path, Map<String, String> params, Map<String, byte[]> files, Store.Session session, Store store) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.files = files;
        this.session = session;
        this.store = store;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null ? fallback : value;
    }

    public String requireParam(String name) throws ApiError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAMS, "缺少参数 " + name);
        }
        return value;
    }

    public long longParam(String name, long fallback) {
        try {
            return Long.parseLong(params.get(name));
        } catch (Exception e) {
            return fallback;
        }
    }

    /** The signed-in account, or the "login expired" error answer. */
    public Store.Account requireLogin() throws ApiError {
        Store.Account account = session.uid == 0 ? null : store.account(session.uid);
        if (account == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, "请先登录");
        }
        return account;
    }

    /**
     * Signs the session in as the given account. The account's older sessions end, and its older
     * devices are told through the IM cloud (they are kicked offline).
     */
    public void signIn(Store.Account account) {
        session.uid = account.uid;
        if (store.endOtherSessions(session) && store.push() != null) {
            store.push().kickIm(account.uid);
        }
    }
}
