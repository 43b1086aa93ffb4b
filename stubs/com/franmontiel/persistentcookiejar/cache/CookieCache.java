/* Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar): not served by the registry. Own code, only the members the app calls; cookies are really kept in memory and in SharedPreferences. */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {
    /** Adds cookies; one with the same name, domain, path, secure and host-only flags is replaced. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
