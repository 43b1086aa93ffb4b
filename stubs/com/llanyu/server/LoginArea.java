/*
 * Stand-in server (see StandInServer): the account area: SMS codes, sign-in by phone and code or by
 * account and password, registration, the signed-in user's profile, new-user setup and phone
 * binding, the password reset, deleting the account (by a code sent to its own number). Phone numbers and passwords come RSA-encrypted with the app's public key
 * (res/raw/public_key); this area holds the matching private key. An SMS code is not sent
 * anywhere: it is kept here and printed to the server log (and readable through lastCode).
 */
package com.llanyu.server;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class LoginArea extends ApiArea {

    /** Error codes of this area, as the app's messages take them. */
    public static final int WRONG_CODE = 1001;
    public static final int WRONG_PASSWORD = 1002;
    public static final int MOBILE_TAKEN = 1003;
    public static final int BAD_MOBILE = 1004;

    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAL3rk8KpzX60yknGohmkPa54njk5Yqhl06lVU0veu/oYy3xROBGekslYAOkfJN37KRaOVYHmk9UevKQEqg3v8ZLZatiW6KIpbrTHAZxH8Xlo2NN6f44rrU8eLnWlBB4a6e1dLofxp1RZ98xEjj02qc2ST6VHM+rTygsa3rXuKNwhAgMBAAECgYEAhUNiITvI59mv/+iTIe7vIRed3oV3xrX8uVsX4aret/TiA89xyls8oG9R5EJoOiLch+lD8qx6mxbAQ07KjJELLkwDgzrehfh98YPWsIVv4mUqeDR9v2WJL9dhU2BAfrG1GBl/aQ6xb9Of/Bg9j+Yu/VXtFGvw2q4q4srDItY/UakCQQDmoXdsiG4qSy3itZPu0sGXMMlLZW/nHv0PO3YL6UagTtIsAiD8Dmj2cyQARYhreoNJqVVEeW9vs9/OikQiOtG7AkEA0s+1MLwNbz7nqw6PjntuKbKnYIlVqZ1JsZjEBfjbJA1/Bpm2AkmCmjg/Vx/VS3Pa3M4dMLFh2CMI1G4cNt6N0wJAWt63zT2cGnHwrGja1riXqliAl4JqKuhc0Qmeo2bQew1TZh+Ym3eaB7CqOKks7Rwian2bqRUnwR1gS2LTIaGHTQJANB0GtKJ4S7zoNkAmOtnGdOZmPBYXKBPq6M1UAAnx2mq/sRkEhnI3p/opplcHOlzMiPMnAieHgY+/mgwSS3oe4wJBAIGqD4uTeY53vj1oaO8rA2S6ruYkcCZ2wPGJtWmdEON/dEDG/SAdSb2H0QcWByLIG7MybVzSOkKvq5dCogTgrGY=";
    private static final String[] NAME_HEADS = {"清风", "晚星", "小鹿", "云朵", "柠檬", "橘子", "星河", "南风"};
    private static final String[] NAME_TAILS = {"不语", "同学", "酱", "仔", "呀", "的猫", "少年", "姑娘"};
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The area's data: codes sent (by phone number), accounts by phone number, and by session the
     * phone number that last got a code and the one whose code the session has checked.
     */
    public static final class Data {
        final Map<String, String> codes = new ConcurrentHashMap<>();
        final Map<String, Long> byMobile = new ConcurrentHashMap<>();
        final Map<String, String> codeSentTo = new ConcurrentHashMap<>();
        final Map<String, String> checked = new ConcurrentHashMap<>();
    }

    static Data data(Store store) {
        return store.area("login", Data::new);
    }

    /** The last SMS code sent to a phone number, or null. */
    public static String lastCode(Store store, String mobile) {
        return data(store).codes.get(mobile);
    }

    /** The account of a phone number, or null. */
    public static Store.Account account(Store store, String mobile) {
        Long uid = data(store).byMobile.get(mobile);
        return uid == null ? null : store.account(uid);
    }

    /** Makes an account that signs in with the phone number and password. */
    public static Store.Account createAccount(Store store, String mobile, String password) {
        Store.Account account = store.createAccount();
        account.profile.put("mobile", mobile);
        if (password != null) {
            account.profile.put("password", password);
        }
        account.profile.put("nickname", "");
        account.profile.put("headPic", "");
        account.profile.put("sex", 0);
        account.profile.put("coin", "0");
        account.profile.put("updateInfo", false);
        data(store).byMobile.put(mobile, account.uid);
        return account;
    }

    @Override
    protected void routes(Router router) {
        // SMS codes: sign-in (ApiPaths.mobileVerifyVcodePath), binding (sendVcodePath), password
        // reset (resetPasswordVcodePath), changing the phone number
        for (String path : new String[]{"/mf/mobile/verifyVcode", "/mf/send/vcode", "/mf/reset/passwordVcode", "/user/getMobileModifyVCode2"}) {
            router.on(path, LoginArea::sendCode);
        }
        // deleting the account (sendLockSmsPath, lockAccountPath)
        router.on("/mf/send/lockSms", LoginArea::sendLockCode);
        router.on("/mf/lock/account", LoginArea::lockAccount);
        // sign-in by phone and code (smsLoginPath): a new number gets a new account
        router.on("/mf/sms/login", call -> {
            String mobile = mobile(call);
            checkCode(call, mobile, call.requireParam("vcode"));
            Long uid = data(call.store).byMobile.get(mobile);
            Store.Account account = uid == null ? createAccount(call.store, mobile, null) : call.store.account(uid);
            call.signIn(account);
            return new HashMap<String, Object>();
        });
        // sign-in by account (the phone number) and password (loginPath)
        router.on("/mf/login/index", call -> {
            String mobile = decrypt(call.requireParam("username"));
            String password = decrypt(call.requireParam("password"));
            Long uid = data(call.store).byMobile.get(mobile);
            Store.Account account = uid == null ? null : call.store.account(uid);
            if (account == null || !password.equals(account.profile.get("password"))) {
                throw new ApiError(WRONG_PASSWORD, "账号或密码错误");
            }
            call.signIn(account);
            return new HashMap<String, Object>();
        });
        // registration with phone and password (userRegisterPath)
        router.on("/mf/user/register", call -> {
            String mobile = mobile(call);
            String password = decrypt(call.requireParam("password"));
            if (data(call.store).byMobile.containsKey(mobile)) {
                throw new ApiError(MOBILE_TAKEN, "该手机号已注册");
            }
            call.signIn(createAccount(call.store, mobile, password));
            return null;
        });
        // the signed-in user (userGetMyInfoPath)
        router.on("/mf/user/getMyInfo", call -> profile(call.store, call.requireLogin()));
        // suggested nicknames
        router.on("/mf/user/nicknameList", call -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                names.add(NAME_HEADS[RANDOM.nextInt(NAME_HEADS.length)] + NAME_TAILS[RANDOM.nextInt(NAME_TAILS.length)]);
            }
            return names;
        });
        // new-user setup and profile changes (userMfUpdateInfoPath, userUpdateInfoPath)
        router.on("/mf/user/mfUpdateInfo", LoginArea::updateInfo);
        router.on("/mf/user/updateInfo", LoginArea::updateInfo);
        // binding a phone number (mobileBindPath) or checking a code (verifyVcodePath)
        router.on("/mf/mobile/bind", LoginArea::bindMobile);
        router.on("/mf/verify/vcode", LoginArea::bindMobile);
        // checking the code sent to this session's number (queryParamPath: param = the code), as
        // registration and the password reset do before going on
        router.on("/mf/query/param", call -> {
            String mobile = data(call.store).codeSentTo.get(call.session.id);
            if (mobile == null) {
                throw new ApiError(WRONG_CODE, "请先获取验证码");
            }
            checkCode(call, mobile, call.requireParam("param"));
            data(call.store).checked.put(call.session.id, mobile);
            return null;
        });
        // the new password for the checked number (paramPath: param = the encrypted password)
        router.on("/mf/param/index", call -> {
            String mobile = data(call.store).checked.remove(call.session.id);
            if (mobile == null) {
                throw new ApiError(WRONG_CODE, "请先获取验证码");
            }
            Long uid = data(call.store).byMobile.get(mobile);
            if (uid == null) {
                throw new ApiError(BAD_MOBILE, "该手机号未注册");
            }
            call.store.account(uid).profile.put("password", decrypt(call.requireParam("param")));
            return null;
        });
    }

    /** The code that confirms deleting the account, sent only to the account's own number. */
    private static Object sendLockCode(Call call) throws Exception {
        Store.Account account = call.requireLogin();
        if (!mobile(call).equals(account.profile.get("mobile"))) {
            throw new ApiError(BAD_MOBILE, "请输入本账号绑定的手机号");
        }
        return sendCode(call);
    }

    /** Deletes the account with the code sent to its number: the number signs in as a new user, the session ends. */
    private static Object lockAccount(Call call) throws Exception {
        Store.Account account = call.requireLogin();
        String mobile = String.valueOf(account.profile.get("mobile"));
        checkCode(call, mobile, call.requireParam("vcode"));
        data(call.store).byMobile.remove(mobile, account.uid);
        call.store.endSession(call.session);
        return null;
    }

    private static Object sendCode(Call call) throws Exception {
        String mobile = mobile(call);
        String code = String.format("%04d", RANDOM.nextInt(10000));
        data(call.store).codes.put(mobile, code);
        data(call.store).codeSentTo.put(call.session.id, mobile);
        if (call.session.uid != 0) {
            Store.Account account = call.store.account(call.session.uid);
            if (account != null) {
                account.profile.put("pendingMobile", mobile);
            }
        }
        System.out.println("[stand-in sms] " + mobile + ": " + code);
        return null;
    }

    private static Object updateInfo(Call call) throws Exception {
        Store.Account account = call.requireLogin();
        String nickname = call.param("nickname");
        if (nickname != null) {
            if (nickname.trim().isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAMS, "请输入昵称");
            }
            account.profile.put("nickname", nickname.trim());
        }
        if (call.param("sex") != null) {
            account.profile.put("sex", (int) call.longParam("sex", 0));
        }
        for (String field : new String[]{"birthday", "desc"}) {
            if (call.param(field) != null) {
                account.profile.put(field, call.param(field));
            }
        }
        // desc is the signature the edit page sends (MineApi.updateUserInfo)
        if (call.param("desc") != null) {
            account.profile.put("signature", call.param("desc"));
        }
        if (call.files.containsKey("headPic")) {
            account.profile.put("headPic", call.store.upload("/upload/head/" + account.uid + ".jpg", call.files.get("headPic")));
        }
        account.profile.put("updateInfo", true);
        Map<String, Object> result = new HashMap<>();
        result.put("headPic", account.profile.get("headPic"));
        result.put("fileUrl", account.profile.get("headPic"));
        result.put("processOfFillingData", MineArea.fillProgress(account).get("processOfFillingData"));
        return result;
    }

    private static Object bindMobile(Call call) throws Exception {
        Store.Account account = call.requireLogin();
        String mobile = (String) account.profile.get("pendingMobile");
        if (mobile == null) {
            throw new ApiError(WRONG_CODE, "请先获取验证码");
        }
        checkCode(call, mobile, call.requireParam("vcode"));
        Data data = data(call.store);
        Long owner = data.byMobile.get(mobile);
        if (owner != null && owner != account.uid) {
            throw new ApiError(MOBILE_TAKEN, "该手机号已绑定其他账号");
        }
        data.byMobile.remove(String.valueOf(account.profile.get("mobile")));
        data.byMobile.put(mobile, account.uid);
        account.profile.put("mobile", mobile);
        account.profile.remove("pendingMobile");
        Map<String, Object> result = new HashMap<>();
        result.put("mobile", mobile);
        return result;
    }

    /** The profile as UserInfoConfig reads it, with the counts of followers and followed, the coins, the real-name state and the family. */
    static Map<String, Object> profile(Store store, Store.Account account) {
        Map<String, Object> map = new HashMap<>(account.profile);
        map.remove("password");
        map.remove("pendingMobile");
        map.put("id", String.valueOf(account.uid));
        map.put("fuid", String.valueOf(account.uid)); // the ID the me page shows
        if (account.profile.get("mobile") != null) map.put("bindedMobile", account.profile.get("mobile")); // the bound number
        map.put("processOfFillingData", MineArea.fillProgress(account).get("processOfFillingData")); // the edit page's progress
        Map<Long, java.util.Set<Long>> follows = LiveArea.follows(store);
        map.put("fansNum", follows.values().stream().filter(set -> set.contains(account.uid)).count());
        map.put("attentionNum", follows.getOrDefault(account.uid, java.util.Set.of()).size());
        map.put("mf_coin", GiftArea.coin(account));
        // the real-name check (1 passed; -2 not begun, the app's step to the check page) and the
        // family the user belongs to ("0": none)
        map.putIfAbsent("identityVerifyStatus", FriendsArea.intOf(account.profile.get("identityVerify")) == 1 ? 1 : -2);
        FamilyArea.Family family = FamilyArea.familyOf(store, account.uid);
        map.put("fid", family == null ? "0" : family.fid);
        // a woman without an avatar is asked for one (the main screen opens the avatar upload), as the
        // new-user setup asks her
        Object headPic = account.profile.get("headPic");
        map.put("needPic", "2".equals(String.valueOf(account.profile.get("sex"))) && (headPic == null || "".equals(headPic)));
        return map;
    }

    private static String mobile(Call call) throws ApiError {
        String mobile = decrypt(call.requireParam("mobile"));
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(BAD_MOBILE, "手机号格式不正确");
        }
        return mobile;
    }

    private static void checkCode(Call call, String mobile, String code) throws ApiError {
        Data data = data(call.store);
        if (code == null || !code.equals(data.codes.get(mobile))) {
            throw new ApiError(WRONG_CODE, "验证码错误");
        }
        data.codes.remove(mobile);
    }

    /** Decrypts a value that the app encrypted with its public key; a plain value stays as it is. */
    static String decrypt(String value) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }
}
