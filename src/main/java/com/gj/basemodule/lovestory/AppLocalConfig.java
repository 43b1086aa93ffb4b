/*
 * Keeps the app's device-local flags and settings in one SharedPreferences file, behind a
 * singleton that is built on first use. The constructor loads a few values into public fields:
 * login, domain, teen mode, audit mode, cookie mark and anti-fraud URL. Their setters write the
 * field and the preference together, while most other getters and setters go straight to the
 * preferences on every call. Every write uses apply(), so the in-memory preferences change at once
 * and the disk write is queued. once() backs the show-only-the-first-time checks, which set their
 * mark as a side effect of being read.
 */
package com.gj.basemodule.lovestory;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import tv.zenlemex.core.util.UiUtils;

/**
 * Device-local settings and flags of the app, kept in the "app_local_config" preferences: the
 * login state, the server domain, teen mode, one-time tips and the marks of what was already
 * shown, sent or opened.
 * <p>
 * The login state is read through several names (isLogin, loggedIn, isLoggedIn, isHasLogin,
 * isLocalLogin, enabled); every setter of the state updates all of them together.
 */
public class AppLocalConfig {
    /**
     * Renaming this file starts from an empty store, so every flag below falls back to its
     * default.
     */
    private static final String PREF_NAME = "app_local_config";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the 24L makes the whole product long arithmetic.
     */
    private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * The host (optionally host:port) of the app's server. The system property "chatapp.domain"
     * overrides it, so a test run can point the app at a local server.
     */
    private static final String DEFAULT_DOMAIN = "api.llanyu.example";

    /**
     * volatile, so the double-checked locking in getInstance never publishes a partly built object
     * to another thread.
     */
    private static volatile AppLocalConfig instance;

    /**
     * Set once the privacy dialog was closed in this process.
     */
    public static boolean privacyDialogDismissed;

    /**
     * These six fields hold the same login value. applyLogin sets them all, so they stay equal as
     * long as callers change the state through the setters rather than assigning a field directly.
     */
    public boolean isLogin;
    public boolean loggedIn;
    public boolean isLoggedIn;
    public boolean isHasLogin;
    public boolean isLocalLogin;
    public boolean enabled;

    /**
     * Loaded from the "domain" preference, falling back to getDefaultDomain() when none was saved;
     * setDomain changes the field and the preference together.
     */
    public String domain;
    /**
     * showFriendTab, antiFraudShown, configLoaded, enabledStat and dynamicEnabled are never read
     * from or written to the preferences here, so each process starts them at their initial
     * values.
     */
    public boolean showFriendTab;
    public boolean antiFraudShown;
    public boolean teenModeEnabled;
    public boolean auditModel;
    public boolean cookieReplaced;
    public boolean enabledStat = true;
    public boolean dynamicEnabled = true;
    /**
     * Loaded in the constructor and written by setAvoidCheatUrl; null until a URL has been saved.
     */
    public String antiFraudUrl;
    public boolean configLoaded;

    /**
     * Opened once in the constructor; the getters read it afresh on each call, so a value written
     * with apply() is seen immediately.
     */
    private final SharedPreferences prefs;

    /**
     * Builds the instance on first use with the context from UiUtils. The second null check inside
     * the lock stops two threads that both saw null from building two instances.
     */
    public static AppLocalConfig getInstance() {
        if (instance == null) {
            synchronized (AppLocalConfig.class) {
                if (instance == null) {
                    instance = new AppLocalConfig(UiUtils.getContext());
                }
            }
        }
        return instance;
    }

    public static String getDefaultDomain() {
        // The property is read on each call, so a property set before the first getInstance
        // decides the domain used when no domain was saved yet.
        return System.getProperty("chatapp.domain", DEFAULT_DOMAIN);
    }

    private AppLocalConfig(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The login flag goes through applyLogin so all six login fields start equal.
        applyLogin(prefs.getBoolean("login", false));
        // A saved domain wins over both the system property and the built-in default.
        domain = prefs.getString("domain", getDefaultDomain());
        teenModeEnabled = prefs.getBoolean("teen_mode_enabled", false);
        auditModel = prefs.getBoolean("audit_model", false);
        cookieReplaced = prefs.getBoolean("cookie_replaced", false);
        antiFraudUrl = prefs.getString("anti_fraud_url", null);
    }

    // ---- login state ----

