/*
 * Holds the app's global configuration in a single process-wide AppConfig instance and keeps it in
 * SharedPreferences files so it survives restarts. After getInstance(), init(context) stores the
 * context and loads the persisted fields from the "cfg", "cf_tag" and "cf_user_level" files.
 * updateInfo later copies a freshly parsed AppConfig into the singleton and writes most of its
 * fields back. The smaller update* and set* methods change one field in memory and persist it at
 * once, and parseLevelConfigInfo builds the level-icon map. Keys and value types must match
 * between writers and readFromFile, because SharedPreferences throws ClassCastException when a
 * value stored as a string is read back with getInt or getBoolean.
 */
package com.gj.basemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.model.AppLevelIcon;
import com.gj.basemodule.model.AuditMenuBean;
import com.gj.basemodule.model.AuditModeTabBean;
import com.gj.basemodule.model.HomeTabEntity;
import com.gj.basemodule.model.MFTab;
import com.gj.basemodule.model.MedalConfig;
import com.gj.basemodule.model.MedalConfigBean;
import com.gj.basemodule.model.ReportInfo;
import com.gj.basemodule.model.SOLib;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.SpUtils;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.login.model.TabModel;
import com.zenlemex.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.JsonUtils;

/**
 * 用来保存系统全局配置
 */
public class AppConfig {

    /**
     * Set only by init. Each method that opens a preferences file dereferences it, so init must
     * have run before any of them is called.
     */
    private Context mContext;

    /**
     * Numeric ids for login channels. lastLoginUserPlatform is saved with these values and reads
     * back as -1, matching NONE, when nothing was stored.
     */
    public interface Platform {

        int NONE  = -1;
        int QQ = 1;
        int WECHAT = 2;
        int WEIBO = 3;
        int HW = 4;
        int PHONE = 5;
        int JIGUANG = 6;
        int VERIFY_CODE = 70;
    }

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private volatile static AppConfig instance;

    public String adPicJumpAddr;
    public int adPicJumpType;
    public String levelConfigVersion;
    public String medalsConfigVersion;
    /**
     * The current* versions record what was last applied through updateCurrentLevelConfigVersion
     * and updateCurrentMedalsConfigVersion. levelConfigVersion and medalsConfigVersion come from
     * updateInfo, which never overwrites the current ones from the incoming config.
     */
    public String currentLevelConfigVersion;
    public String currentMedalsConfigVersion;
    public int liveDefaultTabIndex;
    public String uploadMsg;
    public int mobileBindAlertInterval;
    public int status; // 审核模式 1代表审核模式，0代表正常模式；
    public boolean showRecommend;
    public String headPicSize;
    public boolean showChat;
    public boolean showRefer;
    public boolean showFullView;
    public boolean postInsertGroup;
    public String wallPaper;
    /**
     * updateInfo refills this list in place instead of replacing it, so references held elsewhere
     * see the new entries.
     */
    public List<HomeTabEntity> moderatorTags = new ArrayList<>();
    /**
     * Level icon URLs keyed as userlevel_<n> or user_anchor_<n>. parseLevelConfigInfo fills it,
     * and readFromFile reloads it from the cf_user_level file.
     */
    public Map<String, String> mLevelConfigInfo = new HashMap<>();

    public boolean firstPing = true;

    /**
     * 审核模式下底部tab底部
     */
    public AuditModeTabBean tabs;
    public int tabOrder;
    public int showBanner;
    public AuditMenuBean menus;
    public int showMoment; // 1显示动态模块

    /**
     * 是否含有新人礼物
     */
    public boolean sp_guard_new_tip;

    /**
     * 礼物更新的版本号
     */
    public int shopProductVersion;

    /**
     * 坐骑检测时间间隔
     */
    public int mountDisplayFreq;

    /**
     * 坐骑动画
     */
    public String wpAnimation;

    /**
     * 动态坐骑视频资源
     */
    public String wpVideo;
    public String wpVideoMd5;
    public String wpVideoFrame;

    /**
     * 认证视频1
     */
    public String authPic_1;
    /**
     * 认证视频2
     */
    public String authPic_2;

    /**
     * 多终端在线, 多少小时显示封号
     */
    public int banTime;

    /**
     * 回关多少小时内显示聊天入口
     */
    public int followTime;

    public int lastShopProductVersion;
    /**
     * 极光推送是否注册成功
     */
    public boolean jpushRegisted;
    public String androidLaunghPic;

