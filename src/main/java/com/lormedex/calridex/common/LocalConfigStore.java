/*
 * Keeps small per-device settings in the SharedPreferences file c_local_cfg behind a lazily
 * created singleton and caches them in fields. The recommend prompt state is stored as Gson JSON
 * under a key that the caller names. shouldShowRecommend reloads that state into recommendConfig,
 * while recordShow and saveNoShow update the cached object and write it back, so they build on
 * whatever the last read left there. Strategy flags, notification time and the global max dynamic
 * id are read together once by loadPrefs. The per-user max local dynamic id is cached in a map
 * keyed by the current user id. Setters update the cache first, then write with apply().
 */
package com.lormedex.calridex.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.RecommendConfigBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.util.UiUtils;

public class LocalConfigStore {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static LocalConfigStore instance;
    private RecommendConfigBean recommendConfig;
    // 是否加载过配置, 读取为空也不再重复读取
    private boolean configLoaded;

    /**
     * Null until loaded or first marked; it holds only keys that were marked shown, so a missing
     * key means not shown.
     */
    private Map<String, Boolean> strategyShown; // strategy_window_show_str
    private long notificationTime; // notification_time
    private long maxDynamicId; // max_dynamic_id, 默认值0L
    /**
     * Keyed by the user id read at call time, so after a user switch a new entry is used while
     * older entries stay.
     */
    private Map<String, Long> maxLocalDynamicIds; // max_local_dynamic_id_$userid

    private LocalConfigStore() {
    }

