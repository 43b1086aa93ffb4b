/*
 * Keeps one process-wide profile of the signed-in user in memory and mirrors most of its fields
 * into the private SharedPreferences file "cf_user". init must run first: it stores the Context
 * that the file-touching methods open "cf_user" with, then readFromFile copies each stored key
 * back onto the singleton. A full server profile arrives through updateFromInfo, which copies it
 * field by field and writes it out in one editor. updateFromMap applies string key/value pairs by
 * reflection and then reloads everything from the file. The many single-purpose update methods
 * change one field in memory and persist it with apply, so memory and file stay in step key by
 * key.
 */
package com.gj.basemodule.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.gj.basemodule.lovestory.ShareUtilsKt;
import com.gj.basemodule.utils.DateUtil;
import com.gj.basemodule.utils.SpUtils;
import com.google.gson.annotations.SerializedName;
import com.zenlemex.login.model.MFConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Public fields can be written directly by callers, but such a change lives only in memory: the
 * next readFromFile, run by init or at the end of updateFromMap, overwrites every persisted field
 * with the stored value.
 */
public class UserInfoConfig {

    /**
     * The headPicStatus value that isAvatarUnderReview treats as under review; every other status
     * code counts as not under review.
     */
    public static final int AVATAR_STATUS_UNDER_REVIEW = 1;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * threads that skip the synchronized block.
     */
    private static volatile UserInfoConfig instance;

    public static boolean isReportNewEvent;
    /**
     * Set only by init; the methods that open "cf_user" call getSharedPreferences on it, so
     * calling any of them before init throws a NullPointerException.
     */
    private Context mContext;

    public Map<String, Integer> map = new HashMap<>();
    /**
     * "0" is the default here, in readFromFile when no id is stored, and in updateUserId for a
     * null or empty argument.
     */
    public String id = "0";      // 直播账号
    public String chatRoomId = "0";//用来检测房间的变化
    @SerializedName("aosStatus")
    public int aosStatus;       //语音报单认证
    @SerializedName("hideFamilyNotify")
    public int hideFamilyNotify;       //家族消息免打扰
    public String nickname;
    public String headPic;
    public String avatar;
    public String birthday;
    public String signature;
    /**
     * Filled from the JSON key "fuid"; updateFromInfo copies it but writes no preference for it,
     * and readFromFile does not set it, so a fresh instance holds null here.
     */
    @SerializedName("fuid")
    public String beautyId;
    public int sex;
    public int level;
    public int attentionNum;//关注数量
    public int fansNum;//粉丝数量
    public int vipLevel;
    public int mbId;
    public int lmNum;//黄牌数
    public int angelNum;//天使点数
    public String coin;
    public int newMessageNum;//未读消息数量
    public boolean isFirstLogin;
    public String mobile;//手机号
    public String fid;
    public boolean needPic;
    /**
     * baseInfo, character, interest, interestNew and full are copied by updateFromInfo without
     * being written to the file, and readFromFile never sets them, so after a restart they stay
     * null or 0 until the next updateFromInfo.
     */
    @SerializedName("baseInfo")
    public List<String> baseInfo;//基本信息
    public List<Tag> character;//性格特征
    public int full;//信息完整度
    public TagNew interestNew;
    public List<Tag> interest;//兴趣爱好
    public String mf_income;
    /**
     * Persisted as a long under the key "mf_coin_l", both by updateFromInfo and, through
     * persistMapValue, by updateFromMap; readFromFile reads that key.
     */
    public long mf_coin;
    public boolean daySign;
    public boolean updateInfo;
    /**
     * readFromFile passes the current field value as the default, so when the key is absent it
     * keeps whatever it already held, false on a fresh instance.
     */
    @SerializedName("recordMobile")
    public boolean recordMobile;
    /**
     * Defaults to 1 when the key is absent from the file.
     */
    public int showRecord;
    public int messagePrice;//视听加好友价格
    public int videoPrice;//视频价格
    public int voicePrice;//语音价格
    /**
     * updateAutoPickupSwitch only produces 1 or -1; the unset code 0 appears only as the default
     * when nothing is stored or from server data.
     */
    public int autoGreet;//自动接单   1 开启  0 未设置  -1 未开启
    /**
     * switchVideoDate maps true to 1 and false to 0.
     */
    public int datingStatus;//视频接单     1 开启  0 未设置  -1 未开启
    /**
     * updateChargeSetting maps its Boolean argument to 1 or -1 for voiceAuth and videoAuth, and
     * leaves either unchanged when null is passed.
     */
    public int voiceAuth;//语音接单    1 开启  0 未设置  -1 未开启
    public int videoAuth;//视频面交价格   1 开启  0 未设置  -1 未开启
    public String inviteMsg;
    public String realPersonMsg;
    public boolean showTask;
    public boolean hasPic;
    public int headPicStatus;//头像审核状态
    /**
     * Boxed so that null is its own state; updateFromMap's reflection never sets it because its
     * type name is java.lang.Boolean, not boolean.
     */
    public Boolean femaleAuditDoor;
    public int isTPAuth;//实名认证  1已实名认证未支付 2已支付 1 等待第三方认证
    /**
     * Changed by updateIdentityVerifyStatus unless the 12345 marker is passed for it.
     */
    public int identityVerifyStatus;//本地写死。 新认证类型 0 未 1审核 2 通过 3 未通过 4 视频审核   5 人脸认证
    public String authPic;//认证图片url
    public int audioLength;//个性语音时长 s
    public String audioUrl;//个性语音url
    /**
     * -1 on a fresh instance, a value outside the 1-3 codes; like audioLength and audioUrl it is
     * copied by updateFromInfo but not written to the file, and readFromFile does not set it.
     */
    public int audioStatus = -1;//个性语音审核 1成功 2审核中 3失败

