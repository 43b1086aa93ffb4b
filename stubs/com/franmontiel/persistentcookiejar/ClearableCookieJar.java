/* Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar): not served by the registry. Own code, only the members the app calls; cookies are really kept in memory and in SharedPreferences. */
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    /** Drops the session cookies; the persisted ones stay. */
    void clearSession();

    /** Drops every cookie, persisted ones included. */
    void clear();
}