    public static LocalConfigStore getInstance() {
        if (instance == null) {
            // Locks on AppConfig.class rather than this class, so any other code locking that
            // class shares this lock.
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new LocalConfigStore();
                }
            }
        }
        return instance;
    }
    
    public  void saveNoShow(String isNoShow, boolean noShow){
         // The record goes under the caller's key; different keys give separate stored records,
         // but they all share the one cached recommendConfig.
         SharedPreferences sp = UiUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE);
        // Without a prior shouldShowRecommend or recordShow, this starts from a new bean and so
        // drops any count and time stored under the key.
        if (recommendConfig == null) {
            recommendConfig = new RecommendConfigBean();
        }
        recommendConfig.isNoShow = noShow;
        sp.edit().putString(isNoShow, new Gson().toJson(recommendConfig).toString()).apply();
    }

    /**
     * sex 为 1 时返回 false; 否则若用户选择不再展示, 或1天内已展示超过2次, 返回 true
     */
    public  boolean shouldShowRecommend(String isNoShow) {
        // Checked before storage is read, so for sex 1 recommendConfig keeps whatever it held
        // before.
        if (1 == UserInfoConfig.getInstance().sex){
            return false;
        }
        SharedPreferences sp = UiUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE);
        String josn = sp.getString(isNoShow, null);
        if (!TextUtils.isEmpty(josn)) {
            // Each call replaces the cached bean with the stored one, and the next recordShow or
            // saveNoShow works on that bean.
            recommendConfig = new Gson().fromJson(josn, new TypeToken<RecommendConfigBean>() {}.getType());
            if (recommendConfig.isNoShow) { //本地存储，不再显示

                return true;
            }
            if (recommendConfig.time == 0L){// 从来没展示过
                return false;
            } else {
                // Example: a time accepted by isWithinOneDay with count 3 returns true, while
                // count 2 returns false, so the limit is reached on the third recordShow within
                // the window.
                return TimeUtils.isWithinOneDay(recommendConfig.time) && (recommendConfig.count > 2);// 1天内已展示超过2次
            }
        } else {
            // No stored record: a new bean replaces the cache so later writes do not carry over
            // another key's state.
            recommendConfig = new RecommendConfigBean();
            return false;
        }

    }

    /**
      * 记录该用户最后一次展示时间及次数,若1天内再次展示, 则次数加一, 否则次数为1
     * */
    public  void recordShow(String isNoShow) {
        if (recommendConfig == null) {
            recommendConfig = new RecommendConfigBean();
        }
        // time 0 means never shown. When isWithinOneDay accepts the last time, count 2 becomes 3;
        // otherwise the count restarts at 1.
        if (recommendConfig.time == 0L){
            recommendConfig.count = 1;
        } else if (TimeUtils.isWithinOneDay(recommendConfig.time)){
            recommendConfig.count++;
        } else {
            recommendConfig.count = 1;
        }
        // The time is stamped after the count check, so the check compares against the previous
        // show's time.
        recommendConfig.time = new Date().getTime();
        UiUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE).edit().putString(isNoShow, new Gson().toJson(recommendConfig).toString()).apply();
    }

    /**
     * 策略弹窗是否展示过
     */
    public  boolean isStrategyShown (String strategyKey) {
        // The first call to any loading getter runs loadPrefs once; after that only the cache is
        // used, so values written to the file by other code are not seen.
        if (configLoaded) {
            if (strategyShown != null && strategyShown.containsKey(strategyKey)) {
                return strategyShown.get(strategyKey);
            }
        } else {
            loadPrefs();
            if (strategyShown != null && strategyShown.containsKey(strategyKey)) {
                return strategyShown.get(strategyKey);
            }
        }
        return false;
    }

    public  long getNotificationTime () {
        if (configLoaded) {
            return notificationTime;
        } else {
            loadPrefs();
            return notificationTime;
        }
    }

    public  void setNotificationTime (long notificationTime) {
        this.notificationTime = notificationTime;
        // apply() writes in the background; the field already holds the new value, so getters
        // return it at once.
        UiUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE).edit().putLong("notification_time", this.notificationTime).apply();
    }

    public  long getMaxDynamicId () {
        // A positive cached value is returned directly; zero or a negative value falls through to
        // a read.
        if (maxDynamicId > 0L) {
            return maxDynamicId;
        }
        // Once loadPrefs has run, the cached value is returned without reading again, because
        // loadPrefs already read the same key.
        if (!configLoaded) {
            SharedPreferences preferences = UiUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE);
            maxDynamicId = preferences.getLong("max_dynamic_id", 0L);
        }
        return maxDynamicId;
    }

    public  long getMaxLocalDynamicId () {
        // The user id is read from UserInfoConfig on every call, so the result follows whichever
        // user is current.
        if (maxLocalDynamicIds != null && maxLocalDynamicIds.containsKey(UserInfoConfig.getInstance().id)) {
            return maxLocalDynamicIds.get(UserInfoConfig.getInstance().id);
        }
        if (maxLocalDynamicIds == null) {
            maxLocalDynamicIds = new HashMap<>();
        }
        SharedPreferences preferences = UiUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE);
        // A missing key gives 0, which is cached too, so the file is read at most once per user
        // id.
        long value = preferences.getLong("max_local_dynamic_id_"+UserInfoConfig.getInstance().id, 0L);
        maxLocalDynamicIds.put(UserInfoConfig.getInstance().id, value);
        return value;
    }

    public  void setMaxDynamicId (long maxDynamicId) {
        this.maxDynamicId = maxDynamicId;
        UiUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE).edit().putLong("max_dynamic_id", this.maxDynamicId).apply();
    }

    public  void setMaxLocalDynamicId (long dynamicId) {
        if (maxLocalDynamicIds == null) {
            maxLocalDynamicIds = new HashMap<>();
        }
        maxLocalDynamicIds.put(UserInfoConfig.getInstance().id, dynamicId);
        // The key ends with the user id, matching the read in getMaxLocalDynamicId.
        UiUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE).edit().putLong("max_local_dynamic_id_"+UserInfoConfig.getInstance().id, dynamicId).apply();
    }

    public  void markStrategyShown (String strategyKey) {
        // If this runs before any load, the map starts empty and the write replaces the stored
        // JSON with this one key; a later loadPrefs then reads only that map back.
        if (strategyShown == null) {
            strategyShown = new HashMap<>();
        }
        strategyShown.put(strategyKey, true);
        UiUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE).edit().putString("strategy_window_show_str", new Gson().toJson(strategyShown)).apply();
    }

    private  void loadPrefs() {
        SharedPreferences preferences = UiUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE);
        String timeStr = preferences.getString("strategy_window_show_str", null);
        if (!TextUtils.isEmpty(timeStr)) {
            // Absent or empty text leaves strategyShown as it was, which may be null.
            strategyShown = new Gson().fromJson(timeStr, new TypeToken<Map<String, Boolean>>() {}.getType());
        }
        notificationTime = preferences.getLong("notification_time", 0L);
        maxDynamicId = preferences.getLong("max_dynamic_id", 0L);
        // Set after all the reads and never reset, so loading happens at most once per instance.
        configLoaded = true;
        // 按用户存储的 max_local_dynamic_id 不在此加载
    }

}