    //上一次登录手机号
    public String lastLoginName;
    //上一次登录手机验证码
    public String lastLoginSecret;

    public String lastLoginUserNickname;//上一次登录用户昵称
    public String lastLoginUserAvatar;//上一次登录用户头像
    public int lastLoginUserPlatform;//上一次登录类型

    public String lpAppUrl;
    public String urlDomain;
    public String statDomain;
    public String privateText;

    public boolean bindMobile;
    public boolean jiguangLogin;
    public boolean autoPopOneLogin;
    public LoginPlatform login;
    public List<MedalConfigBean> medals;
    public String usermodel_base;

    /**
     * sdk版本
     */
    public String appVersion;
    /**
     * 是否更新1更新 （0，继续，1强制更新）
     */
    public int appUpdateType;

    /**
     * 增加后台字段：needYouth：true表示 ，用户如果不滑动或者选中尊年模式，请求分类接口时不传state，如果选中非尊年模式则传0；
     * false表示用户不用滑动或选中尊年模式，请求分类列表不用传state；中转页不显示分区，直接显示一个Tab即可
     */
    public boolean needYouth;

    @SerializedName("newUserIcon")
    public String newUserIcon;
    @SerializedName("newUserIconJumpUrl")
    public String newUserIconJumpUrl;

    @SerializedName("isShowVerify")
    public boolean isShowVerify;

    /**
     * Never persisted. readFromFile resets it to false, and only updateBeautyType changes it
     * afterwards.
     */
    public boolean useSenseBeauty = false;

    /**
     * Written by updateClarityType as a string through SpUtils. readFromFile does not restore it.
     */
    public int clarity_type;// 1流畅 2高清 3超清 4原画

    /**
     * Audit mode holds when either this config's status or the user's aosStatus equals 1. Any
     * other value, including 0, counts as normal mode.
     */
    public boolean isCheckMode(){
        return (status == 1)||(UserInfoConfig.getInstance().aosStatus == 1);
    }

    /**
     * showMoment is an int flag, so only exactly 1 enables the moment module. readFromFile
     * defaults it to 0.
     */
    public boolean showDynamicModel() {
        return 1 == showMoment;
    }

    @SerializedName("mfTab")
    public MFTab mfTab;
    /**
     * Per-channel switches for QQ and WeChat login, kept only in memory after updateInfo copies
     * them.
     */
    public static class LoginPlatform{
        public boolean qq;
        public boolean wx;
    }

    /**
     * 短信登录
     */
    @SerializedName("smsLogin")
    public boolean smsLogin;

    //支付宝接口添加sign
    @SerializedName("showSign")
    public boolean showSign;
    @SerializedName("blackBg")
    public boolean blackBg;

    @SerializedName("agreementType")
    public int agreementType = 1;// 1：开启；2：关闭

    @SerializedName("showVisitor")
    public boolean showVisitor = false;

    /**
     * Gson maps the JSON key url onto this field. Locally it is read back under datingHandbookUrl,
     * a key that updateInfo does not write.
     */
    @SerializedName("url")
    public String datingHandbookUrl;

    /**
     * 首页tabs
     */
    @SerializedName("momentTabs")
    private List<TabModel> momentTabs;

    /**
     * 用户举报信息
     */
    @SerializedName("reportInfo")
    public ReportInfo reportInfo;
    /**
     * 合并用户信息页面，false-未合并。
     */
    @SerializedName("mergeUserInfoPage")
    public boolean mergeUserInfoPage = true;
    /**
     * true-打开同心圈、心动计划主页，false-不打开。
     */
    @SerializedName("newCallStyle")
    public boolean newCallStyle = true;
    /**
     * true-在moment列表流播放gif view，false-不播放。
     */
    @SerializedName("showVideoInList")
    public boolean showVideoInList = true;

    /**
     * 用于广告
     */
    @SerializedName("isKsChannel")
    public boolean isKsChannel;

    /**
     * Null until updateInfo copies a list from a parsed config, and kept only in memory.
     */
    @SerializedName("soLibs")
    @Nullable
    public List<SOLib> soLibs;

    /**
     * 限制语
     */
    @SerializedName("treatWarnning")
    public treatWarnning _treatWarnning;

    /**
     * Server address list. getWs replaces this field on every call with the value reparsed from
     * preferences.
     */
    @SerializedName("ws")
    public List<String> ws;

    /**
     * true-在动态的同城和推荐流播放gif view，false-不播放。
     * 目前仅用于动态的同城和推荐流
     */
    @SerializedName("showVideoInDating")
    public boolean showVideoInDating = true;

