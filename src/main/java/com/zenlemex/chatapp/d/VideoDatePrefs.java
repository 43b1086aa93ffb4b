/*
 * Keeps one user's video-date filter (province, city, age range and an authenticated flag) in a
 * SharedPreferences file named after the current user id, and caches it in a static instance.
 * getInstance reloads from disk whenever the logged-in id changes. Each save method writes through
 * with apply and then updates the public fields in memory. A second set of default values is
 * loaded alongside; isChanged compares the current fields against them, and reset writes its
 * values back through the same save methods.
 */
package com.zenlemex.chatapp.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.model.DivisionModel;

import tv.zenlemex.core.util.UiUtils;

/**
 * 视频看爱保存设置信息
 */
public class VideoDatePrefs {

    /**
     * Public fields are the in-memory copy; assigning them directly skips the preference file, so
     * values that must persist go through the save methods.
     */
    public int provinceId;
    public String provinceName;
    public int cityId;
    public String cityName;
    public int ageMin;
    public int ageMax;
    public boolean authenticated;

    private int defaultProvinceId;
    private int defaultCityId;
    private int defaultAgeMin;
    private int defaultAgeMax;
    private boolean defaultAuthenticated;

    private static final int DEFAULT_AGE_MIN = 18;
    private static final int DEFAULT_AGE_MAX = 80;

    private static String prefsName;
    private static volatile VideoDatePrefs instance;

    public static VideoDatePrefs getInstance() {

        // Rebuilds when the cached file name does not match the current user id, so each user
        // reads their own preference file.
        if (TextUtils.isEmpty(prefsName) || !prefsName.equals("video_date_" + UserInfoConfig.getInstance().id)
                || instance == null) {
            // 判断是否是同一用户，因为不同用户对应不同的筛选条件，如果不是同一用户需要重新创建
            prefsName = "video_date_" + UserInfoConfig.getInstance().id;
            synchronized (VideoDatePrefs.class) {
                instance = load();
            }
        }

        return instance;
    }

    /**
     * Reads each key with its fallback: ids 0, names "", ages 18 and 80, authenticated false, so a
     * new user's empty file yields those values; prefsName must already be set, which getInstance
     * does first.
     */
    private static VideoDatePrefs load() {
        final VideoDatePrefs prefs = new VideoDatePrefs();
        final SharedPreferences preferences = UiUtils.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        prefs.provinceId = preferences.getInt("pid", 0);
        prefs.cityId = preferences.getInt("cid", 0);
        prefs.provinceName = preferences.getString("province", "");
        prefs.cityName = preferences.getString("city", "");
        prefs.ageMin = preferences.getInt("ageMin", DEFAULT_AGE_MIN);
        prefs.ageMax = preferences.getInt("ageMax", DEFAULT_AGE_MAX);
        prefs.authenticated = preferences.getBoolean("isAuth", false);

        prefs.defaultProvinceId = preferences.getInt("defaultPid", 0);
        prefs.defaultCityId = preferences.getInt("defaultCid", 0);
        prefs.defaultAgeMin = preferences.getInt("defaultAgeMin", DEFAULT_AGE_MIN);
        prefs.defaultAgeMax = preferences.getInt("defaultAgeMax", DEFAULT_AGE_MAX);
        prefs.defaultAuthenticated = preferences.getBoolean("defaultIsAuth", false);

        return prefs;
    }

    public void saveDivision(DivisionModel province, DivisionModel city, boolean isDefault) {
        final SharedPreferences preferences = UiUtils.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("pid", province.id);
        editor.putString("province", province.name);
        editor.putInt("cid", city.id);
        editor.putString("city", city.name);

        // When isDefault is false, the ids are also written as the default ids, so isChanged then
        // sees no province or city difference; with true, only the current selection changes.
        if (!isDefault) {
            editor.putInt("defaultPid", province.id);
            editor.putInt("defaultCid", city.id);

            this.defaultProvinceId = province.id;
            this.defaultCityId = city.id;
        }

        editor.apply();

        this.provinceId = province.id;
        this.provinceName = province.name;
        this.cityId = city.id;
        this.cityName = city.name;
    }

    public void saveAgeRange(int ageMin, int ageMax) {
        final SharedPreferences preferences = UiUtils.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ageMin", ageMin);
        editor.putInt("ageMax", ageMax);
        editor.apply();

        this.ageMin = ageMin;
        this.ageMax = ageMax;
    }

    public void saveAuthenticated(boolean authenticated) {
        final SharedPreferences preferences = UiUtils.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isAuth", authenticated);
        editor.apply();

        this.authenticated = authenticated;
    }

    /**
     * True when any current value differs from its default; for example, ageMin 20 against
     * defaultAgeMin 18 gives true.
     */
    public boolean isChanged() {
        return defaultCityId != cityId
                || defaultProvinceId != provinceId
                || defaultAgeMax != ageMax
                || defaultAgeMin != ageMin
                || defaultAuthenticated != authenticated;
    }
    /**
     * Trace: authenticated becomes false, ages become the default pair, and the shared id-0 model
     * passed with false sets both current and default province and city ids to 0; isChanged is
     * then false whenever defaultAuthenticated is also false.
     */
    public void reset() {
        saveAuthenticated(false);
        saveAgeRange(defaultAgeMin, defaultAgeMax);
        DivisionModel model = new DivisionModel();
        model.id = 0;
        model.name = "";
        saveDivision(model, model, false);
    }
}
