/*
 * Reads, copies and saves cookies held in a CookieJarImpl, turning bare host names into https
 * HttpUrl keys for the jar's lookups. HttpManager builds one instance around the same jar it gives
 * the request config and routes its cookie calls here. Saves rebuild each cookie under a
 * caller-given domain. syncCookies, guarded by AppLocalConfig's cookieReplaced flag, copies the
 * cookie set of whichever of two source domains has the later-expiring uid cookie onto two backup
 * domains.
 */
package com.gj.basemodule.network;

import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.lovestory.AppLocalConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import tv.zenlemex.core.network.cookie.CookieJarImpl;

/**
 * 同步Cookie
 */

class CookieSync {

    private CookieJarImpl cookieJar;

    CookieSync(CookieJarImpl cookieJar) {
        this.cookieJar = cookieJar;
    }

    /**
     * Looks up the cookie by name under Consts.getCookieDomain(). It returns null and logs a
     * warning when the cookie is absent; otherwise it returns only the value string.
     */
    public String getCookieValue(String cookieName) {
        final Cookie cookie = findCookie(Consts.getCookieDomain(), cookieName);
        if (cookie == null) {
            Logger.w("\"first-site.example\" hasn't cookie : " + cookieName);
            return null;
        }
        return cookie.value();
    }

    private Cookie findCookie(String domain, String cookieName) {
        HttpUrl httpUrl = buildHttpUrl(domain);
        Cookie cookie = cookieJar.getCookie(httpUrl, cookieName);
        return cookie;
    }


     public List<Cookie> getAllCookies() {
        return cookieJar.getAllCookies();
    }

    public List<Cookie> getCookiesByDomain(String domain) {
        HttpUrl httpUrl = buildHttpUrl(domain);
        return cookieJar.getCookies(httpUrl);
    }

    /**
     * The host must be a bare name, because HttpUrl.Builder.host rejects a string that carries a
     * scheme or path with IllegalArgumentException.
     */
    private HttpUrl buildHttpUrl(String domain) {
        HttpUrl httpUrl = new HttpUrl.Builder()
                .host(domain)
                .scheme("https")
                .build();
        return httpUrl;
    }

    /**
     * The argument is parsed as a host, and topPrivateDomain then reduces it to its registrable
     * domain, which becomes the lookup key.
     */
    public List<Cookie> getCookiesByUrl(String url) {
        return getCookiesByDomain(buildHttpUrl(url).topPrivateDomain());// domain 不能带有协议
    }

    public void saveCookies(List<Cookie> cookies, String domain) {
        saveCookies(cookies, domain, false);
    }

    /**
     * 保存cookies，domain 不带协议
     */
    public void saveCookies(List<Cookie> cookies, String domain, boolean isClearSessionFirst) {

        if (cookies == null) return;

        List<Cookie> saveCookieList = new ArrayList<>();
        for (Cookie cookie : cookies) {

            // Each cookie is rebuilt rather than stored as is so that it takes the given domain.
            // Cookie.Builder.domain also makes it match subdomains, unlike hostOnlyDomain.
            Cookie.Builder builder = new Cookie.Builder()
                    .domain(domain)
                    .path(cookie.path())
                    .name(cookie.name())
                    .value(cookie.value());
            // Only persistent cookies keep their expiry; the others are built without one and stay
            // session cookies.
            if (cookie.persistent()) {
                builder.expiresAt(cookie.expiresAt());
            }
            if (cookie.secure()) {
                builder.secure();
            }
            if (cookie.httpOnly()) {
                builder.httpOnly();
            }
            Cookie saveCookie = builder.build();

            saveCookieList.add(saveCookie);
        }

        // The clear, when asked for, runs only after the new list is fully built and just before
        // the save.
        if (isClearSessionFirst) {
            cookieJar.clearSession();
        }
        // The jar receives null in place of a request URL; each cookie already carries its own
        // domain.
        cookieJar.saveFromResponse(null, saveCookieList);
    }

    /**
     * 只执行一次：取两个域名中 uid 过期时间更晚的 Cookie，复制到另外两个域名下
     */
    public void syncCookies() {

        // The flag is set before any copying, so a run that fails or finds nothing is not repeated
        // on later calls.
        if (AppLocalConfig.getInstance().cookieReplaced) return;

        AppLocalConfig.getInstance().setCookieReplaced(true);

        Logger.d("准备去替换 Cookie");

        // getHost reduces each fixed host to its top private domain, the same form of key that
        // getCookiesByUrl uses.
        List<Cookie> cookies = getCookiesByDomain(getHost("main.first-site.example"));
        List<Cookie> cookiesTuhoOld = getCookiesByDomain(getHost("main.second-site.example"));

        //都没有数据,不处理
        if (!(cookies != null || cookiesTuhoOld != null)) return;

        Cookie uidCookie1 = findUidCookie(cookies);
        Cookie uidCookie2 = findUidCookie(cookiesTuhoOld);
        // Picks the source list: the second domain's list is used when the first has no uid
        // cookie, or when both have one and the first expires earlier; ties keep the first.
        // Example: expiry 1000 against 2000 selects the second list.
        if (uidCookie1 == null) {//域名1没有
            cookies = cookiesTuhoOld;//备份域名2
        } else if (uidCookie2 != null){//域名2都不为空

            if (uidCookie1.expiresAt() < uidCookie2.expiresAt()) {
                cookies = cookiesTuhoOld;//备份域名2
            }
        }

        Logger.d("备份前的 Cookie:" + cookieNames(cookies));
        String tempDomainA = getHost("backup.third-site.example");
        String tempDomainB = getHost("backup.fourth-site.example");

        Logger.d("A -> " + tempDomainA);
        Logger.d("B -> " + tempDomainB);

        // If the chosen list is null, saveCookies returns at once and nothing is copied.
        saveCookies(cookies, tempDomainA, false);
        saveCookies(cookies, tempDomainB, false);

        // These are read back only so that the log can show which cookie names landed on each
        // backup domain.
        List<Cookie> cookies1 = getCookiesByDomain(tempDomainA);
        List<Cookie> cookies2 = getCookiesByDomain(tempDomainB);


        Logger.d("备份后的 Cookie1 : " + cookieNames(cookies1));
        Logger.d("备份后的 Cookie2 : " + cookieNames(cookies2));

    }

    // 日志里只输出 Cookie 名称，不输出值
    private static String cookieNames(List<Cookie> cookies) {
        if (cookies == null) return "null";
        List<String> names = new ArrayList<>();
        for (Cookie cookie : cookies) {
            names.add(cookie.name());
        }
        return names.toString();
    }

    /**
     * Returns the first cookie named HttpManager.CookieNames.userIdCookieName. It returns null for
     * a null or empty list, or when nothing matches.
     */
    private Cookie findUidCookie(List<Cookie> providerCookies) {

        if (providerCookies == null || providerCookies.isEmpty()) return null;

        Cookie uidCookie = null;
        for (Cookie cookie: providerCookies) {

            if (cookie.name().equals(HttpManager.CookieNames.userIdCookieName)) {
                uidCookie = cookie;
                break;
            }
        }

        return uidCookie;
    }


    /**
     * Builds the same URL as buildHttpUrl but returns its top private domain. OkHttp gives null
     * here when the host is an IP address or is itself a public suffix.
     */
    private String getHost(String domain) {

        HttpUrl.Builder httpBuilder = new HttpUrl.Builder();
        httpBuilder.scheme("https");
        httpBuilder.host(domain);

        HttpUrl httpUrl = httpBuilder.build();

        return httpUrl.topPrivateDomain();
    }
}