    public boolean showFillDataBanner;//显示填写资料的滚动条


    /**
     * updateFromInfo sets it true and logout sets it false; it is false on a fresh instance and
     * readFromFile does not set it.
     */
    public boolean isLogin;
    /**
     * senseFilterValue defaults to 15 and senseMenuIndex to 3 when nothing is stored;
     * updateSenseFilter and updateSenseMenuIndex persist them.
     */
    public int senseFilter;
    public int senseFilterValue;
    public int senseMenuIndex;
    /**
     * Stored as an int by updateLastCheckNotificationPermissionTime; 0 when nothing is stored.
     */
    public int lastCheckNotificationPermissionTime;
    /**
     * 4 both here and as the readFromFile default, a code that isHideLive and hideVideoMatch both
     * treat as hiding nothing.
     */
    @SerializedName("cardMenuType")
    public int cardMenuType = 4;
    public String senseFilterModel;

    /**
     * Kept only in memory: saveCurrentFid does not persist it, readFromFile does not restore it,
     * and isFid compares against fid, not this value.
     */
    private String currentId;

    @SerializedName("rankHide")
    public int rankHide ;//是否隐藏排行  0 不隐藏 1隐藏
    @SerializedName("normScore")
    public String normScore = "-1";//语音匹配air值   -1显示语音匹配按钮点击弹窗， 其它不弹窗


    public void saveCurrentFid(String currentId) {
        this.currentId = currentId;
    }

    public String getCurrentFid() {
        return currentId;
    }


    /**
     * With hideVideoMatch this splits cardMenuType into four cases: 1 hides both live and video
     * matching, 2 hides only live, 3 hides only video matching, and 4 hides neither.
     */
    public boolean isHideLive() {
        return cardMenuType == 1 || cardMenuType == 2;
    }

    public boolean hideVideoMatch() {
        return cardMenuType == 1 || cardMenuType == 3;
    }

