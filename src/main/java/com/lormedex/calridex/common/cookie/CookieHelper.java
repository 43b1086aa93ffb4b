package com.lormedex.calridex.common.cookie;

import android.webkit.CookieManager;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.network.HttpManager;

import java.util.List;

import okhttp3.Cookie;

/**
 * Hands the session cookies of the app's HTTP client to the WebView, so the app's web pages are
 * opened signed in.
 */
public class CookieHelper {

    private CookieHelper() {
    }

    public static void syncCookies() {
        List<Cookie> cookies = HttpManager.getInstance().getAllCookies();
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        CookieManager manager;
        try {
            manager = CookieManager.getInstance();
        } catch (RuntimeException e) {
            // no WebView on this device
            return;
        }
        manager.setAcceptCookie(true);
        String url = Consts.BASE_M_URL_SERVER;
        for (Cookie cookie : cookies) {
            manager.setCookie(url, cookie.toString());
        }
        manager.flush();
    }
}
