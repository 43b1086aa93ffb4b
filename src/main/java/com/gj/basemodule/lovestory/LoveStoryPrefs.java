/*
 * Static helpers on the private "room_cfg" preferences file that store a cached string and a shown
 * flag. Each key is suffixed with the current user id from UserInfoConfig, so every user has
 * separate entries, and the id is read again on each call.
 */
package com.gj.basemodule.lovestory;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.model.UserInfoConfig;

import tv.zenlemex.core.util.UiUtils;

public class LoveStoryPrefs {
    private static final String PREF_NAME = "room_cfg";
    private static final String KEY_CACHE = "love_story_cache_";
    private static final String KEY_ONE = "love_story_one_";

    public static String getCache() {
        // Returns null when nothing is stored for the current user.
        return UiUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_CACHE + UserInfoConfig.getInstance().id, null);
    }

    public static void saveCache(String value) {
        SharedPreferences prefs = UiUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        prefs.edit().putString(KEY_CACHE + UserInfoConfig.getInstance().id, value).commit();
    }

    public static void markOneShown() {
        UiUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_ONE + UserInfoConfig.getInstance().id, true)
                .commit();
    }

    public static boolean isOneShown() {
        // Returns false until markOneShown has run for the current user.
        return UiUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_ONE + UserInfoConfig.getInstance().id, false);
    }
}