    private void applyLogin(boolean login) {
        // Sets memory only; the callers persist the value, which lets the constructor load without
        // writing back.
        isLogin = login;
        loggedIn = login;
        isLoggedIn = login;
        isHasLogin = login;
        isLocalLogin = login;
        enabled = login;
    }

    /**
     * The only method that persists the login flag; setLogin, updateLoginState and setLoginState
     * all delegate here, so all of them write the same "login" key.
     */
    public void setLoggedIn(boolean login) {
        applyLogin(login);
        prefs.edit().putBoolean("login", login).apply();
    }

    public void setLogin(boolean login) {
        setLoggedIn(login);
    }

    public void updateLoginState(boolean login) {
        setLoggedIn(login);
    }

    public void setLoginState(boolean login) {
        setLoggedIn(login);
    }

    /**
     * Reads the field, not the preferences: the value set by the last setLoggedIn in this process,
     * or the value loaded at construction.
     */
    public boolean getLoginState() {
        return isLogin;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void putLoginPromptTipsAlreadyShow(boolean shown) {
        prefs.edit().putBoolean("login_prompt_tips_shown", shown).apply();
    }

    public void saveOAuthInfo(String json) {
        prefs.edit().putString("oauth_info", json).apply();
    }

    public String getPhone() {
        return prefs.getString("phone", "");
    }

    public boolean isNewUser(String uid) {
        // The first call for a uid answers true and marks it, so a uid is new only once.
        String key = "new_user_" + uid;
        boolean isNew = !prefs.getBoolean(key, false);
        if (isNew) {
            prefs.edit().putBoolean(key, true).apply();
        }
        return isNew;
    }

    // ---- server ----

    public void setDomain(String domain) {
        this.domain = domain;
        prefs.edit().putString("domain", domain).apply();
    }

    public void setCookieReplaced(boolean replaced) {
        cookieReplaced = replaced;
        prefs.edit().putBoolean("cookie_replaced", replaced).apply();
    }

    public boolean getTimerEnabled() {
        // Mirrors the login state: true exactly when isLogin is.
        return isLogin;
    }

    // ---- audit and view modes ----

    public boolean isAuditMode() {
        return auditModel;
    }

    public void setAuditModel(boolean audit) {
        auditModel = audit;
        prefs.edit().putBoolean("audit_model", audit).apply();
    }

    public int getViewType() {
        // 0 when no view type was saved.
        return prefs.getInt("view_type", 0);
    }

    public void setViewType(int type) {
        prefs.edit().putInt("view_type", type).apply();
    }

    public boolean isVip() {
        return prefs.getBoolean("vip", false);
    }

    public boolean isYounger() {
        return teenModeEnabled;
    }

    // ---- teen mode ----

    public void setTeenModeEnabled(boolean enabled) {
        teenModeEnabled = enabled;
        prefs.edit().putBoolean("teen_mode_enabled", enabled).apply();
    }

    public void setInTeenMode(boolean inTeenMode) {
        setTeenModeEnabled(inTeenMode);
    }

    public boolean getTeenModeOpen() {
        return teenModeEnabled;
    }

    public boolean isTeenModeActive() {
        // A separate key from teen_mode_enabled. setTeenModeEnabled does not change it, and
        // setTeenModeActive does not change teenModeEnabled.
        return prefs.getBoolean("teen_mode_active", false);
    }

    public void setTeenModeActive(boolean active) {
        prefs.edit().putBoolean("teen_mode_active", active).apply();
    }

    public int getTeenModeState() {
        return prefs.getInt("teen_mode_state", 0);
    }

    public void setTeenModeState(int state) {
        prefs.edit().putInt("teen_mode_state", state).apply();
    }

    public String getTeenModePassword() {
        return prefs.getString("teen_mode_password", "");
    }

    public void setTeenModePassword(String password) {
        prefs.edit().putString("teen_mode_password", password).apply();
    }

    /**
     * The teen-mode password, as the anti-addiction screen reads it.
     */
    public String getPassword() {
        return getTeenModePassword();
    }

    // ---- video dating ----

    public int getVideoSpeedStatus() {
        return prefs.getInt("video_speed_status", 0);
    }

    public void setVideoSpeedStatus(int status) {
        prefs.edit().putInt("video_speed_status", status).apply();
    }

    public int getVideoSpeedDatingState() {
        // Same value as getVideoSpeedStatus; "speed_dating_status" and "dating_status" are
        // separate keys with their own getters.
        return getVideoSpeedStatus();
    }

    public int getSpeedDatingStatus() {
        return prefs.getInt("speed_dating_status", 0);
    }

    public void setSpeedDatingStatus(int status) {
        prefs.edit().putInt("speed_dating_status", status).apply();
    }

    public int getDatingStatus() {
        return prefs.getInt("dating_status", 0);
    }

    public void setDatingStatus(int status) {
        prefs.edit().putInt("dating_status", status).apply();
    }

    public boolean shouldShowSpeedDatingDesc() {
        // Reading marks the description as shown: true on the first call on this device, false
        // after, even if the caller then does not show it.
        return once("speed_dating_desc_shown");
    }

    public boolean hasPlayedVideoCallSvga() {
        return prefs.getBoolean("video_call_svga_played", false);
    }

    public void setVideoCallSvgaPlayed(boolean played) {
        prefs.edit().putBoolean("video_call_svga_played", played).apply();
    }

    // ---- calls ----

    public String getCallStartTime() {
        // With nothing saved, it returns the current time as text without storing it, so each such
        // call gives a newer value.
        return prefs.getString("call_start_time", String.valueOf(System.currentTimeMillis()));
    }

    public void setCallStartTime(String time) {
        prefs.edit().putString("call_start_time", time).apply();
    }

    public void setLastPushTime(String time) {
        prefs.edit().putString("last_push_time", time).apply();
    }

    public boolean shouldShowCallTip() {
        // Unlike once(), reading does not mark the tip; it keeps answering true until
        // setCallTipShown is called.
        return !prefs.getBoolean("call_tip_shown", false);
    }

    public void setCallTipShown() {
        prefs.edit().putBoolean("call_tip_shown", true).apply();
    }

    // ---- one-time tips and marks ----

    /**
     * True the first time for the key, false afterwards.
     */
    private boolean once(String key) {
        // Trace: the first call finds false, writes true and returns true; every later call finds
        // true and returns false. Two quick calls still see each other's write, because apply()
        // updates the in-memory map at once.
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }

    public boolean shouldShowQuiz() {
        return once("quiz_shown");
    }

    public boolean shouldShowAntiFraud() {
        // Uses the "anti_fraud_shown" key; the public antiFraudShown field is not touched.
        return once("anti_fraud_shown");
    }

    public void setAvoidCheatUrl(String url) {
        antiFraudUrl = url;
        prefs.edit().putString("anti_fraud_url", url).apply();
    }

    public long getLastFraudHintTime() {
        return prefs.getLong("last_fraud_hint_time", 0L);
    }

    public void setLastFraudHintTime(long time) {
        prefs.edit().putLong("last_fraud_hint_time", time).apply();
    }

    public void markPermissionRequested() {
        // Stores the wall-clock time; getLocationPermissionTime adds one day to it.
        prefs.edit().putLong("permission_requested_time", System.currentTimeMillis()).apply();
    }

    /**
     * The time after which the location permission may be asked again: a day after the last ask.
     */
    public long getLocationPermissionTime() {
        // Example: an ask at time T gives T + 86,400,000. With no ask saved, it gives 86,400,000
        // ms after the epoch.
        return prefs.getLong("permission_requested_time", 0L) + ONE_DAY_MILLIS;
    }

    public long getReadPhoneStateTime() {
        return prefs.getLong("read_phone_state_time", 0L);
    }

    public void setReadPhoneStateTime(long time) {
        prefs.edit().putLong("read_phone_state_time", time).apply();
    }

    public void setGuessLikeClosed(boolean closed) {
        prefs.edit().putBoolean("guess_like_closed", closed).apply();
    }

    public void onBackgroundSettingOpened() {
        prefs.edit().putBoolean("background_setting_opened", true).apply();
    }

    public boolean readMuteFlag(boolean voiceMsg) {
        // The boolean becomes part of the key, so voice and other messages keep separate flags:
        // "mute_flag_true" and "mute_flag_false".
        return prefs.getBoolean("mute_flag_" + voiceMsg, false);
    }

    public void saveMuteFlag(boolean flag, boolean voiceMsg) {
        prefs.edit().putBoolean("mute_flag_" + voiceMsg, flag).apply();
    }

    public boolean isShowVolumeTip() {
        // Defaults to true, so the tip shows until setShowVolumeTip(false) is stored.
        return prefs.getBoolean("show_volume_tip", true);
    }

    public void setShowVolumeTip(boolean show) {
        prefs.edit().putBoolean("show_volume_tip", show).apply();
    }

    public boolean hasShownMuteTip(boolean voiceMsg) {
        return prefs.getBoolean("mute_tip_shown_" + voiceMsg, false);
    }

    public void setMuteTipShown(boolean shown, boolean voiceMsg) {
        prefs.edit().putBoolean("mute_tip_shown_" + voiceMsg, shown).apply();
    }

    public boolean isNeedShowGiftAlert() {
        // True until the "gift_alert_shown" key holds true; this class itself never writes that
        // key.
        return !prefs.getBoolean("gift_alert_shown", false);
    }

    public boolean isTaskCompletedShown() {
        return prefs.getBoolean("task_completed_shown", false);
    }

    public void markTaskCompletedShown() {
        prefs.edit().putBoolean("task_completed_shown", true).apply();
    }

    public void setRemindStatus(boolean remind) {
        // Shares the "dress_up_remind" key with hasDressUpRemind.
        prefs.edit().putBoolean("dress_up_remind", remind).apply();
    }

    public boolean hasDressUpRemind() {
        return prefs.getBoolean("dress_up_remind", false);
    }

    // ---- family ----

    public void setFid(Object fid, boolean read) {
        // Stores the fid as text and its read mark in one edit, with the read key built from the
        // fid as given; fid 12 gives "fid" = "12" and "family_read_12".
        prefs.edit().putString("fid", String.valueOf(fid)).putBoolean("family_read_" + fid, read).apply();
    }

    public void setFamilyRead(Object fid, boolean read) {
        prefs.edit().putBoolean("family_read_" + fid, read).apply();
    }

    public void setFamilyApplyRead(boolean read) {
        prefs.edit().putBoolean("family_apply_read", read).apply();
    }

    public void setDressUpRead(boolean read) {
        prefs.edit().putBoolean("dress_up_read", read).apply();
    }

    public void setVisitorRead(boolean read) {
        prefs.edit().putBoolean("visitor_read", read).apply();
    }

    public boolean isZbRedPointRead() {
        // Reads the "dress_up_read" key that setDressUpRead writes.
        return prefs.getBoolean("dress_up_read", false);
    }

    public boolean isVisitorRedPointRead() {
        return prefs.getBoolean("visitor_read", false);
    }

    // ---- chat ----

    public boolean isRedPackageOpened(Object id) {
        // The key is built by concatenation, e.g. id 7 gives "red_package_opened_7";
        // isRedPacketReceived reads the same flag.
        return prefs.getBoolean("red_package_opened_" + id, false);
    }

    public boolean isRedPacketReceived(Object id) {
        return isRedPackageOpened(id);
    }

    public void setRedPackageOpened(Object id) {
        prefs.edit().putBoolean("red_package_opened_" + id, true).apply();
    }

    public void clearRedPackage(Object id) {
        prefs.edit().remove("red_package_" + id).apply();
    }

    public long getIntimacyUpdateTime() {
        return prefs.getLong("intimacy_update_time", 0L);
    }

    public void setIntimacyUpdateTime(long time) {
        prefs.edit().putLong("intimacy_update_time", time).apply();
    }

    public boolean getConversationListFinished() {
        return prefs.getBoolean("conversation_list_finished", false);
    }

    public void setConversationListFinished(boolean finished) {
        prefs.edit().putBoolean("conversation_list_finished", finished).apply();
    }

    public long getLastConversationSyncTime() {
        return prefs.getLong("last_conversation_sync_time", 0L);
    }

    public void setLastConversationSyncTime(long time) {
        prefs.edit().putLong("last_conversation_sync_time", time).apply();
    }

    public void markAutoGreetSent(String targetId) {
        prefs.edit().putBoolean("auto_greet_sent_" + targetId, true).apply();
    }

    public void markCardSent(Object content) {
        // Keeps only the latest content, as text; each call overwrites the previous one.
        prefs.edit().putString("card_sent", String.valueOf(content)).apply();
    }

    public boolean isAccountDisabled(Object uid) {
        // An empty uid answers false without a lookup. A null uid becomes "null" through
        // String.valueOf and is looked up under "account_disabled_null".
        return !TextUtils.isEmpty(String.valueOf(uid)) && prefs.getBoolean("account_disabled_" + uid, false);
    }

    public void markAccountDisabled(Object uid) {
        // This class never clears the mark, so once set it stays for that uid.
        prefs.edit().putBoolean("account_disabled_" + uid, true).apply();
    }
}
