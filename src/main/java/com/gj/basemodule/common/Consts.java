package com.gj.basemodule.common;

import com.gj.basemodule.lovestory.AppLocalConfig;

/**
 * The server addresses of the app, built from the domain in AppLocalConfig. The scheme is https
 * unless the system property "chatapp.scheme" says otherwise (a local test server runs on http).
 */
public class Consts {
    public static final String BASE_STAT_DOMAIN = "stat.llanyu.example";

    /**
     * The API server, e.g. "https://api.example".
     */
    public static String BASE_URL_SERVER;
    /**
     * The server of the app's web pages.
     */
    public static String BASE_M_URL_SERVER;

    static {
        resetDomain();
    }

    /**
     * Rebuilds the server addresses from the domain now held by AppLocalConfig.
     */
    public static void resetDomain() {
        String scheme = System.getProperty("chatapp.scheme", "https");
        BASE_URL_SERVER = scheme + "://" + AppLocalConfig.getInstance().domain;
        BASE_M_URL_SERVER = BASE_URL_SERVER;
    }

    /**
     * The host that the session cookies belong to: the domain without a port.
     */
    public static String getCookieDomain() {
        String domain = AppLocalConfig.getInstance().domain;
        int colon = domain.indexOf(':');
        return colon >= 0 ? domain.substring(0, colon) : domain;
    }

    /**
     * 1 is male, 2 is female; anything else is unknown.
     */
    public static String getGender(int gender) {
        switch (gender) {
            case 1:
                return "男";
            case 2:
                return "女";
            default:
                return "未知";
        }
    }
}