    /**
     * The unlocked null test keeps later calls lock-free, and the second test inside the lock
     * stops two threads that both saw null from each creating an instance. Creating the instance
     * loads no data; init does that.
     */
    public static UserInfoConfig getInstance() {
        if (instance == null) {
            synchronized (UserInfoConfig.class) {
                if (instance == null) {
                    instance = new UserInfoConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Passes the same file name "cf_user" that readFromFile reads. In memory only isLogin and sex
     * are reset, sex to 1, the same default readFromFile uses; every other field keeps the
     * previous user's value until the next readFromFile or updateFromInfo.
     */
    public static void logout() {
        SpUtils.clearPrefs(UserInfoConfig.getInstance().mContext,"cf_user");
        if (instance != null) {
            instance.isLogin = false;
        }
        UserInfoConfig.getInstance().sex = 1;
        MFConfig.getInstance().clearUserSig();
    }

    /**
     * 初始化数据
     */
    public void init(Context context) {
        // init must be called on the object getInstance returns: readFromFile runs on the static
        // instance and opens the file with that object's mContext, which this line sets only when
        // this is that instance.
        mContext = context;
        instance.readFromFile();
    }

    /**
     * Overwrites each persisted field of the singleton with its stored value or a fixed default,
     * which is why updateFromMap uses it as its reload step. Every reader here must match the type
     * its writers used; SharedPreferences getters throw ClassCastException when a key holds
     * another type, and nothing here catches that.
     */
    private UserInfoConfig readFromFile() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        instance.id = sharedPreferences.getString("id", "0");
        // The same Logger.setDir call follows every change of id, in updateUserId and
        // updateFromInfo.
        tv.zenlemex.core.log.Logger.setDir(instance.id);
        instance.nickname = sharedPreferences.getString("nickname", "");
        instance.headPic = sharedPreferences.getString("headPic", "");
        instance.avatar = sharedPreferences.getString("avatar", "");
        instance.birthday = sharedPreferences.getString("birthday", "");
        // sex, level, attentionNum, fansNum and newMessageNum are stored as text and parsed, so a
        // stored value such as "abc" makes Integer.parseInt throw NumberFormatException, which
        // this method does not catch; "1" gives sex 1 when absent.
        instance.sex = Integer.parseInt(sharedPreferences.getString("sex", "1"));
        instance.signature = sharedPreferences.getString("signature", "");
        instance.level = Integer.parseInt(sharedPreferences.getString("level", "0"));
        instance.attentionNum = Integer.parseInt(sharedPreferences.getString("attentionNum", "0"));
        instance.fansNum = Integer.parseInt(sharedPreferences.getString("fansNum", "0"));
        instance.coin = sharedPreferences.getString("coin", "0");
        // Stored as the text "true" or "false"; any other text, compared case-insensitively,
        // parses to false.
        instance.isFirstLogin = Boolean.parseBoolean(sharedPreferences.getString("isFirstLogin", "false"));
        instance.mobile = sharedPreferences.getString("mobile", "");
        instance.newMessageNum = Integer.parseInt(sharedPreferences.getString("newMessageNum", "0"));
        instance.needPic = sharedPreferences.getBoolean("needPic", false);
        // The account field lives under the key "username", the same key updateUsername and
        // persistMapValue write.
        instance.account = sharedPreferences.getString("username", "");
        instance.fid = sharedPreferences.getString("fid", "");
        instance.showRecord = sharedPreferences.getInt("showRecord", 1);
        instance.isHideBindPhone = sharedPreferences.getBoolean("isHideBindPhone", false);
        instance.lastCheckNotificationPermissionTime = sharedPreferences.getInt("lastCheckNotificationPermissionTime", 0);
        instance.recordMobile = sharedPreferences.getBoolean("recordMobile", recordMobile);
        instance.updateInfo = sharedPreferences.getBoolean("updateInfo", false);
        instance.voicePrice = sharedPreferences.getInt("voicePrice", 0);
        instance.videoPrice = sharedPreferences.getInt("videoPrice", 0);
        instance.messagePrice = sharedPreferences.getInt("messagePrice", 0);
        instance.autoGreet = sharedPreferences.getInt("autoGreet", 0);
        instance.voiceAuth = sharedPreferences.getInt("voiceAuth", 0);
        instance.videoAuth = sharedPreferences.getInt("videoAuth", 0);
        instance.datingStatus = sharedPreferences.getInt("datingStatus", 0);

        // Read as a long from "mf_coin_l"; no method here stores it under the key "mf_coin".
        instance.mf_coin = sharedPreferences.getLong("mf_coin_l", 0);
        instance.mf_income = sharedPreferences.getString("mf_income", "");
        instance.daySign = sharedPreferences.getBoolean("daySign", false);
        instance.inviteMsg = sharedPreferences.getString("inviteMsg", "");
        instance.realPersonMsg = sharedPreferences.getString("realPersonMsg", "");
        instance.showTask = sharedPreferences.getBoolean("showTask", false);
        instance.headPicStatus = sharedPreferences.getInt("headPicStatus", 0);
        instance.hasPic = sharedPreferences.getBoolean("hasPic", false);
        instance.isTPAuth = sharedPreferences.getInt("isTPAuth", 0);
        instance.authPic = sharedPreferences.getString("authPic", "");
        // Defaults to true, so a user with nothing stored counts as entering for the first time;
        // charmLevel and wealthLevel below default to 1.
        instance.isFirstInMakeFriend = sharedPreferences.getBoolean("isFirstInMakeFriend", true);
        instance.canCheckout = sharedPreferences.getInt("canCheckout", 0);
        instance.notifyCheckout = sharedPreferences.getInt("notifyCheckout", 0);
        instance.showIntimacy = sharedPreferences.getInt("showIntimacy", 0);
        instance.showAngel = sharedPreferences.getInt("showAngel", 0);
        instance.showGift = sharedPreferences.getInt("showGift", 0);
        instance.showLevel = sharedPreferences.getInt("showLevel", 0);
        instance.charmLevel = sharedPreferences.getInt("charmLevel", 1);
        instance.wealthLevel = sharedPreferences.getInt("wealthLevel", 1);
        instance.offlineRemind = sharedPreferences.getBoolean("offlineRemind", false);
        instance.attention = sharedPreferences.getBoolean("attention", false);
        instance.senseFilter = sharedPreferences.getInt("senseFilter", 0);
        instance.senseFilterValue = sharedPreferences.getInt("senseFilterValue", 15);
        // The default passed is null, so senseFilterModel is null until updateSenseFilter stores a
        // model.
        instance.senseFilterModel = sharedPreferences.getString("senseFilterModel", null);
        instance.senseMenuIndex = sharedPreferences.getInt("senseMenuIndex", 3);
        instance.aosStatus = sharedPreferences.getInt("aosStatus", 0);
        instance.hideFamilyNotify = sharedPreferences.getInt("hideFamilyNotify", 0);
        // guestFid is read through ShareUtilsKt rather than from "cf_user"; updateFromInfo stores
        // it the same way.
        instance.guestFid = ShareUtilsKt.getGuestFid();
        instance.cardMenuType = sharedPreferences.getInt("cardMenuType", 4);
        instance.vipLevel = sharedPreferences.getInt("vipLevel", 0);
        instance.mbId = sharedPreferences.getInt("mbId", 0);
        instance.lmNum = sharedPreferences.getInt("lmNum", 0);
        instance.angelNum = sharedPreferences.getInt("angelNum", 0);
        instance.isAuthMobile = sharedPreferences.getBoolean("isAuthMobile", false);
        instance.identityVerifyStatus = sharedPreferences.getInt("identityVerifyStatus", 0);
        instance.showChatRoomRank = sharedPreferences.getInt("showChatRoomRank", 0);
        instance.hideLocation = sharedPreferences.getInt("hideLocation", 0);
        instance.datumStatus = sharedPreferences.getBoolean("datumStatus", false);
        instance.showFillDataBanner = sharedPreferences.getBoolean("showFillDataBanner", false);
        // verifyBean, processOfFillingData, momentBean and baseInfoBean are kept as plain strings
        // and come back empty when absent.
        instance.verifyBean = sharedPreferences.getString("verifyBean", "");
        instance.processOfFillingData = sharedPreferences.getString("processOfFillingData", "");
        instance.momentBean = sharedPreferences.getString("momentBean", "");
        instance.baseInfoBean = sharedPreferences.getString("baseInfoBean", "");
        instance.completeAllTask = sharedPreferences.getBoolean("completeAllTask", false);
        instance.rankHide = sharedPreferences.getInt("rankHide", 0);
        instance.normScore = sharedPreferences.getString("normScore", "-1");
        // Stored as text, like isFirstLogin, because updateFromInfo and
        // updateIsIdVerifiedModerator both write it with String.valueOf.
        instance.isIdVerifiedModerator = Boolean.parseBoolean(sharedPreferences.getString("isIdVerifiedModerator", "false"));
        instance.showRelatedMobile = sharedPreferences.getBoolean("showRelatedMobile", false);
        instance.registerType = sharedPreferences.getInt("registerType", 0);
        instance.bindedMobile = sharedPreferences.getString("bindedMobile", "");
        // Defaults to true, matching the field initializer.
        instance.autoCallStatus = sharedPreferences.getBoolean("autoCallStatus", true);

        return instance;
    }


    /**
     * 设置筛选配置项
     */
    public void updateSenseFilter(int senseFilter, int senseFilterValue, String senseFilterModel) {
        this.senseFilter = senseFilter;
        this.senseFilterValue = senseFilterValue;
        this.senseFilterModel = senseFilterModel;
        // All three values go into one editor and one apply, so they reach the file together.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("senseFilter", senseFilter);
        editor.putInt("senseFilterValue", senseFilterValue);
        editor.putString("senseFilterModel", senseFilterModel);
        // apply updates the shared in-memory preferences at once and writes to disk in the
        // background, so a readFromFile later in this process already sees the new values.
        editor.apply();
    }

    /**
     * 设置筛选配置项
     */
    public void updateSenseMenuIndex(int senseMenuIndex) {
        this.senseMenuIndex = senseMenuIndex;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("senseMenuIndex", senseMenuIndex);
        editor.apply();
    }

    /**
     * 跟新用户名
     *
     * @param account 用户名
     */
    public void updateUsername(String account) {
        // Written under "username", the key readFromFile reads back into account.
        this.account = account;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", account);
        editor.apply();
    }

    /**
     * 隐藏绑定的手机号
     *
     * @param isHideMyPhone
     */
    public void updateIsHideBindPhone(boolean isHideMyPhone) {
        this.isHideBindPhone = isHideMyPhone;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isHideBindPhone", isHideBindPhone);
        editor.apply();
    }

    /**
     * last check notification permission time.
     *
     * @param timestamp
     */
    public void updateLastCheckNotificationPermissionTime(int timestamp) {
        this.lastCheckNotificationPermissionTime = timestamp;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("lastCheckNotificationPermissionTime", timestamp);
        editor.apply();
    }

    /**
     * 是否绑定手机号
     *
     * @param recordMobile
     */
    public void updateRecordMobile(boolean recordMobile) {
        this.recordMobile = recordMobile;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("recordMobile", recordMobile);
        editor.apply();
    }

    /**
     * 更新金币
     *
     * @param coin
     */
    public synchronized void updateCoin(String coin) {
        // The only synchronized updater: it locks this object, so two updateCoin calls cannot
        // interleave, but it gives no ordering against the other, unsynchronized update methods.
        this.coin = coin;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("coin", coin);
        editor.apply();
    }


    /**
     * 更新个性签名
     *
     * @param signature
     */
    public void updateSignature(String signature) {
        this.signature = signature;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("signature", signature);
        editor.apply();
    }


    /**
     * 更新用户ID
     *
     * @param userId
     */
    public void updateUserId(String userId) {
        // A null or empty id becomes "0", the same value readFromFile uses when no id is stored,
        // so this method never saves an empty id.
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        this.id = userId;
        tv.zenlemex.core.log.Logger.setDir(userId);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("id", userId);
        editor.apply();
    }


    /**
     * 更新昵称
     *
     * @param nickname
     */
    public void updateNickname(String nickname) {
        this.nickname = nickname;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("nickname", nickname);
        editor.apply();
    }


    /**
     * 更新手机号
     *
     * @param mobile
     */
    public void updateMobile(String mobile) {
        this.mobile = mobile;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mobile", mobile);
        editor.apply();
    }


    /**
     * Applies string values to the fields named by the map keys using reflection; the declared
     * field type picks the parse. For {"vipLevel":"3","sex":"2"} it sets vipLevel to 3 and sex to
     * 2, writes putInt("vipLevel", 3) and putString("sex", "2"), and readFromFile then reads both
     * back unchanged. Fields of any other type, such as lists or double, are not set, but
     * persistMapValue still stores their raw text.
     */
    public void updateFromMap(Map<String, String> map) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String value = iterator.next();
                // An unknown key throws NoSuchFieldException; text that does not parse as a number
                // throws NumberFormatException, which the IllegalArgumentException handler
                // catches. Either way the loop ends, keys not yet reached are skipped, and keys
                // already handled stay applied.
                Field field = UserInfoConfig.class.getDeclaredField(value);
                // setAccessible lets the private fields, such as showGift and showIntimacy, be set
                // as well.
                field.setAccessible(true);
                // getName returns "int", "long" and "boolean" for primitives and the full class
                // name otherwise. Boolean.parseBoolean turns any text other than a
                // case-insensitive "true", null included, into false.
                String type = field.getType().getName();
                if (type.equals("int")) {
                    //int
                    field.set(this, Integer.parseInt(map.get(value)));
                } else if (type.equals("long")) {
                    //long
                    field.set(this, Long.parseLong(map.get(value)));
                } else if (type.equals("boolean")) {
                    //boolean
                    field.set(this, Boolean.parseBoolean(map.get(value)));
                } else if (type.equals("java.lang.String")) {
                    field.set(this, map.get(value));
                }
                // Each value is written under the key and type that readFromFile reads it with.
                persistMapValue(editor, value, type, map.get(value));
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } finally {
            // apply sits in finally so values put before an exception still reach the file.
            editor.apply();
        }
        // Reloading overwrites every field readFromFile reads with what was just stored, so memory
        // matches the file; fields it does not read keep their reflected values.
        readFromFile();
    }

    /**
     * Picks the key and storage type that readFromFile reads back: the seven names it parses from
     * text are stored as strings, mf_coin as a long under "mf_coin_l", account under "username",
     * other int and boolean fields with putInt and putBoolean, and anything else as text. For
     * ("level", "int", "5") it calls putString("level", "5"); for ("vipLevel", "int", "5") it
     * calls putInt("vipLevel", 5).
     */
    private static void persistMapValue(SharedPreferences.Editor editor, String name, String type, String raw) {
        boolean storedAsString = name.equals("sex") || name.equals("level") || name.equals("attentionNum")
                || name.equals("fansNum") || name.equals("newMessageNum")
                || name.equals("isFirstLogin") || name.equals("isIdVerifiedModerator");
        if (name.equals("mf_coin")) {
            editor.putLong("mf_coin_l", Long.parseLong(raw));
        } else if (name.equals("account")) {
            editor.putString("username", raw);
        } else if (type.equals("int") && !storedAsString) {
            editor.putInt(name, Integer.parseInt(raw));
        } else if (type.equals("boolean") && !storedAsString) {
            editor.putBoolean(name, Boolean.parseBoolean(raw));
        } else {
            editor.putString(name, raw);
        }
    }

    /**
     * 显示充值记录
     *
     * @param showRecord
     */
    public void updateShowRechargeRecord(int showRecord) {
        this.showRecord = showRecord;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("showRecord", showRecord);
        editor.apply();
    }

    /**
     * true 需要清理
     *
     * @param needShow needShow
     */
    public void updateNeedShowClean(boolean needShow) {
        // This flag has no field: updateNeedShowClean and isNeedShowClean go straight to the file
        // under the key "updateNeedShowClean", false when absent, and readFromFile does not read
        // it.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("updateNeedShowClean", needShow);
        editor.apply();
    }

    public boolean isNeedShowClean() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("updateNeedShowClean", false);
    }


