/*
 * Builds account and profile requests for the server and returns each one as an RxJava Observable.
 * Most methods use the same chain: fromCallable builds a request with its URL, flatMap passes it
 * to the shared ApiClient, a parser turns the reply into a typed response, map unwraps its data,
 * ResultTransformer is applied and LoggingObserver logs under the path. The request is built
 * inside fromCallable, so nothing is built or sent until subscription, and each subscription sends
 * it again. getMyInfo, getConfig and the five-argument modifyUserInfo that takes a File also write
 * their results into shared singletons. The login, verification-code and phone-binding methods
 * near the end only forward their arguments to UserAccountApi.
 */
package com.zenlemex.login.http;

import android.text.TextUtils;

import com.lormedex.calridex.response.LoginResponse;
import com.lormedex.user.oauth.OAuthResult;
import com.lormedex.user.login.UserAccountApi;
import com.lormedex.user.repository.model.MobileInfo;
import com.lormedex.user.repository.request.AccountLoginRequest;
import com.lormedex.user.repository.request.UpdateUserInfoRequest;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.LoggingObserver;
import com.gj.basemodule.network.model.UploadResult;
import com.gj.basemodule.utils.ObjectCache;
import com.gj.basemodule.utils.RsaUtils;
import com.zenlemex.login.http.request.RegisterChatRequest;
import com.zenlemex.login.model.CompleteUserResult;
import com.zenlemex.login.model.GetNicknameRequest;
import com.zenlemex.login.model.MFConfig;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.rx.ResultTransformer;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.BaseResponseParser;
import tv.zenlemex.core.network.response.ListResponseParser;
import tv.zenlemex.core.network.response.ObjectResponseParser;

public class LoginRepository {
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static LoginRepository instance;

    private LoginRepository() {
    }

    /**
     * Returns the shared instance and creates it only when none exists yet.
     */
    public static LoginRepository getInstance() {
        if (instance == null) {
            instance = new LoginRepository();
        }
        return instance;
    }

    //获取用户信息 并保存
    public Observable<UserInfoConfig> getMyInfo() {
        return Observable.fromCallable(() -> {
                    // This request carries only its URL, so the post has no extra body fields.
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.serverUrl(ApiPaths.userGetMyInfoPath);
                    return request;
                }).flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseParser<>(UserInfoConfig.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnNext(userInfoConfig -> {
                    // Copies the fetched fields into the shared UserInfoConfig, so other code can
                    // read them without sending another request.
                    UserInfoConfig.getInstance().updateFromInfo(userInfoConfig);
                })
                .doOnNext(userInfoConfig -> {
                    // The flag is only ever set to true here, so a reply with showCleaned false
                    // leaves an earlier true value in place.
                    if (userInfoConfig.showCleaned) {
                        UserInfoConfig.getInstance().updateNeedShowClean(true);
                    }
                })
                .doOnEach(new LoggingObserver(ApiPaths.userGetMyInfoPath));
    }

    //获取配置 并保存
    public Observable<MFConfig> getConfig() {
        // The same chain as getMyInfo, except this request is sent with get rather than post.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.serverUrl(ApiPaths.indexConfigPath);
                    return request;
                }).flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseParser<>(MFConfig.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnNext(mfConfig -> {
                    // Stores the fetched config in the shared MFConfig instance before subscribers
                    // receive it.
                    MFConfig.getInstance().updateInfo(mfConfig);
                })
                .doOnEach(new LoggingObserver(ApiPaths.indexConfigPath));
    }