    @SerializedName("privacy")
    public boolean privacy;

    @SerializedName("staticDomain")
    public String staticDomain;

    /**
     * A value of 1 hides the location button (see hideLocationButtonItem). readFromFile defaults
     * it to 1, so the button stays hidden until a config sets another value.
     */
    @SerializedName("hideLocationButton")
    public int hideLocationButton;


    @SerializedName("icp")
    public ICP icp;


    @SerializedName("os")
    public String os;

    @SerializedName("mbl")
    public boolean mbl;

    @SerializedName("enableTT")
    public boolean enableTT;

    /**
     * Warning text plus a cycle length in days, stored as JSON under the treatWarnning key.
     */
    public static class treatWarnning{
        public String content;
        public int cycleDay;
    }

    /**
     * Reparses the stored JSON list on each call instead of returning the field. When nothing was
     * stored, the built-in two-entry default is parsed. When the stored text parses to null, the
     * same default is parsed again, so a null parse result falls back to the default list.
     */
    public List<String> getWs(){
        String wsStr = mContext.getSharedPreferences("cfg", Context.MODE_MULTI_PROCESS).getString("ws", "[\"1v1server.primary.example:7766\",\"1v1server.backup.example:7766\"]");
        ws = JsonUtils.getInstance().fromJson(wsStr, new TypeToken<List<String>>() {}.getType());
        if (ws == null){
            ws = JsonUtils.getInstance().fromJson("[\"1v1server.primary.example:7766\",\"1v1server.backup.example:7766\"]", new TypeToken<List<String>>(){}.getType());
        }
        return ws;
    }

    /**
     * Returns the address last recorded by setLastWs, or the first entry of the built-in default
     * when none was saved. It does not consult the ws list.
     */
    public String getLastWs(){
        SharedPreferences sp = mContext.getSharedPreferences("cfg", Context.MODE_MULTI_PROCESS);
        String ws = sp.getString("lastWs", "1v1server.primary.example:7766");
        Logger.debug(getClass().getSimpleName(), "get lastWs："+ws, true);
        return ws;
    }

    /**
     * apply() writes asynchronously, so the value is visible to getLastWs in this process at once
     * but reaches disk later.
     */
    public void setLastWs(String ws){
        Logger.debug(getClass().getSimpleName(), "set lastWs："+ws, true);
        SharedPreferences preferences = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        preferences.edit().putString("lastWs", ws).apply();
    }

