/*
 * Holds the friend-search filter for the current user: area, age range and two boolean flags, most
 * of them paired with a stored default. The values live in a SharedPreferences file named "friend"
 * plus the user id, and getInstance reloads the whole object from that file whenever that id
 * changes. Each save method writes its keys with apply and then updates the matching public
 * fields, so the object reflects the change without a reload. isChangedFromDefault compares the
 * current fields against the stored defaults.
 */
package com.zenlemex.chatapp.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.model.DivisionModel;

import tv.zenlemex.core.util.UiUtils;

public class FriendFilterPrefs {

    private static volatile FriendFilterPrefs instance;

    /**
     * Name of the preferences file currently loaded. getInstance compares it with the current
     * user's name to detect a switch.
     */
    private static String prefsName;

    /**
     * Fallback used when no age key is stored, for both the current and the default range.
     */
    private static final int DEFAULT_AGE_MIN = 18;

    private static final int DEFAULT_AGE_MAX = 80;

    public int provinceId;

    public String provinceName;

    public int cityId;

    public String cityName;

    public int ageMin;

    public int ageMax;

    public boolean isAuth;

    public boolean isVideoDes;

    /**
     * Read from the default* keys and used only by isChangedFromDefault.
     */
    private int defaultProvinceId;

    private int defaultCityId;

    private int defaultAgeMin;

    private int defaultAgeMax;

    private boolean defaultIsAuth;

    private boolean defaultIsVideoDes;

    /**
     * Reloads when prefsName is empty, names a different user's file, or no instance exists yet.
     * Example: after user 42 logs in, the first call loads "friend42". If the id later becomes 7,
     * the next call loads "friend7" and replaces instance, while references taken earlier keep
     * pointing to the old object.
     */
    public static FriendFilterPrefs getInstance() {
        if (TextUtils.isEmpty(prefsName)
                || !prefsName.equals("friend" + UserInfoConfig.getInstance().id)
                || instance == null) {
            prefsName = "friend" + UserInfoConfig.getInstance().id;
            synchronized (FriendFilterPrefs.class) {
                instance = loadFromPrefs();
            }
        }
        return instance;
    }

    /**
     * Missing keys fall back to 0 for ids, an empty string for names, 18 to 80 for ages and false
     * for flags. A new user therefore starts with defaults equal to the current values, and
     * isChangedFromDefault returns false.
     */
    private static FriendFilterPrefs loadFromPrefs() {
        FriendFilterPrefs prefs = new FriendFilterPrefs();
        SharedPreferences sharedPreferences = UiUtils.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // 读取省市信息
        prefs.provinceId = sharedPreferences.getInt("pid", 0);
        prefs.cityId = sharedPreferences.getInt("cid", 0);
        prefs.provinceName = sharedPreferences.getString("province", "");
        prefs.cityName = sharedPreferences.getString("city", "");

        // 读取年龄范围
        prefs.ageMin = sharedPreferences.getInt("ageMin", DEFAULT_AGE_MIN);
        prefs.ageMax = sharedPreferences.getInt("ageMax", DEFAULT_AGE_MAX);

        // 读取是否认证
        prefs.isAuth = sharedPreferences.getBoolean("isAuth", false);

        prefs.isVideoDes = sharedPreferences.getBoolean("isVideoDes", false);

        // 读取默认值
        prefs.defaultProvinceId = sharedPreferences.getInt("defaultPid", 0);
        prefs.defaultCityId = sharedPreferences.getInt("defaultCid", 0);

        prefs.defaultAgeMin = sharedPreferences.getInt("defaultAgeMin", DEFAULT_AGE_MIN);
        prefs.defaultAgeMax = sharedPreferences.getInt("defaultAgeMax", DEFAULT_AGE_MAX);

        prefs.defaultIsAuth = sharedPreferences.getBoolean("defaultIsAuth", false);
        prefs.defaultIsVideoDes = sharedPreferences.getBoolean("defaultIsVideoDes", false);
        return prefs;
    }

    /**
     * apply writes the editor asynchronously, but the fields below change at once, so readers of
     * this object see the new area immediately.
     */
    public void saveArea(DivisionModel province, DivisionModel city, boolean isDefault) {
        SharedPreferences.Editor edit = UiUtils.getContext().
                getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit();

        // 保存地区所需的id和位置名称
        edit.putInt("pid", province.id);
        edit.putString("province", province.name);
        edit.putInt("cid", city.id);
        edit.putString("city", city.name);
        // isDefault 为 false 时同时保存为默认地区
        if (!isDefault) {
            edit.putInt("defaultPid", province.id);
            edit.putInt("defaultCid", city.id);
            defaultProvinceId = province.id;
            defaultCityId = city.id;
        }
        edit.apply();

        provinceId = province.id;
        provinceName = province.name;
        cityId = city.id;
        cityName = city.name;
    }

    public void clearArea() {
        SharedPreferences.Editor edit = UiUtils.getContext().
                getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit();
        // Writes 0 for both the current and the default ids; the stored names are not touched.
        edit.putInt("pid", 0);
        edit.putInt("cid", 0);
        edit.putInt("defaultPid", 0);
        edit.putInt("defaultCid", 0);

        edit.apply();

        provinceId = 0;
        cityId = 0;
    }

    /**
     * Stores both bounds exactly as given, without reordering them.
     */
    public void saveAgeRange(int minAge, int maxAge) {
        SharedPreferences.Editor edit = UiUtils.getContext().
                getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit();
        edit.putInt("ageMin", minAge);
        edit.putInt("ageMax", maxAge);

        edit.apply();

        ageMin = minAge;
        ageMax = maxAge;
    }

    public void saveAuth(boolean isAuth) {
        SharedPreferences.Editor edit = UiUtils.getContext().
                getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit();
        edit.putBoolean("isAuth", isAuth);

        edit.apply();

        this.isAuth = isAuth;
    }

    public void saveVideoDes(boolean isVideoDes) {
        SharedPreferences.Editor edit = UiUtils.getContext().
                getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit();
        edit.putBoolean("isVideoDes", isVideoDes);

        edit.apply();

        this.isVideoDes = isVideoDes;
    }

    /**
     * Returns true if any of the six filter values differs from its default; area names are not
     * compared. Example: with defaults of 18 to 80 and ageMax saved as 60, the result is true.
     */
    public boolean isChangedFromDefault() {
        return defaultCityId != cityId
                || defaultProvinceId != provinceId
                || defaultAgeMax != ageMax
                || defaultAgeMin != ageMin
                || defaultIsAuth != isAuth
                || defaultIsVideoDes != isVideoDes;
    }
}