    //提交注册信息
    public Observable<ApiResponse> register(String mobile, String password, String netEasyToken) {
        return Observable.fromCallable(() -> {
            RegisterChatRequest request = new RegisterChatRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.userRegisterPath);
            // The password is encrypted with the RSA public key cached under "public_key", so that
            // key must already be in ObjectCache when the request is built, and the plain password
            // never goes into the request.
            request.password = RsaUtils.encryptWithPublicKey((String) ObjectCache.get("public_key"), password);
            request.mobile = mobile;
            request.netEaseToken = netEasyToken;
            return request;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new BaseResponseParser())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver(ApiPaths.userRegisterPath));
    }

    //更新用户信息
    public Observable<UploadResult> modifyUserInfo(String nickName, int gender, String desc, String birthday, File file) {
        // Sent with upload instead of post because the request can carry the head picture file.
        return Observable.fromCallable(() -> {
            UpdateUserInfoRequest request = new UpdateUserInfoRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.userUpdateInfoPath);
            request.nickname = nickName;
            request.sex = gender;
            request.birthday = birthday;
            request.desc = desc;
            // The File is passed through as given, with no check that it exists, unlike the other
            // overload.
            request.headPic = file;
            // The scene is fixed to "social" for this endpoint.
            request.scene = "social";
            return request;
        }).flatMap(ApiClient.getInstance()::upload)
                .compose(new ObjectResponseParser<>(UploadResult.class))
                .map(response -> {
                    // Saves the returned fileUrl in the shared UserInfoConfig field
                    // processOfFillingData before passing the data on, which assumes response.data
                    // is not null.
                    UserInfoConfig.getInstance().processOfFillingData = response.data.fileUrl;
                    return response.data;
                })
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver(ApiPaths.userUpdateInfoPath));
    }

    //完善用户资料（可带邀请码和头像）
    public Observable<CompleteUserResult> modifyUserInfo(String nickName, int gender, String birthday, String filePath, String inviteCode) {
        return Observable.fromCallable(() -> {
            UpdateUserInfoRequest request = new UpdateUserInfoRequest();
            // Uses a different path from the other overload, adds an invite code and takes the
            // picture as a path instead of a File.
            request.url = ApiPaths.serverUrl(ApiPaths.userMfUpdateInfoPath);
            request.nickname = nickName;
            request.sex = gender;
            request.birthday = birthday;
            request.inviteCode = inviteCode;
            // headPic is set only when the path is non-empty and the file exists, so an empty path
            // or a deleted file sends the other fields with no picture instead of failing.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    request.headPic = file;
                }
            }
            return request;
        }).flatMap(ApiClient.getInstance()::upload)
                .compose(new ObjectResponseParser<>(CompleteUserResult.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver(ApiPaths.userMfUpdateInfoPath));
    }

    //获取随机昵称
    public Observable<List<String>> getRandomNickname(int gender) {
        return Observable.fromCallable(() -> {
            GetNicknameRequest request = new GetNicknameRequest();
            // This path is written as a literal rather than an ApiPaths constant, and the same
            // literal is used as the logging tag below.
            request.url = ApiPaths.serverUrl("/mf/user/nicknameList");
            request.sex = gender;
            return request;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseParser<>(String.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver("/mf/user/nicknameList"));
    }

    //账号登录
    public Observable<LoginResponse> login(String account, String password, String netEaseToken) {
        return Observable.fromCallable(() -> {
            AccountLoginRequest request = new AccountLoginRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.loginPath);
            request.username = account;
            // The password is encrypted the same way as in register, so this also needs
            // "public_key" to be in ObjectCache.
            request.password = RsaUtils.encryptWithPublicKey((String) ObjectCache.get("public_key"), password);
            // remember is always sent as true from this method.
            request.remember = true;
            request.netEaseToken = netEaseToken;
            return request;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseParser<>(LoginResponse.class))
                .compose(new ResultTransformer<>())
                .map(response -> response.data);
    }

    //jiguang登录
    public Observable<LoginResponse> jiguangLogin(String thirdSdkToken, String netEaseToken) {
        // Forwards the token from the third-party SDK and the NetEase token to UserAccountApi
        // unchanged.
        return UserAccountApi.getInstance().loginWithSocialToken(thirdSdkToken, netEaseToken);
    }

    //weibo登录
    public Observable<ApiResponse> weiboLogin(OAuthResult oAuthResult, String netEaseToken) {
        return UserAccountApi.getInstance().bindOAuth(oAuthResult, netEaseToken);
    }

    //微信登录
    public Observable<LoginResponse> wechatLogin(OAuthResult oauth, String netEaseToken) {
        return UserAccountApi.getInstance().registerWithOAuth(oauth, netEaseToken);
    }

    //qq登录
    public Observable<LoginResponse> qqLogin(OAuthResult oauth, String netEaseToken) {
        return UserAccountApi.getInstance().loginWithOAuth(oauth, netEaseToken);
    }

    //快速登录/注册
    public Observable<LoginResponse> loginQuick(String mobile, String verifyCode, String netEaseToken) {
        // Takes a mobile number and a verification code instead of a password, and forwards both
        // to UserAccountApi's register.
        return UserAccountApi.getInstance().register(mobile, verifyCode, netEaseToken);
    }

    //注册获取验证码
    public Observable<ApiResponse> getRegisterVerifyCode(String mobile) {
        // Forwards only the mobile number to requestPasswordReset.
        return UserAccountApi.getInstance().requestPasswordReset(mobile);
    }

    //校验验证码
    public Observable<ApiResponse> checkRegisterVerifyCode(String verifyCode) {
        // Only the code is sent, with no mobile number.
        return UserAccountApi.getInstance().submitQueryParam(verifyCode);
    }

    //修改密码获取验证码
    public Observable<ApiResponse> getModifyPasswordVerifyCode(String mobile) {
        return UserAccountApi.getInstance().requestMobileModifyCode(mobile);
    }

    //绑定手机获取验证码
    public Observable<ApiResponse> getBindPhoneVerifyCode(String mobile, String token) {
        // Unlike the other code requests, this one also passes a token.
        return UserAccountApi.getInstance().sendSmsCode(mobile, token);
    }

    //绑定新的手机号码
    public Observable<MobileInfo> bindOrRebindMobile(String code, String token) {
        // Returns the MobileInfo from UserAccountApi for the code and token.
        return UserAccountApi.getInstance().bindMobileAccount(code, token);
    }
}
