/*
 * Holds the app's remote configuration as one process-wide object and keeps it in the "cfg"
 * SharedPreferences file. Gson-annotated fields let a server JSON payload be parsed into a
 * separate MFConfig, which updateInfo copies into the shared instance and writes to preferences.
 * On startup, init reloads most of those values from preferences, with built-in defaults for keys
 * never written. The tab getters fill in fallback lists when a list is null or empty. The recharge
 * page URLs are also pushed into WebConstants statics, so those statics follow whatever config was
 * last loaded or applied.
 */
package com.zenlemex.login.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.WebConstants;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.JsonUtils;
import tv.zenlemex.core.util.Md5Utils;

public class MFConfig {

    public @SerializedName("femaleSample")
    String femaleSample;
    public @SerializedName("quickReplyText")
    List<String> quickReplyText = new ArrayList<>();       // 快捷回复
    public @SerializedName("replyList")
    List<String> replyList = new ArrayList<>();           // 视频招呼语
    public @SerializedName("callRemind")
    List<String> callRemind = new ArrayList<>();           // 文字垫发送提示
    public @SerializedName("chatRemind")
    String chatRemind;                 //对聊提示
    public @SerializedName("vipPosition")
    String vipPosition;                 // vip入口显示

    /**
     * Private, unlike most fields, so callers go through getBusinessTabs, getDatingTabs and
     * getMomentTabs, which replace a null or empty list with built-in tabs.
     */
    @SerializedName("businessTabs")
    private List<TabModel> businessTabs;        // 同区tabs
    @SerializedName("datingTabs")
    private List<TabModel> datingTabs;
    @SerializedName("momentTabs")
    private List<TabModel> momentTabs;

    public @SerializedName("intimacyTips")
    String intimacyTips;      //热值tips
    public @SerializedName("familyRank")
    String familyRank;                 //族群召集榜

    @SerializedName("callVideoBanner")
    public String callVideoBanner;
    @SerializedName("callAudioBanner")
    public String callAudioBanner;
    @SerializedName("autoCallConf")
    public AutoCallConf autoCallConf;

    public @SerializedName("feeConfig")
    FeeConfig feeConfig;

    // 以下配置文件里的
    public @SerializedName("tCoin")
    int tCoin;               //赠送金币
    public @SerializedName("baseInfo")
    String baseInfo;            // 基础信息url
    public @SerializedName("familyOfMsgList")
    boolean familyOfMsgList;      //会话列表 家族icon
    public @SerializedName("chatOfMsgList")
    boolean chatOfMsgList;        //会话列表 对聊icon
    public @SerializedName("msgRed")
    boolean msgRed;                        //消息红点逻辑
    public @SerializedName("showMsgRemind")
    boolean showMsgRemind;                 //私聊页 会话限制提示
    public @SerializedName("rTips")
    String rTips;           //红色提示
    public @SerializedName("vdReward")
    boolean vdReward;               //视频认证 成功得金币
    public boolean vdRewardShadow;
    public @SerializedName("goddessRank")
    boolean goddessRank;                    //女神榜
    public @SerializedName("intimacySet")
    int intimacySet;                    //设置热值了解 跳转h5
    public @SerializedName("showFamilyRecTab")
    boolean showFamilyRecTab = true;       //会话列表  推荐家族tab开关
    public @SerializedName("vcCancelBtnShowDelay")
    int vcCancelBtnShowDelay;  //取消聊天按钮出现时机
    public @SerializedName("rpCoin")
    int rpCoin;                    //平台对首次匹配多余一分钟,未对聊的会给对方发送此金币的红包
    public @SerializedName("rpMin")
    int rpMin;                    //平台对首次匹配多余一分钟,未对聊的会给对方发送最低此金币的红包
    public @SerializedName("rpMax")
    int rpMax;                    //平台对首次匹配多余一分钟,未对聊的会给对方发送最高此金币的红包
    public @SerializedName("defaultTxt")
    String defaultTxt;                    //为聊的文本占位提示
    public @SerializedName("vipTips")
    String vipTips;
    public @SerializedName("vpTips")
    String vpTips;
    public @SerializedName("matchLimitTime")
    int matchLimitTime;            // 匹配的超时时间
    public @SerializedName("showMsgBanner")
    int showMsgBanner;           // 首次聊天是否显示大banner
    /**
     * The JSON key is "uSig", but readFromFile and updateInfo use the preference key "userSig".
     */
    public @SerializedName("uSig")
    String userSig;                // 腾讯IM的sig
    public @SerializedName("uSigRoom")
    String uSigRoom;            // 腾讯IM房间的sig
    public @SerializedName("connectNotice")
    String connectNotice;
    public @SerializedName("cardMsgNotice")
    String cardMsgNotice;           // 收到对方名片的文案
    public @SerializedName("showCommonHobbies")
    boolean showCommonHobbies;    // 显示相同爱好
    public @SerializedName("msgBanner")
    String msgBanner;            //图文聊天模块banner文案
    public @SerializedName("openCardMsg")
    boolean openCardMsg;
    public @SerializedName("showQuiz")
    boolean showQuiz;            //是否显示答题入口