    /**
     * 更新
     *
     * @param info
     */
    public void updateFromInfo(UserInfoConfig info) {
        // Copies the given profile into this object, marks the session logged in and persists it
        // in one editor. The lists and the profile object are assigned by reference, so this
        // object and info share them. Fields not assigned here, such as account, chatRoomId,
        // latitude, longitude, isHideBindPhone and the sense filter settings, keep their current
        // values.
        Log.d("LoginTest", "updateFromInfo() called with: uid: " + info.id + ", name: " + info.nickname);
        this.id = info.id;
        tv.zenlemex.core.log.Logger.setDir(this.id);
        this.nickname = info.nickname;
        this.headPic = info.headPic;
        this.avatar = info.avatar;
        this.birthday = info.birthday;
        this.sex = info.sex;
        this.signature = info.signature;
        this.level = info.level;
        this.attentionNum = info.attentionNum;
        this.fansNum = info.fansNum;
        this.coin = info.coin;
        this.isFirstLogin = info.isFirstLogin;
        this.mobile = info.mobile;
        this.newMessageNum = info.newMessageNum;
        this.fid = info.fid;
        this.needPic = info.needPic;
        this.character = info.character;
        this.baseInfo = info.baseInfo;
        this.interest = info.interest;
        this.interestNew = info.interestNew;
        this.full = info.full;

        this.beautyId = info.beautyId;

        this.recordMobile = info.recordMobile;
        this.updateInfo = info.updateInfo;//需要更新信息
        this.voicePrice = info.voicePrice;//语音价格
        this.videoPrice = info.videoPrice;//视频价格
        this.messagePrice = info.messagePrice;//视听加好友价格，0不开放，其他开放
        this.autoGreet = info.autoGreet;//自动接单   1 开启  0 未设置  -1 未开启
        this.voiceAuth = info.voiceAuth;//语音接单    1 开启  0 未设置  -1 未开启
        this.videoAuth = info.videoAuth;//视频面交价格   1 开启  0 未设置  -1 未开启
        this.datingStatus = info.datingStatus;//面交接单     1 开启  0 未设置  -1 未开启
        this.mf_coin = info.mf_coin;//可提现心币数
        this.mf_income = info.mf_income;//可提现人民币数
        this.daySign = info.daySign;
        this.inviteMsg = info.inviteMsg;//邀请好友文字
        this.realPersonMsg = info.realPersonMsg;//实名认证文字
        this.showTask = info.showTask;
        this.headPicStatus = info.headPicStatus;//头像审核状态
        this.hasPic = info.hasPic;
        this.femaleAuditDoor = info.femaleAuditDoor;//女神开播门槛  null 已开通 true 可以开通 false 不可以开通
        this.isTPAuth = info.isTPAuth;//实名认证 1 第三方已认证未支付 2 第三方已认证已支付
        this.authPic = info.authPic;
        this.audioLength = info.audioLength;
        this.audioUrl = info.audioUrl;
        this.audioStatus = info.audioStatus;
        this.isLogin = true;
        this.showIntimacy = info.showIntimacy;
        this.canCheckout = info.canCheckout;
        this.notifyCheckout = info.notifyCheckout;
        this.showAngel = info.showAngel;
        this.showLevel = info.showLevel;
        this.showGift = info.showGift;
        this.charmLevel = info.charmLevel;
        this.wealthLevel = info.wealthLevel;
        this.showRecord = info.showRecord;
        this.offlineRemind = info.offlineRemind;
        this.attention = info.attention;
        this.aosStatus = info.aosStatus;
        this.hideFamilyNotify = info.hideFamilyNotify;
        this.guestFid = info.guestFid;
        // guestFid is also handed to ShareUtilsKt, where readFromFile reads it from, so the editor
        // below does not write it.
        ShareUtilsKt.setGuestFid(info.guestFid);
        this.cardMenuType = info.cardMenuType;
        this.vipLevel = info.vipLevel;
        this.mbId = info.mbId;
        this.lmNum = info.lmNum;
        this.angelNum = info.angelNum;
        this.isAuthMobile = info.isAuthMobile;
        this.identityVerifyStatus = info.identityVerifyStatus;
        this.showChatRoomRank = info.showChatRoomRank;
        this.hideLocation = info.hideLocation;
        this.datumStatus = info.datumStatus;
        this.showFillDataBanner = info.showFillDataBanner;
        this.rankHide = info.rankHide;
        // profile, femaleAuditDoor, beautyId, the audio fields and the interest and info lists are
        // assigned in memory only; the editor below writes none of them.
        profile = info.profile;
        verifyBean = info.verifyBean;
        momentBean = info.momentBean;
        baseInfoBean = info.baseInfoBean;
        processOfFillingData = info.processOfFillingData;
        completeAllTask = info.completeAllTask;
        this.normScore = info.normScore;
        this.isIdVerifiedModerator = info.isIdVerifiedModerator;
        showRelatedMobile = info.showRelatedMobile;
        registerType = info.registerType;
        bindedMobile = info.bindedMobile;
        this.autoCallStatus = info.autoCallStatus;
        // Values that readFromFile parses from text (sex, level, attentionNum, fansNum,
        // newMessageNum, isFirstLogin, isIdVerifiedModerator) are written with String.valueOf;
        // storing one with putInt or putBoolean instead would make readFromFile's getString throw
        // ClassCastException.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("id", info.id);
        editor.putString("nickname", info.nickname);
        editor.putString("headPic", info.headPic);
        editor.putString("avatar", info.avatar);
        editor.putString("birthday", info.birthday);
        editor.putString("sex", String.valueOf(info.sex));
        editor.putString("signature", info.signature);
        editor.putString("level", String.valueOf(info.level));
        editor.putString("attentionNum", String.valueOf(info.attentionNum));
        editor.putString("fansNum", String.valueOf(info.fansNum));
        editor.putString("coin", info.coin);
        editor.putString("isFirstLogin", String.valueOf(info.isFirstLogin));
        editor.putString("mobile", info.mobile);
        editor.putString("newMessageNum", String.valueOf(info.newMessageNum));
        editor.putString("fid", info.fid);
        editor.putBoolean("needPic", info.needPic);
        editor.putInt("showRecord", info.showRecord);
        editor.putBoolean("recordMobile", info.recordMobile);
        editor.putBoolean("updateInfo", info.updateInfo);//需要更新信息
        editor.putInt("voicePrice", info.voicePrice);//语音价格
        editor.putInt("videoPrice", info.videoPrice);//视频价格
        editor.putInt("messagePrice", info.messagePrice);//视听加好友价格，0不开放，其他开放
        editor.putInt("autoGreet", info.autoGreet);//自动接单   1 开启  0 未设置  -1 未开启
        editor.putInt("voiceAuth", info.voiceAuth);//语音接单    1 开启  0 未设置  -1 未开启
        editor.putInt("videoAuth", info.videoAuth);//视频面交价格   1 开启  0 未设置  -1 未开启
        editor.putInt("datingStatus", info.datingStatus);//面交接单     1 开启  0 未设置  -1 未开启
        editor.putLong("mf_coin_l", info.mf_coin);//可提现心币数
        editor.putString("mf_income", info.mf_income);
        editor.putBoolean("daySign", info.daySign);
        editor.putString("inviteMsg", info.inviteMsg);//邀请好友文子
        editor.putString("realPersonMsg", info.realPersonMsg);//实名认证文子
        editor.putBoolean("showTask", info.showTask);
        editor.putInt("headPicStatus", info.headPicStatus);
        editor.putBoolean("hasPic", info.hasPic);
        editor.putInt("isTPAuth", info.isTPAuth);
        editor.putString("authPic", info.authPic);

        editor.putInt("showIntimacy", info.showIntimacy);
        editor.putInt("canCheckout", info.canCheckout);
        editor.putInt("notifyCheckout", info.notifyCheckout);
        editor.putInt("showAngel", info.showAngel);

        editor.putInt("showGift", info.showGift);
        editor.putInt("showLevel", info.showLevel);
        editor.putInt("charmLevel", info.charmLevel);
        editor.putInt("wealthLevel", info.wealthLevel);
        editor.putBoolean("offlineRemind", info.offlineRemind);
        editor.putBoolean("attention", info.attention);
        editor.putInt("aosStatus", info.aosStatus);
        editor.putInt("hideFamilyNotify", info.hideFamilyNotify);
        editor.putInt("cardMenuType", info.cardMenuType);
        editor.putInt("vipLevel", info.vipLevel);//vip等级
        editor.putInt("mbId", info.mbId);//团队号
        editor.putInt("lmNum", info.lmNum);//黄牌警告数量
        editor.putInt("angelNum", info.angelNum);//天使点
        editor.putBoolean("isAuthMobile", info.isAuthMobile);//是否绑定手机号
        editor.putInt("identityVerifyStatus", info.identityVerifyStatus);
        editor.putInt("showChatRoomRank", info.showChatRoomRank);
        editor.putInt("hideLocation", info.hideLocation);
        editor.putBoolean("datumStatus", info.datumStatus);
        editor.putBoolean("showFillDataBanner", info.showFillDataBanner);
        editor.putString("verifyBean", info.verifyBean);
        editor.putString("momentBean", info.momentBean);
        editor.putString("baseInfoBean", info.baseInfoBean);
        editor.putString("processOfFillingData", info.processOfFillingData);
        editor.putBoolean("completeAllTask", info.completeAllTask);
        editor.putInt("rankHide", info.rankHide);
        editor.putString("normScore", info.normScore);
        editor.putString("isIdVerifiedModerator", String.valueOf(info.isIdVerifiedModerator));
        editor.putBoolean("showRelatedMobile", info.showRelatedMobile);
        editor.putInt("registerType", info.registerType);
        // this.bindedMobile already holds info.bindedMobile from the copy above, so the stored
        // value is the same.
        editor.putString("bindedMobile", bindedMobile);
        editor.putBoolean("autoCallStatus", info.autoCallStatus);

        editor.apply();
        // Tests this object's id, then gives the singleton's id to Bugly's crash reporting; when
        // the method runs on the singleton both are the id just copied from info.
        if (!TextUtils.isEmpty(id)) {
            CrashReport.setUserId(getInstance().id);
        }
    }