    public void updateClarityType(int clarity_type){
        this.clarity_type = clarity_type;
        SpUtils.putString(mContext, "clarity_type", String.valueOf(clarity_type));
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null)
                    instance = new AppConfig();
            }
        }
        return instance;
    }

    /**
     * Must be called once on the singleton, before any other method here that touches preferences.
     * readFromFile writes most fields through the static instance and a few through this, and the
     * two agree only when this is that instance.
     */
    public void init(Context context) {
        mContext = context;
        readFromFile();
    }

    /**
     * Loads every persisted field and picks a default for each missing key. Numbers kept as
     * strings go through Integer.parseInt, so stored non-numeric text would throw and abort init.
     * Example: on a fresh install level_config_version is absent, so levelConfigVersion becomes
     * "3". currentLevelConfigVersion is absent as well, so it copies that "3".
     */
    private AppConfig readFromFile() {
        SharedPreferences preferences = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        instance.levelConfigVersion = preferences.getString("level_config_version", "3");
        instance.appVersion = preferences.getString("appVersion", "");
        // updateInfo stores appUpdateType as a string, so it must be read with getString and
        // parsed; getInt on the same key would throw ClassCastException.
        instance.appUpdateType = Integer.parseInt(preferences.getString("appUpdateType", "0"));
        instance.androidLaunghPic = preferences.getString("sf_welcome_ad_image_url", "");

        // Boolean.parseBoolean returns true only for "true", ignoring case, so any other stored
        // text reads as false.
        instance.showRefer = Boolean.parseBoolean(preferences.getString("showRefer", "false"));
        instance.showFullView = Boolean.parseBoolean(preferences.getString("showFullView", "false"));
        instance.medalsConfigVersion = preferences.getString("model_config_version", "0");
        instance.lpAppUrl = preferences.getString("lpAppUrl", "");
        instance.urlDomain = preferences.getString("urlDomain", "");
        instance.statDomain = preferences.getString("statDomain", "");
        instance.privateText = preferences.getString("privateText", "视频聊天");

        instance.showRecommend = Boolean.parseBoolean(preferences.getString("showRecommend", "false"));
        instance.headPicSize = preferences.getString("headPicSize", "500,500");
        instance.uploadMsg = preferences.getString("uploadMsg", "真人头像，通过审核后才可以领取红包哦");
        instance.showChat = Boolean.parseBoolean(preferences.getString("showChat", "false"));
        instance.liveDefaultTabIndex = Integer.parseInt(preferences.getString("liveDefaultTabIndex", "1"));
        instance.status = Integer.parseInt(preferences.getString("status", "0"));
        instance.mobileBindAlertInterval = Integer.parseInt(preferences.getString("mobileBindAlertInterval", "0"));
        // postInsertGroup is stored under the insert_group_config_version key, matching what
        // updateInfo writes.
        instance.postInsertGroup = Boolean.parseBoolean(preferences.getString("insert_group_config_version", "false"));
        instance.shopProductVersion = preferences.getInt("shopProductVersion", 0);
        instance.sp_guard_new_tip = Boolean.parseBoolean(preferences.getString("sp_guard_new_tip", "false"));

        instance.mountDisplayFreq = preferences.getInt("mountDisplayFreq", 5);
        instance.wpAnimation = preferences.getString("wpAnimation", null);

        instance.authPic_1 = preferences.getString("authPic_1", null);
        instance.authPic_2 = preferences.getString("authPic_2", null);

        // The fallback is the field's current value, which is null on the first init, so a missing
        // key leaves these fields unchanged.
        instance.wpVideo = preferences.getString("wpVideo", wpVideo);
        instance.wpVideoFrame = preferences.getString("wpVideoFrame", wpVideoFrame);
        instance.wpVideoMd5 = preferences.getString("wpVideoMd5", wpVideoMd5);

        instance.useSenseBeauty = false;

        // Unlike getWs, this leaves the field null when the stored value parses to null.
        String strWs = preferences.getString("ws", "[\"1v1server.primary.example:7766\",\"1v1server.backup.example:7766\"]");
        instance.ws = JsonUtils.getInstance().fromJson(strWs, new TypeToken<List<String>>() {}.getType());

        reportInfo = JsonUtils.getInstance().fromJson(preferences.getString("reportInfo", "{}"), ReportInfo.class);

        _treatWarnning = JsonUtils.getInstance().fromJson(preferences.getString("treatWarnning", "{}"), treatWarnning.class);

        if (!preferences.contains("currentLevelConfigVersion"))
            instance.currentLevelConfigVersion = instance.levelConfigVersion;
        else
            instance.currentLevelConfigVersion = preferences.getString("currentLevelConfigVersion", "3");

        // The same rule applies to medals: with no saved current version, the announced
        // medalsConfigVersion is taken, which defaults to "0".
        if (!preferences.contains("currentMedalsConfigVersion"))
            instance.currentMedalsConfigVersion = instance.medalsConfigVersion;
        else
            instance.currentMedalsConfigVersion = preferences.getString("currentMedalsConfigVersion", "0");

        instance.usermodel_base = preferences.getString("usermodel_base", "");
        instance.medals = JsonUtils.getInstance().fromJson(preferences.getString("medal_list", ""), new TypeToken<List<MedalConfigBean>>() {
        }.getType());

        // The registration flag is read from jpushRegistrationId as a "true" or "false" string,
        // the form that updateJpushRegistrationStatus passes to SpUtils.
        instance.jpushRegisted = Boolean.parseBoolean(preferences.getString("jpushRegistrationId", "false"));
        instance.lastShopProductVersion = preferences.getInt("lastShopProductVersion", 0);

        // cf_tag holds the four values that updateInfo writes there. The showRecommend and
        // showChat values read from cfg above are overwritten here and default to false when
        // cf_tag lacks them.
        SharedPreferences preferencesTags = mContext.getSharedPreferences("cf_tag", Context.MODE_PRIVATE);
        String tags = preferencesTags.getString("tag", "[]");
        instance.moderatorTags = JsonUtils.getInstance().fromJson(tags, new TypeToken<List<HomeTabEntity>>() {
        }.getType());
        instance.showRecommend = Boolean.parseBoolean(preferencesTags.getString("showRecommend", "false"));
        instance.showChat = Boolean.parseBoolean(preferencesTags.getString("showChat", "false"));
        // Read again from "cf_tag", where updateInfo writes liveDefaultTabIndex and status; the
        // values read from "cfg" above are the fallback when the tag file has no entry.
        instance.liveDefaultTabIndex = Integer.parseInt(preferencesTags.getString("liveDefaultTabIndex", String.valueOf(instance.liveDefaultTabIndex)));
        instance.status = Integer.parseInt(preferencesTags.getString("status", String.valueOf(instance.status)));

        // banTime defaults to 3 * 3600 = 10800, and followTime defaults to 0.
        instance.banTime = preferences.getInt("banTime", 3 * 3600);
        instance.followTime = preferences.getInt("followTime", 0);

        instance.wallPaper = preferences.getString("wallPaper", "");
        instance.lastLoginUserNickname = preferences.getString("lastLoginUserNickname", "");
        instance.lastLoginUserAvatar = preferences.getString("lastLoginUserAvatar", "");
        instance.lastLoginUserPlatform = preferences.getInt("lastLoginUserPlatform", -1);

        instance.adPicJumpAddr = preferences.getString("adPicJumpAddr", "");
        instance.adPicJumpType = preferences.getInt("adPicJumpType", 0);

        instance.bindMobile = preferences.getBoolean("bindMobile", false);

        instance.jiguangLogin = preferences.getBoolean("jiguangLogin", false);
        instance.autoPopOneLogin = preferences.getBoolean("autoPopOneLogin", false);

        instance.needYouth = preferences.getBoolean("needYouth", false);
        // mfTab is rebuilt through MFTab.fromJson from the string that updateInfo saved. When the
        // key is missing, null is passed.
        mfTab = MFTab.fromJson(preferences.getString("mfTab", null));

        // cf_user_level holds the icon map saved by parseLevelConfigInfo. The unchecked cast
        // assumes every entry in that file is a string.
        SharedPreferences userLevelPreferences = mContext.getApplicationContext().getSharedPreferences("cf_user_level", Context.MODE_PRIVATE);
        instance.mLevelConfigInfo = (Map<String, String>) userLevelPreferences.getAll();
        //上一次登录手机号及其验证码
        instance.lastLoginName = preferences.getString("lastLoginUserMobile", null);
        instance.lastLoginSecret = preferences.getString("lastLoginSecretCode", null);

        instance.showMoment = preferences.getInt("showMoment", 0);
        instance.os = preferences.getString("os", null);

        instance.showSign = preferences.getBoolean("showSign", false);
        instance.blackBg = preferences.getBoolean("blackBg", false);

        instance.agreementType = preferences.getInt("agreementType", 1);
        instance.showVisitor = preferences.getBoolean("showVisitor", false);
        instance.datingHandbookUrl = preferences.getString("datingHandbookUrl", "");

        // Falls back to the field's current value, which is false on the first init.
        instance.isShowVerify = preferences.getBoolean("isShowVerify", isShowVerify);

        // privacy and mbl default to true, unlike most flags here.
        instance.privacy = preferences.getBoolean("privacy", true);
        instance.mergeUserInfoPage = preferences.getBoolean("mergeUserInfoPage", true);
        instance.newCallStyle = preferences.getBoolean("newCallStyle", true);
        instance.showVideoInList = preferences.getBoolean("showVideoInList", true);

        instance.staticDomain = preferences.getString("staticDomain", "");
        instance.showVideoInDating = preferences.getBoolean("showVideoInDating", true);
        instance.hideLocationButton = preferences.getInt("hideLocationButton", 1);

        instance.mbl = preferences.getBoolean("mbl", true);
        instance.enableTT = preferences.getBoolean("enableTT", false);

        // icp is assigned on this rather than on instance; see init.
        icp = JsonUtils.getInstance().fromJson(preferences.getString("icp", "{}"), ICP.class);

        return instance;
    }

    /**
     * commit() writes synchronously, so the nickname is on disk when the method returns. The
     * avatar and platform updaters below follow the same pattern.
     */
    public void updateLastLoginUserNickname(String nickname){
        this.lastLoginUserNickname = nickname;
        SharedPreferences preferences = mContext.getSharedPreferences("cfg",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lastLoginUserNickname",nickname);
        editor.commit();
    }

    public void updateLastLoginUserAvatar(String avatar){
        this.lastLoginUserAvatar = avatar;
        SharedPreferences preferences = mContext.getSharedPreferences("cfg",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lastLoginUserAvatar",avatar);
        editor.commit();
    }

    public void updateLastLoginUserPlatform(int platform){
        this.lastLoginUserPlatform = platform;
        SharedPreferences preferences = mContext.getSharedPreferences("cfg",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lastLoginUserPlatform",platform);
        editor.commit();
    }
    /**
     * Keeps the last login name and code in memory and in cfg, under lastLoginUserMobile and
     * lastLoginSecretCode, which readFromFile restores.
     */
    public void updateLastLoginNameSecret(String name, String code) {
        this.lastLoginName = name;
        this.lastLoginSecret = code;
        SharedPreferences preferences = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lastLoginUserMobile", this.lastLoginName);
        editor.putString("lastLoginSecretCode", code);
        editor.commit();
    }

    /**
     * Stored as the string form of the boolean to match the parseBoolean read in readFromFile.
     */
    public void setHasNewPkgGift(boolean sp_guard_new_tip) {
        this.sp_guard_new_tip = sp_guard_new_tip;

        SharedPreferences preferences = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sp_guard_new_tip", String.valueOf(sp_guard_new_tip));
        editor.commit();

    }

    /**
     * Stored through SpUtils.putString as the string "true" or "false" under jpushRegistrationId.
     */
    public void updateJpushRegistrationStatus(boolean registed) {
        this.jpushRegisted = registed;

        SpUtils.putString(mContext, "jpushRegistrationId", String.valueOf(registed));
    }

    /**
     * The saved value is what readFromFile prefers over levelConfigVersion on later starts.
     */
    public void updateCurrentLevelConfigVersion(String llcv) {
        this.currentLevelConfigVersion = llcv;

        SharedPreferences preferences = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("currentLevelConfigVersion", llcv);
        editor.commit();
    }

    /**
     * medalConfig must be non-null. Its image base and medal list replace the in-memory values and
     * are saved with the version in one commit, the list as JSON under medal_list.
     */
    public void updateCurrentMedalsConfigVersion(String mcv, MedalConfig medalConfig) {
        this.currentMedalsConfigVersion = mcv;
        usermodel_base = medalConfig.imageBase;
        medals = medalConfig.medals;

        SharedPreferences preferences = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("currentMedalsConfigVersion", mcv);
        editor.putString("usermodel_base", medalConfig.imageBase);
        editor.putString("medal_list", JsonUtils.getInstance().toJson(medalConfig.medals));
        editor.commit();
    }

    /**
     * Copies a parsed config into this instance field by field, then persists most fields.
     * currentLevelConfigVersion and currentMedalsConfigVersion are not copied, so the versions
     * already applied survive and are written back unchanged.
     */
    public void updateInfo(AppConfig config) {

        levelConfigVersion = config.levelConfigVersion;
        appVersion = config.appVersion;
        appUpdateType = config.appUpdateType;
        androidLaunghPic = config.androidLaunghPic;

        showRefer = config.showRefer;
        showFullView = config.showFullView;
        medalsConfigVersion = config.medalsConfigVersion;

        moderatorTags.clear();
        moderatorTags.addAll(config.moderatorTags);

        lpAppUrl = config.lpAppUrl;
        urlDomain = config.urlDomain;
        statDomain = config.statDomain;
        privateText = config.privateText;

        showRecommend = config.showRecommend;
        headPicSize = config.headPicSize;
        uploadMsg = config.uploadMsg;
        showChat = config.showChat;
        liveDefaultTabIndex = config.liveDefaultTabIndex;

        status = config.status;
        // Pushes the audit flag to AppLocalConfig right away, so a status of 1 turns audit mode on
        // there as well.
        AppLocalConfig.getInstance().setAuditModel(status == 1);
        postInsertGroup = config.postInsertGroup;
        shopProductVersion = config.shopProductVersion;
        mountDisplayFreq = config.mountDisplayFreq;
        mobileBindAlertInterval = config.mobileBindAlertInterval;

        wpAnimation = config.wpAnimation;

        wpVideo = config.wpVideo;
        wpVideoFrame = config.wpVideoFrame;
        wpVideoMd5 = config.wpVideoMd5;

        authPic_1 = config.authPic_1;
        authPic_2 = config.authPic_2;

        banTime = config.banTime;
        followTime = config.followTime;
        wallPaper = config.wallPaper;

        // tabs, menus, showBanner, tabOrder and login, like soLibs and isKsChannel below, are
        // copied but never written to preferences, so they last only until the process ends.
        tabs = config.tabs;
        menus = config.menus;
        showBanner = config.showBanner;
        tabOrder = config.tabOrder;
        login = config.login;

        adPicJumpAddr = config.adPicJumpAddr;
        adPicJumpType = config.adPicJumpType;

        bindMobile = config.bindMobile;

        jiguangLogin = config.jiguangLogin;
        autoPopOneLogin = config.autoPopOneLogin;

        soLibs = config.soLibs;
        isKsChannel = config.isKsChannel;

        needYouth = config.needYouth;

        showMoment = config.showMoment;
        newUserIcon = config.newUserIcon;
        newUserIconJumpUrl = config.newUserIconJumpUrl;
        os = config.os;

        isShowVerify = config.isShowVerify;
        smsLogin = config.smsLogin;

        showSign = config.showSign;
        blackBg = config.blackBg;

        agreementType = config.agreementType;

        showVisitor = config.showVisitor;
        datingHandbookUrl = config.datingHandbookUrl;

        momentTabs=config.momentTabs;

        reportInfo = config.reportInfo;

        mergeUserInfoPage = config.mergeUserInfoPage;
        newCallStyle = config.newCallStyle;
        showVideoInList = config.showVideoInList;
        showVideoInDating = config.showVideoInDating;

        _treatWarnning = config._treatWarnning;

        // Written back below as JSON, which getWs and readFromFile parse.
        ws = config.ws;

        // mfTab不应该被清除掉
        if(config.mfTab != null)
            this.mfTab = config.mfTab;
        if (config._treatWarnning != null)
            _treatWarnning = config._treatWarnning;

        privacy = config.privacy;
        staticDomain = config.staticDomain;
        hideLocationButton = config.hideLocationButton;

        icp = config.icp;
        mbl = config.mbl;
        enableTT = config.enableTT;

        // Values that readFromFile parses with Integer.parseInt or Boolean.parseBoolean are
        // written with String.valueOf, so the stored type stays a string.
        SharedPreferences preferences = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("level_config_version", levelConfigVersion);
        editor.putString("appVersion", appVersion);
        editor.putString("appUpdateType", String.valueOf(appUpdateType));
        editor.putString("sf_welcome_ad_image_url", androidLaunghPic);
        editor.putString("insert_group_config_version", String.valueOf(postInsertGroup));

        editor.putString("showRefer", String.valueOf(showRefer));
        editor.putString("showFullView", String.valueOf(showFullView));
        editor.putString("model_config_version", String.valueOf(medalsConfigVersion));
        editor.putString("lpAppUrl", lpAppUrl);
        editor.putString("urlDomain", urlDomain);
        editor.putString("statDomain", statDomain);
        editor.putString("privateText", privateText);
        editor.putString("mobileBindAlertInterval", String.valueOf(mobileBindAlertInterval));

        editor.putInt("shopProductVersion", shopProductVersion);
        // These write back this instance's own applied versions, not values from config.
        editor.putString("currentLevelConfigVersion", currentLevelConfigVersion);
        editor.putString("currentMedalsConfigVersion", currentMedalsConfigVersion);

        editor.putInt("mountDisplayFreq", mountDisplayFreq);

        editor.putString("wpAnimation", wpAnimation);
        editor.putString("authPic_1", authPic_1);
        editor.putString("authPic_2", authPic_2);

        editor.putInt("banTime", banTime);
        editor.putInt("followTime", followTime);
        editor.putString("wallPaper", wallPaper);

        editor.putString("adPicJumpAddr", adPicJumpAddr);
        editor.putInt("adPicJumpType", adPicJumpType);

        editor.putBoolean("bindMobile", bindMobile);
        editor.putBoolean("jiguangLogin", jiguangLogin);
        editor.putBoolean("autoPopOneLogin", autoPopOneLogin);

        editor.putString("headPicSize", headPicSize);
        editor.putString("uploadMsg", uploadMsg);

        editor.putString("wpVideo", wpVideo);
        editor.putString("wpVideoFrame", wpVideoFrame);
        editor.putString("wpVideoMd5", wpVideoMd5);

        editor.putString("os", os);
        editor.putBoolean("showSign", showSign);
        editor.putBoolean("blackBg", blackBg);
        editor.putBoolean("isShowVerify", isShowVerify);

        editor.putInt("agreementType", agreementType);
        editor.putBoolean("showVisitor", showVisitor);

        editor.putBoolean("mergeUserInfoPage", mergeUserInfoPage);
        editor.putBoolean("newCallStyle", newCallStyle);
        editor.putBoolean("showVideoInList", showVideoInList);
        editor.putBoolean("showVideoInDating", showVideoInDating);
        editor.putString("momentTabs", JsonUtils.getInstance().toJson(momentTabs));
        editor.putString("reportInfo", JsonUtils.getInstance().toJson(reportInfo));

        editor.putString("treatWarnning", JsonUtils.getInstance().toJson(_treatWarnning));
        editor.putString("mfTab", this.mfTab.toJson());
        editor.putInt("showMoment", showMoment);

        editor.putString("ws", JsonUtils.getInstance().toJson(ws));

        editor.putBoolean("privacy", privacy);
        editor.putString("staticDomain", staticDomain);
        editor.putString("icp", JsonUtils.getInstance().toJson(icp));
        editor.putBoolean("mbl", mbl);
        editor.putBoolean("enableTT", enableTT);
        editor.putInt("hideLocationButton", hideLocationButton);
        editor.commit();

        // clear() drops every key in cf_tag before the four values are written. That includes any
        // tag entry that readFromFile would otherwise parse into moderatorTags.
        SharedPreferences tagsPreferences = mContext.getSharedPreferences("cf_tag", Context.MODE_PRIVATE);
        SharedPreferences.Editor tagsEditor = tagsPreferences.edit();
        tagsEditor.clear();
        tagsEditor.putString("showRecommend", String.valueOf(showRecommend));
        tagsEditor.putString("showChat", String.valueOf(showChat));
        tagsEditor.putString("liveDefaultTabIndex", String.valueOf(liveDefaultTabIndex));
        tagsEditor.putString("status", String.valueOf(status));

        tagsEditor.commit();
    }

    /**
     * Only a value of exactly 1 hides the item.
     */
    public boolean hideLocationButtonItem() {
        return hideLocationButton == 1;
    }

    /**
     * Kept in memory only. The choice is not saved, and readFromFile resets it to false.
     */
    public void updateBeautyType(boolean useSenseBeauty) {
        this.useSenseBeauty = useSenseBeauty;
    }


    /**
     * Rebuilds the icon map from scratch. User icons are keyed userlevel_<level> and moderator
     * icons user_anchor_<level>, so a user entry at level 5 with picture p becomes userlevel_5 ->
     * p. A repeated level keeps the last picture. Next the version is recorded and the map is
     * saved to cf_user_level. Any exception is caught and discarded, leaving the map as far as it
     * was filled.
     */
    public void parseLevelConfigInfo(AppLevelIcon appLevelIcon, String levelConfigVersion) {

        try {
            List<AppLevelIcon.Icon> user = appLevelIcon.user;

            mLevelConfigInfo.clear();

            if (user != null) {
                for (int i = 0; i < user.size(); i++) {
                    AppLevelIcon.Icon item = user.get(i);
                    mLevelConfigInfo.put("userlevel_" + item.level, item.pic);
                }
            }

            List<AppLevelIcon.Icon> anchor = appLevelIcon.moderator;
            if (anchor != null) {
                for (int i = 0; i < anchor.size(); i++) {
                    AppLevelIcon.Icon item = anchor.get(i);
                    mLevelConfigInfo.put("user_anchor_" + item.level, item.pic);
                }
            }

            // Goes through getInstance(), which is this same object when the method is called on
            // the singleton.
            getInstance().updateCurrentLevelConfigVersion(levelConfigVersion);

            SpUtils.putStrings(mContext, "cf_user_level", mLevelConfigInfo);

        } catch (Exception e) {

        }
    }

    /**
     * Removes two keys from cfg asynchronously via apply() and leaves every other setting in
     * place.
     */
    public void removePlayingSetting(){
        Context context = mContext;
        SharedPreferences preferences = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("record_screen_oriention");
        editor.remove("tag");
        editor.apply();
    }

    /**
     * 记录直播间的开播状态
     *
     * @return 与上次记录的状态不同时返回true，相同时返回false
     */
    public static boolean getLiveStatus(String id, String status) {
        // The key combines the signed-in user's id with the room id, so each user keeps separate
        // records. Example: calls with "1", "1" and then "0" return true, false and true. The
        // first call returns true because nothing was stored yet.
        String key = "liveStatus_" + UserInfoConfig.getInstance().id + "_" + id;
        String liveStatus = SpUtil.INSTANCE.getString("cfg", key, null);
        if (liveStatus != null && liveStatus.equals(status)) return false;
        SpUtil.INSTANCE.putString("cfg", key, status);
        return true;
    }
}