    public boolean showAgeBanner;           // 年龄填写警示
    public boolean showSendGreet;           // 延迟发起招呼语
    public boolean showTreatToast;          // 是否需要截图时显示toast
    public  String rpWindowBg;                  // 红包专属活动背景图
    public int doorType;                        // 开门坐标类型
    public String maleDatingBtnName;            // 男性视频相关的按钮名称
    public String treatH5;                      // 截图h5
    public String treatPic;                     // 截图时的图片链接
    public String treatWin;                     // 截图弹窗的坐标

    @SerializedName("halfRechargePage")
    public String halfRechargePage;             // 半屏充值页
    @SerializedName("fullRechargePage")
    public String fullRechargePage;             // 全屏充值页
    @SerializedName("rpCheckPlan")
    public int rpCheckPlan;                        // 红包调用校验的plan
    /**
     * Initial values here match the defaults readFromFile passes to SharedPreferences (firstTab 1,
     * identity_type 0), so the value is the same whether or not prefs were loaded.
     */
    @SerializedName("firstTab")
    public int firstTab = 1;                        // app打开第一次需要显示的tab
    @SerializedName("identity_type")
    public int identity_type = 0;                // 用户身份类型
    @SerializedName("hideGiftConfig")
    public ArrayList<Integer> hideGiftConfig = new ArrayList<Integer>() {{
        add(1);
        add(2);
        add(3);
    }};            // 需要被隐藏的礼物类型
    public @SerializedName("hideDatingTab")
    boolean hideDatingTab;          // 是否需要隐藏云视频
    public @SerializedName("hideRank")
    boolean hideRank;          // 是否需要隐藏排行榜
    public @SerializedName("enableAutoCall")
    boolean enableAutoCall = true;          // 是否启用自动呼叫
    public @SerializedName("showAutoCallSwitch")
    boolean showAutoCallSwitch = true;      // 是否展示自动呼叫开关
    public @SerializedName("enableMaleAutoCall")
    boolean enableMaleAutoCall = true;          // 是否启用男性自动呼叫
    public @SerializedName("maleAutoCallTime")
    int maleAutoCallTime = 5;          // 男性自动呼叫时间


    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees the constructed object.
     */
    private static volatile MFConfig instance;
    /**
     * Set only by init; updateInfo and clearUserSig dereference it, so init must run on this
     * object before either is called.
     */
    private Context mContext;

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the lock stops two threads that both saw null from creating two objects.
     */
    public static MFConfig getInstance() {
        if (instance == null) {
            synchronized (MFConfig.class) {
                if (instance == null) {
                    instance = new MFConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Builds, but does not create or check, a File in the app's external files directory whose
     * name is the MD5 format of the baseInfo URL, so each distinct URL maps to its own cache file.
     * Returns null when getExternalFilesDir gives null, which Android does when shared storage is
     * unavailable.
     */
    @Nullable
    public File getLocalBaseInfoFile() {
        String fileName = Md5Utils.md5Format(baseInfo);
        File dir = BaseApp.appContext.getExternalFilesDir(null);
        if (dir != null) {
            String filePath = dir.getAbsolutePath() + File.separator + fileName;
            return new File(filePath);
        }
        return null;
    }

    /**
     * Lazy fallback: the first call that finds the list null or empty parses the built-in JSON,
     * three tabs with ids 4, 1 and 2, and keeps the result in the field. Later calls return that
     * same list until updateInfo replaces it.
     */
    public List<TabModel> getBusinessTabs() {
        if (businessTabs == null || businessTabs.isEmpty()) {
            String jsonStr = "[{\"id\":4, \"name\": \"同省\", \"desc404\": \"还没有找到同省的好友哦，先看看附近吧\"}, " +
                    "{\"id\":1, \"name\": \"活跃\", \"desc404\": \"还没有好友哦\"}, " +
                    "{\"id\":2, \"name\": \"附近\", \"desc404\": \"还没有好友哦\"}]";
            businessTabs = JsonUtils.getInstance().fromJson(jsonStr, new TypeToken<List<TabModel>>() {
            }.getType());
        }
        return businessTabs;
    }

    /**
     * Same lazy fallback as getBusinessTabs, with two built-in tabs, ids 1 and 2, used when the
     * field is null or empty.
     */
    public List<TabModel> getDatingTabs() {
        if (datingTabs == null || datingTabs.isEmpty()) {
            String jsonStr = "[{\"id\":1, \"name\": \"活跃\", \"desc404\": \"没找到合适的视频对象，试试刷新列表或者修改筛选范围吧\"}, " +
                    "{\"id\":2, \"name\": \"同省\", \"desc404\": \"没找到合适的视频对象哦，试试刷新列表或者看看推荐吧\"}]";
            datingTabs = JsonUtils.getInstance().fromJson(jsonStr, new TypeToken<List<TabModel>>() {
            }.getType());
        }
        return datingTabs;
    }

    /**
     * Same lazy fallback with three tabs, ids 1, 2 and 3. readFromFile never loads momentTabs, so
     * after a restart this list comes from here until updateInfo supplies one.
     */
    public List<TabModel> getMomentTabs() {
        if (momentTabs == null || momentTabs.isEmpty()) {
            String jsonStr = "[{\"id\":1, \"name\": \"全部\"}," +
                    "{\"id\":2, \"name\": \"附近\"}, " +
                    "{\"id\":3, \"name\": \"关注\"}]";
            momentTabs = JsonUtils.getInstance().fromJson(jsonStr, new TypeToken<List<TabModel>>() {
            }.getType());
        }
        return momentTabs;
    }

    /**
     * Must be called on the object returned by getInstance. readFromFile writes through the static
     * instance, and a null instance would throw there.
     */
    public void init(Context context) {
        mContext = context;
        readFromFile();
    }

    /**
     * Every value goes into the static instance, not this. Each key has an inline default, so a
     * fresh install gets a full config before any server response. Example: with no stored
     * "rpCoin", "rpMin" or "rpMax", the values are 30, 3 and 10.
     */
    private MFConfig readFromFile() {
        SharedPreferences sp = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);

        instance.femaleSample = sp.getString("femaleSample", "");
        instance.baseInfo = sp.getString("baseInfo", "");

        // The "[]" default makes a missing key parse to an empty list rather than null. This
        // matters because updateInfo later calls clear and addAll on these lists.
        String listJson = sp.getString("replyList", "[]");
        instance.replyList = JsonUtils.getInstance().fromJson(listJson, new TypeToken<List<String>>() {
        }.getType());
        listJson = sp.getString("quickReplyText", "[]");
        instance.quickReplyText = JsonUtils.getInstance().fromJson(listJson, new TypeToken<List<String>>() {
        }.getType());
        listJson = sp.getString("callRemind", "[]");
        instance.callRemind = JsonUtils.getInstance().fromJson(listJson, new TypeToken<List<String>>() {
        }.getType());
        // This stored-value default has three tabs, ids 1, 2 and 3, which differs from the
        // getter's fallback. The getter's list applies only if this parse yields null or an empty
        // list.
        String jsonStr = sp.getString("businessTabs",
                "[{\"id\":1, \"name\": \"活跃\"}, {\"id\":2, \"name\": \"附近\"}, {\"id\":3, \"name\": \"新人\"}]");
        instance.businessTabs = JsonUtils.getInstance().fromJson(jsonStr, new TypeToken<List<TabModel>>() {
        }.getType());
        jsonStr = sp.getString("datingTabs",
                "[{\"id\":1, \"name\": \"推荐\"}, {\"id\":2, \"name\": \"同省\"}]");
        instance.datingTabs = JsonUtils.getInstance().fromJson(jsonStr, new TypeToken<List<TabModel>>() {
        }.getType());
        instance.chatRemind = sp.getString("chatRemind", "");
        instance.intimacyTips = sp.getString("intimacyTips",
                "1. 每消费1金币，热值可增长1\n" +
                        "2. 热值达15，可解锁语音视频通话\n" +
                        "3. 热值达30，可解锁图片\n" +
                        "4. 热值越高，热值排名越靠前\n" +
                        "5. 每日需为对方消费（对方魅力等级x10）的金币，才可以维持热值不下降哦\n" +
                        "例：对方魅力等级为8，则每日需为TA消费80金币");
        // Read with a null default and parsed only when non-empty, so with nothing stored,
        // feeConfig keeps whatever value it already had.
        String str = sp.getString("feeConfig", null);
        if (!TextUtils.isEmpty(str)) {
            instance.feeConfig = JsonUtils.getInstance().fromJson(str, new TypeToken<FeeConfig>() {
            }.getType());
        }
        instance.tCoin = sp.getInt("tCoin", 0);
        instance.rTips = sp.getString("rTips", "文明公告：平台对聊天室内容进行24小时巡查，我们倡导文明聊天，严禁传播任何涉政、涉军、涉恐、涉暴及色情低俗等违规或违法的内容。");
        instance.familyOfMsgList = sp.getBoolean("familyOfMsgList", false);
        instance.chatOfMsgList = sp.getBoolean("chatOfMsgList", true);
        instance.msgRed = sp.getBoolean("msgRed", false);
        instance.showMsgRemind = sp.getBoolean("showMsgRemind", false);
        instance.goddessRank = sp.getBoolean("goddessRank", false);
        instance.intimacySet = sp.getInt("intimacySet", 50);
        instance.familyRank = sp.getString("familyRank", "");
        instance.showFamilyRecTab = sp.getBoolean("showFamilyRecTab", true);
        instance.vcCancelBtnShowDelay = sp.getInt("vcCancelBtnShowDelay", 5);
        instance.rpCoin = sp.getInt("rpCoin", 30);
        instance.rpMin = sp.getInt("rpMin", 3);
        instance.rpMax = sp.getInt("rpMax", 10);
        instance.vipTips = sp.getString("vipTips", "价值68元金币待领取");
        instance.vpTips = sp.getString("vpTips", "");
        instance.defaultTxt = sp.getString("defaultTxt", "");
        instance.matchLimitTime = sp.getInt("matchLimitTime", 10);
        instance.showMsgBanner = sp.getInt("showMsgBanner", 0);
        instance.userSig = sp.getString("userSig", "");
        instance.uSigRoom = sp.getString("uSigRoom", "");
        instance.connectNotice = sp.getString("connectNotice", "对方已成功接收该消息。若对方谎称未收到消息或消息被平台屏蔽，请联系客服进行举报。");
        instance.cardMsgNotice = sp.getString("cardMsgNotice", "您已成功接收对方发送的名片消息。");
        instance.showAgeBanner = sp.getBoolean("showAgeBanner", false);
        instance.showSendGreet = sp.getBoolean("showSendGreet", false);
        instance.showTreatToast = sp.getBoolean("showTreatToast", false);
        instance.rpWindowBg = sp.getString("rpWindowBg", "");
        instance.doorType = sp.getInt("doorType", 0);
        instance.maleDatingBtnName = sp.getString("maleDatingBtnName", "视频聊天");
        // The default is read from WebConstants at call time, so with no stored value the field
        // mirrors the current constant.
        instance.treatH5 = sp.getString("treatH5", WebConstants.PREVENT_FRAU);
        instance.treatPic = sp.getString("treatPic", null);
        instance.treatWin = sp.getString("treatWin", "0,0");
        instance.halfRechargePage = sp.getString("halfRechargePage", WebConstants.RECHARGE_WEB_URL_FOR_CHAT_HALF);
        instance.fullRechargePage = sp.getString("fullRechargePage", WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW);
        instance.showCommonHobbies = sp.getBoolean("showCommonHobbies", false);
        instance.rpCheckPlan = sp.getInt("rpCheckPlan", 1);
        instance.firstTab = sp.getInt("firstTab", 1);
        instance.identity_type = sp.getInt("identity_type", 0);
        instance.vipPosition = sp.getString("vipPosition", "");
        instance.msgBanner = sp.getString("msgBanner", "本平台为陪聊娱乐平台，请文明聊天，遵守《平台公约》");
        instance.callVideoBanner = sp.getString("callVideoBanner", "此通话为视频娱乐陪聊，通话过程中请注意自己的隐私，如对方违规请立即举报！");
        instance.callAudioBanner = sp.getString("callAudioBanner", "此通话为语音娱乐陪聊，通话过程中请注意自己的隐私，如对方违规请立即举报！");
        instance.openCardMsg = sp.getBoolean("openCardMsg", false);
        instance.showQuiz = sp.getBoolean("showQuiz", false);
        // The preference default is true even though the field initializer leaves it false. After
        // init, an install that never stored this key hides the tab.
        instance.hideDatingTab = sp.getBoolean("hideDatingTab", true);          // 默认要隐藏
        instance.hideRank = sp.getBoolean("hideRank", true);          // 默认要隐藏
        instance.enableAutoCall = sp.getBoolean("enableAutoCall", true);
        instance.showAutoCallSwitch = sp.getBoolean("showAutoCallSwitch", true);
        instance.enableMaleAutoCall = sp.getBoolean("enableMaleAutoCall", true);
        instance.maleAutoCallTime = sp.getInt("maleAutoCallTime", 5);

        // Two fallbacks: a missing key gets "[1,2,3]" from getString, and a stored empty string is
        // caught by the isEmpty check. Both parse to the list 1, 2, 3.
        String hideGiftStr = sp.getString("hideGiftConfig", "[1,2,3]");
        if (TextUtils.isEmpty(hideGiftStr)) {
            hideGiftStr = "[1,2,3]";
        }
        instance.hideGiftConfig = JsonUtils.getInstance().fromJson(hideGiftStr, new TypeToken<List<Integer>>() {
        }.getType());

        // These use this object's fields, which are the loaded values only when init was called on
        // the instance itself.
        WebConstants.RECHARGE_WEB_URL_FOR_CHAT_HALF = halfRechargePage;
        WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW = fullRechargePage;
        return instance;
    }

    /**
     * Copies a freshly parsed config into this object, then writes the values to "cfg". config's
     * replyList, quickReplyText and callRemind must be non-null because addAll is called on each
     * of them.
     */
    public void updateInfo(MFConfig config) {
        // round is reset to zero whenever a new config is applied; no other code shown here
        // changes it.
        round = 0;
        femaleSample = config.femaleSample;
        // The three string lists are refilled in place, not reassigned, so any caller holding a
        // reference to these lists sees the new contents.
        replyList.clear();
        replyList.addAll(config.replyList);
        quickReplyText.clear();
        quickReplyText.addAll(config.quickReplyText);
        callRemind.clear();
        callRemind.addAll(config.callRemind);
        feeConfig = config.feeConfig;

        baseInfo = config.baseInfo;
        // Tab lists are taken by reference and may be null or empty. The getters swap in their
        // fallback on the next read.
        businessTabs = config.businessTabs;
        datingTabs = config.datingTabs;
        momentTabs = config.momentTabs;
        chatRemind = config.chatRemind;
        intimacyTips = config.intimacyTips;
        tCoin = config.tCoin;
        rTips = config.rTips;
        familyOfMsgList = config.familyOfMsgList;
        chatOfMsgList = config.chatOfMsgList;
        msgRed = config.msgRed;
        showMsgRemind = config.showMsgRemind;
        vdReward = config.vdReward;
        goddessRank = config.goddessRank;
        intimacySet = config.intimacySet;
        familyRank = config.familyRank;
        showFamilyRecTab = config.showFamilyRecTab;
        vcCancelBtnShowDelay = config.vcCancelBtnShowDelay;
        rpCoin = config.rpCoin;
        rpMin = config.rpMin;
        rpMax = config.rpMax;
        vipTips = config.vipTips;
        vpTips = config.vpTips;
        defaultTxt = config.defaultTxt;
        matchLimitTime = config.matchLimitTime;
        showMsgBanner = config.showMsgBanner;
        userSig = config.userSig;
        uSigRoom = config.uSigRoom;
        connectNotice = config.connectNotice;
        cardMsgNotice = config.cardMsgNotice;
        showAgeBanner = config.showAgeBanner;
        showSendGreet = config.showSendGreet;
        showTreatToast = config.showTreatToast;
        rpWindowBg = config.rpWindowBg;
        doorType = config.doorType;
        maleDatingBtnName = config.maleDatingBtnName;
        treatH5 = config.treatH5;
        treatPic = config.treatPic;
        treatWin = config.treatWin;
        halfRechargePage = config.halfRechargePage;
        fullRechargePage = config.fullRechargePage;
        showCommonHobbies = config.showCommonHobbies;
        rpCheckPlan = config.rpCheckPlan;
        firstTab = config.firstTab;
        identity_type = config.identity_type;
        vipPosition = config.vipPosition;
        // The list is shared with config, not copied, so later changes to either object's list
        // show in both.
        hideGiftConfig = config.hideGiftConfig;
        msgBanner = config.msgBanner;
        callVideoBanner = config.callVideoBanner;
        callAudioBanner = config.callAudioBanner;
        openCardMsg = config.openCardMsg;
        showQuiz = config.showQuiz;
        hideDatingTab = config.hideDatingTab;
        hideRank = config.hideRank;
        enableAutoCall = config.enableAutoCall;
        showAutoCallSwitch = config.showAutoCallSwitch;
        enableMaleAutoCall = config.enableMaleAutoCall;
        maleAutoCallTime = config.maleAutoCallTime;

        // autoCallConf is saved below under "autoCallConf", but readFromFile does not load it, so
        // after a restart it stays null until updateInfo runs again.
        autoCallConf = config.autoCallConf;

        // Every put goes into a single editor and becomes visible only at apply(), so the stored
        // values change together.
        SharedPreferences sp = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("femaleSample", config.femaleSample);
        // Lists and nested objects are stored as JSON strings, the same form that readFromFile
        // parses with TypeToken.
        editor.putString("replyList", JsonUtils.getInstance().toJson(replyList));
        editor.putString("quickReplyText", JsonUtils.getInstance().toJson(quickReplyText));
        editor.putString("callRemind", JsonUtils.getInstance().toJson(callRemind));
        editor.putString("feeConfig", JsonUtils.getInstance().toJson(feeConfig));
        editor.putString("businessTabs", JsonUtils.getInstance().toJson(businessTabs));
        editor.putString("datingTabs", JsonUtils.getInstance().toJson(datingTabs));
        editor.putString("momentTabs", JsonUtils.getInstance().toJson(momentTabs));
        editor.putString("autoCallConf", JsonUtils.getInstance().toJson(autoCallConf));

        editor.putString("baseInfo", baseInfo);
        editor.putString("chatRemind", chatRemind);
        editor.putString("intimacyTips", intimacyTips);
        editor.putInt("tCoin", tCoin);
        editor.putString("rTips", rTips);
        editor.putBoolean("familyOfMsgList", familyOfMsgList);
        editor.putBoolean("chatOfMsgList", chatOfMsgList);
        editor.putBoolean("msgRed", msgRed);
        editor.putBoolean("showMsgRemind", showMsgRemind);
        editor.putBoolean("goddessRank", goddessRank);
        editor.putInt("intimacySet", intimacySet);
        editor.putString("familyRank", familyRank);
        editor.putBoolean("showFamilyRecTab", showFamilyRecTab);
        editor.putInt("vcCancelBtnShowDelay", vcCancelBtnShowDelay);
        editor.putInt("rpCoin", rpCoin);
        editor.putInt("rpMin", rpMin);
        editor.putInt("rpMax", rpMax);
        editor.putString("vipTips", vipTips);
        editor.putString("vpTips", vpTips);
        editor.putString("defaultTxt", defaultTxt);
        editor.putInt("matchLimitTime", matchLimitTime);
        editor.putInt("showMsgBanner", showMsgBanner);
        editor.putString("userSig", userSig);
        editor.putString("uSigRoom", uSigRoom);
        editor.putString("connectNotice", connectNotice);
        editor.putString("cardMsgNotice", cardMsgNotice);
        editor.putBoolean("showAgeBanner", showAgeBanner);
        editor.putBoolean("showSendGreet", showSendGreet);
        editor.putBoolean("showTreatToast", showTreatToast);
        editor.putString("rpWindowBg", rpWindowBg);
        editor.putInt("doorType", doorType);
        editor.putString("maleDatingBtnName", maleDatingBtnName);
        // A null field is replaced with the same default readFromFile would use, so null is never
        // stored for these four keys. The in-memory field, though, stays null.
        editor.putString("treatH5", treatH5 == null ? WebConstants.PREVENT_FRAU : treatH5);
        editor.putString("treatPic", treatPic);
        editor.putString("treatWin", treatWin == null ? "0,0" : treatWin);
        editor.putString("halfRechargePage", halfRechargePage == null ? WebConstants.RECHARGE_WEB_URL_FOR_CHAT_HALF : halfRechargePage);
        editor.putString("fullRechargePage", fullRechargePage == null ? WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW : fullRechargePage);
        editor.putBoolean("showCommonHobbies", showCommonHobbies);
        editor.putInt("rpCheckPlan", rpCheckPlan);
        editor.putInt("firstTab", firstTab);
        editor.putInt("identity_type", identity_type);
        editor.putString("vipPosition", vipPosition);
        editor.putBoolean("openCardMsg", openCardMsg);
        editor.putBoolean("showQuiz", showQuiz);
        editor.putString("msgBanner", msgBanner);
        editor.putString("callVideoBanner", callVideoBanner);
        editor.putString("callAudioBanner", callAudioBanner);
        // ArrayList.toString gives text like "[1, 2, 3]", which is also a valid JSON array, so
        // readFromFile can parse it back as a list of Integer.
        editor.putString("hideGiftConfig", hideGiftConfig.toString());
        editor.putBoolean("hideDatingTab", hideDatingTab);
        editor.putBoolean("hideRank", hideRank);
        editor.putBoolean("enableAutoCall", enableAutoCall);
        editor.putBoolean("showAutoCallSwitch", showAutoCallSwitch);
        editor.putBoolean("enableMaleAutoCall", enableMaleAutoCall);
        editor.putInt("maleAutoCallTime", maleAutoCallTime);

        // The statics are overwritten only with non-null URLs. A config without these pages keeps
        // the previous global values.
        if (halfRechargePage != null) {
            WebConstants.RECHARGE_WEB_URL_FOR_CHAT_HALF = halfRechargePage;
        }
        if (fullRechargePage != null) {
            WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW = fullRechargePage;
        }
        // apply writes to disk in the background. The in-memory fields and WebConstants are
        // already updated before this returns.
        editor.apply();
    }

    /**
     * Blanks both IM signatures, in memory and in "cfg". commit writes synchronously, so the empty
     * values are on disk when this returns, unlike updateInfo, which uses apply.
     */
    public void clearUserSig() {
        SharedPreferences sp = mContext.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("userSig", "");
        userSig = "";
        edit.putString("uSigRoom", "");
        uSigRoom = "";
        edit.commit();
    }


    /**
     * Holds three integer lists keyed video, voice and msg. It is parsed from the server payload
     * and stored as one JSON string under "feeConfig".
     */
    public static class FeeConfig {
        public @SerializedName("video")
        List<Integer> video;
        public @SerializedName("voice")
        List<Integer> voice;
        public @SerializedName("msg")
        List<Integer> msg;
    }

    /**
     * Public counter with no initializer logic beyond zero; updateInfo sets it back to 0 each time
     * a config is applied.
     */
    public int round = 0;

    /**
     * Four integer timings parsed from the "autoCallConf" object. updateInfo stores the whole
     * object by reference.
     */
    public static class AutoCallConf {
        public @SerializedName("intervalTime")
        int intervalTime;
        public @SerializedName("callFailedTime")
        int callFailedTime;
        public @SerializedName("callSuccessTime")
        int callSuccessTime;
        public @SerializedName("openAppTime")
        int openAppTime;
    }
}
