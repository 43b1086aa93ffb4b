/*
 * Holds two domain strings in memory and mirrors each to a private preferences file so they
 * survive restarts. The lazily built singleton reads both stored values once; each update method
 * checks the new value, sets its field, then saves it with an asynchronous apply, all under the
 * instance lock.
 */
package com.lormedex.calridex.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import tv.zenlemex.core.util.UiUtils;

/**
 * The statistics and web-page domains that the server hands out with the app configuration. A
 * domain is replaced only by a non-empty one, so a bad answer never clears a working domain.
 */
public class DomainConfig {
    private static final String PREFS = "domain_config";
    private static final String KEY_STAT = "stat_domain";
    private static final String KEY_WEB = "web_domain";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built object.
     */
    private static volatile DomainConfig instance;

    private final SharedPreferences prefs;
    private String statDomain;
    private String webDomain;

    private DomainConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        statDomain = prefs.getString(KEY_STAT, "");
        webDomain = prefs.getString(KEY_WEB, "");
    }

    public static DomainConfig getInstance() {
        if (instance == null) {
            synchronized (DomainConfig.class) {
                if (instance == null) {
                    instance = new DomainConfig(UiUtils.getContext());
                }
            }
        }
        return instance;
    }

    public synchronized void updateSafeStatDomain(String domain) {
        // An equal value returns early, so passing the stored domain again causes no preference
        // write.
        if (TextUtils.isEmpty(domain) || domain.equals(statDomain)) {
            return;
        }
        statDomain = domain;
        prefs.edit().putString(KEY_STAT, domain).apply();
    }

    public synchronized void updateSafeWebDomain(String domain) {
        if (TextUtils.isEmpty(domain) || domain.equals(webDomain)) {
            return;
        }
        webDomain = domain;
        prefs.edit().putString(KEY_WEB, domain).apply();
    }
}
