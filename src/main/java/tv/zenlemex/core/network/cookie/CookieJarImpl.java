/*
 * OkHttp cookie jar that passes all loading and saving to a PersistentCookieJar. That jar is built
 * from an in-memory SetCookieCache and a persistor backed by SharedPreferences. The persistor is
 * also kept directly, so getAllCookies can list every stored cookie regardless of URL. getCookie
 * and getCookies filter what loadForRequest returns for a URL. refreshCookies rebuilds those
 * cookies and saves them back.
 */
package tv.zenlemex.core.network.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/*
 Cookie Jar default implement which is chain of persistent cookie jar and in-memory cookie jar.
 */
public class CookieJarImpl implements ClearableCookieJar, CookieStore {

    /**
     * Shared with cookieJar. PersistentCookieJar writes only cookies that have an expiry to the
     * persistor, so getAllCookies leaves out session cookies.
     */
    private CookiePersistor persistor;
    private PersistentCookieJar cookieJar;

    public CookieJarImpl(Context context) {
        this(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
    }

    public CookieJarImpl(SharedPreferences preferences) {
        this(new SetCookieCache(), new SharedPrefsCookiePersistor(preferences));
    }

    /**
     * @param cache     implementation of {@link CookieCache}
     * @param persistor implementation of {@link CookiePersistor}
     */
    private CookieJarImpl(CookieCache cache, CookiePersistor persistor) {
        this.persistor = persistor;
        this.cookieJar = new PersistentCookieJar(cache, persistor);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieJar.saveFromResponse(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieJar.loadForRequest(url);
    }

    @Override
    public void clear() {
        cookieJar.clear();
    }

    @Override
    public void clearSession() {
        cookieJar.clearSession();
    }

    @Override
    public Cookie getCookie(HttpUrl uri, String key) {
        // Only the cookies that match the given URL are returned.
        List<Cookie> cookies = cookieJar.loadForRequest(uri);
        if (cookies == null || cookies.size() == 0 || TextUtils.isEmpty(key)) {
            return null;
        }
        for (Cookie cookie : cookies) {
            // Returns the first cookie whose name matches exactly, including case.
            if (key.equals(cookie.name())) {
                return cookie;
            }
        }
        return null;
    }

    @Override
    public List<Cookie> getCookies(HttpUrl uri) {
        return cookieJar.loadForRequest(uri);
    }

    @Override
    public void refreshCookies(HttpUrl uri) {
        List<Cookie> cookies = getCookies(uri);
        if (cookies == null || cookies.size() == 0) {
            return;
        }
        List<Cookie> newCookies = new ArrayList<>();
        for (Cookie oldCookie : cookies) {
            // expiresAt is carried over from the old cookie, so the saved cookies stay valid.
            newCookies.add(new Cookie.Builder()
                    .domain(oldCookie.domain())
                    .expiresAt(oldCookie.expiresAt())
                    .name(oldCookie.name())
                    .value(oldCookie.value())
                    .path(oldCookie.path())
                    .build());
        }
        // Saves through the same jar, so the rebuilt cookies go to the memory cache. Those with an
        // expiry also go to the persistor.
        cookieJar.saveFromResponse(uri, newCookies);
    }

    @Override
    public List<Cookie> getAllCookies() {
        return persistor.loadAll();
    }
}