    /**
     * Either argument may be the marker to keep that status unchanged: (12345, 2) sets only
     * identityVerifyStatus to 2, while (12345, 12345) changes nothing yet still calls apply.
     */
    public void updateIdentityVerifyStatus(int tpAuth, int identityVerifyStatus) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 12345 表示不修改该项
        if (tpAuth != 12345) {
            this.isTPAuth = tpAuth;
            editor.putInt("isTPAuth", this.isTPAuth);
        }
        if (identityVerifyStatus != 12345) {
            editor.putInt("identityVerifyStatus", identityVerifyStatus);
            this.identityVerifyStatus = identityVerifyStatus;
        }
        editor.apply();
    }

    /**
     * 是否开启自动接单
     *
     * @param autoGreet
     */
    public void updateAutoPickupSwitch(boolean autoGreet) {
        // true gives 1 and false gives -1, so this method never writes the unset code 0.
        this.autoGreet = autoGreet ? 1 : -1;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("autoGreet", this.autoGreet);
        editor.apply();
    }

    /**
     * 面交开关状态修改
     *
     * @param datingStatus
     */
    public void switchVideoDate(boolean datingStatus) {
        // true gives 1 and false gives 0.
        this.datingStatus = datingStatus ? 1 : 0;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("datingStatus", this.datingStatus);
        editor.apply();
    }


    /**
     * 更新语音接单等内容
     *
     * @param voiceAuth  语音接单    1 开启  -1 未开启
     * @param videoAuth  视频面交价格   1 开启  -1 未开启
     * @param messagePrice  视听加好友价格
     * @param voicePrice 语音价格
     * @param videoPrice 视屏价格
     */
    public void updateChargeSetting(Boolean voiceAuth, Boolean videoAuth, Integer messagePrice, Integer voicePrice, Integer videoPrice) {
        // Boxed parameters let callers pass null to leave a setting unchanged; only non-null
        // arguments reach memory and the editor. For (true, null, null, 30, null) voiceAuth
        // becomes 1 and voicePrice 30, and the other three stay as they were.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (voiceAuth != null) {
            this.voiceAuth = voiceAuth ? 1 : -1;
            editor.putInt("voiceAuth", this.voiceAuth);
        }
        if (videoAuth != null) {
            this.videoAuth = videoAuth ? 1 : -1;
            editor.putInt("videoAuth", this.videoAuth);
        }
        if (messagePrice != null) {
            this.messagePrice = messagePrice;
            editor.putInt("messagePrice", this.messagePrice);
        }
        if (voicePrice != null) {
            this.voicePrice = voicePrice;
            editor.putInt("voicePrice", this.voicePrice);
        }
        if (videoPrice != null) {
            this.videoPrice = videoPrice;
            editor.putInt("videoPrice", this.videoPrice);
        }
        editor.apply();
    }


    /**
     * Unlike updateIdentityVerifyStatus, there is no 12345 check here, so every value, 12345
     * included, is stored.
     */
    public void updateAuthStatus(int auth) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("isTPAuth", auth);
        editor.apply();
        this.isTPAuth = auth;
    }

    public void updateAuthPic(String url) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("authPic", url);
        editor.apply();
        this.authPic = url;
    }

    public void updateIsFirstInMakeFriend(boolean isFirstIn) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstInMakeFriend", isFirstIn);
        editor.apply();
        this.isFirstInMakeFriend = isFirstIn;
    }


    public void updateHideFamiliarRank(boolean hide) {
        // hide true stores 1, which isHideFamiliarRank reads as hidden; false stores 0.
        this.showIntimacy = hide ? 1 : 0;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("showIntimacy", this.showIntimacy);
        editor.apply();
    }

    public boolean isHideFamilyRank() {
        //0不隐藏，1隐藏
        return this.showChatRoomRank == 1;
    }

    public void updateHideFamilyRank(boolean hide) {
        this.showChatRoomRank = hide ? 1 : 0;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("showChatRoomRank", this.showChatRoomRank);
        editor.apply();
    }

    public boolean isHideLocation() {
        //0不隐藏，1隐藏
        return this.hideLocation == 1;
    }

    public void updateHideLocation(boolean hide) {
        this.hideLocation = hide ? 1 : 0;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("hideLocation", this.hideLocation);
        editor.apply();
    }

    public boolean isHideRank() {
        //0不隐藏，1隐藏
        return this.rankHide == 1;
    }

    public void updateHideRank(boolean hide) {
        this.rankHide = hide ? 1 : 0;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("rankHide", this.rankHide);
        editor.apply();
    }


    public boolean isHideAngel() {
        return this.showAngel == 1;
    }


    /**
     * Only 1 counts as hidden in isHideAngel; false stores 2, and the default 0 also reads as
     * shown.
     */
    public void updateHideAngel(boolean hide) {
        this.showAngel = hide ? 1 : 2;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("showAngel", this.showAngel);
        editor.apply();
    }


    public boolean isHideLevel() {
        return this.showLevel == 1;
    }


    public void updateHideLevel(boolean hide) {
        // Same coding as updateHideAngel: 1 for hidden, 2 for shown, read by isHideLevel.
        this.showLevel = hide ? 1 : 2;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("showLevel", this.showLevel);
        editor.apply();
    }

    /**
     * showGift is set only by readFromFile, updateFromInfo or updateFromMap; only 1 means hidden.
     */
    public boolean isHideGift() {
        return this.showGift == 1;
    }

    public boolean isAvatarUnderReview() {
        return this.headPicStatus == AVATAR_STATUS_UNDER_REVIEW;
    }


    public boolean isHideFamiliarRank() {
        return this.showIntimacy == 1;
    }

    /**
     * 根据生日返回用户年龄
     */
    public int getAge() {
        // birthday must be in "yyyy-MM-dd" form, for example "1990-05-20", which DateUtil.getAge
        // turns into an age. A null or unparsable birthday throws inside the try, the catch
        // swallows it, and 0 is returned, so 0 also stands for an unknown age.
        Date birthDate;
        int age = 0;
        try {
            birthDate = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
            age = DateUtil.getAge(birthDate);
        } catch (Exception e) {
        }
        return age;
    }


    public boolean offlineRemind;

    public void updateOfflineRemind(boolean hide) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("offlineRemind", hide);
        editor.apply();
        this.offlineRemind = hide;
    }

    public boolean attention;

    public void updateAttention(boolean attention) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("attention", attention);
        editor.apply();
        this.attention = attention;
    }

    /**
     * 更新家族消息免打扰状态
     */
    public void updateDisturbedStatus() {
        // Toggles the flag: 0 becomes 1 and any other value, not only 1, becomes 0.
        int flag;
        if (hideFamilyNotify == 0) {
            flag = 1;
        } else {
            flag = 0;
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("hideFamilyNotify", flag);
        editor.apply();
        hideFamilyNotify = flag;
    }

    /**
     * Code 2 means female; sex defaults to 1 in readFromFile and after logout.
     */
    public boolean isFemale() {
        return sex == 2;
    }

    /**
     * Compares with the singleton's fid, not this object's; a null or empty argument never
     * matches, even when fid itself is empty.
     */
    public boolean isFid(String otherFid) {
        if (TextUtils.isEmpty(otherFid))
            return false;
        return otherFid.equals(getInstance().fid);
    }

    public void updateVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("vipLevel", vipLevel);
        editor.apply();
    }

    /**
     * Like the clean flag, this key exists only in the file; no field mirrors it and readFromFile
     * does not read it.
     */
    private static final String KEY_NET_EASE_UPLOADED = "uploadNetEaseToken";

    public void setHasUploadNetEaseToken(boolean hasUpload) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_NET_EASE_UPLOADED, hasUpload);
        editor.apply();
    }

    public boolean hasUploadNetEaseToken() {
        return mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE).getBoolean(KEY_NET_EASE_UPLOADED, false);
    }

    /**
     * 更新主播等级
     * @param isIdVerifiedModerator  是否认证主播等级
     */
    public void updateIsIdVerifiedModerator(boolean isIdVerifiedModerator) {
        this.isIdVerifiedModerator = isIdVerifiedModerator;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("cf_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isIdVerifiedModerator", String.valueOf(isIdVerifiedModerator));
        editor.apply();
    }

    /**
     * Restored by readFromFile from the key "username".
     */
    public String account;
    /**
     * Kept through ShareUtilsKt rather than in the "cf_user" file.
     */
    @SerializedName("guestFid")
    public String guestFid;
    public int charmLevel;//魅力等级
    public int wealthLevel;//财富等级
    public boolean isHideBindPhone;//是否隐藏绑定手机号
    public boolean isAuthMobile;//是否绑定手机号
    public int registerType;//注册类型
    public String bindedMobile;//显示绑定的手机号，
    @SerializedName("autoCallStatus")
    public boolean autoCallStatus=true;//是否展示 自动打招呼人数统计, 默认true

    public int showChatRoomRank;//是否隐藏组排行 0不隐藏，1隐藏
    public int hideLocation;//是否隐藏地区 0不隐藏，1隐藏
    public boolean datumStatus;//是否展示 完善头像提示
    public boolean completeAllTask;//是否分配了 加入家族任务
    public String verifyBean;
    public String baseInfoBean;// momentBean, baseInfoBean, verifyBean, processOfFillingData  用于记录本地是否展示气泡
    public String momentBean; // moment 动态
    public String  processOfFillingData; // 每单完成提示 时长用的
    public int      canCheckout;
    public int      notifyCheckout;
    /**
     * Private, so code outside this class reaches showIntimacy, showAngel, showGift and showLevel
     * only through the is and update methods, although updateFromMap can still set them by
     * reflection.
     */
    private int     showIntimacy;
    private int     showAngel;

    private int     showGift;
    private int     showLevel;
    public boolean  showRelatedMobile;//展示关联手机号
    @SerializedName("profile")
    public IndividualResumeProfile profile;
    public boolean  isIdVerifiedModerator;  // 用于判断是否展示个人主页主播中心
    public boolean  isFirstInMakeFriend;
    public double   latitude;
    public double   longitude;
    @SerializedName("showCleaned")
    public boolean  showCleaned;

}
