/*
 * Builds and sends the account network calls: SMS, password, OAuth and login-token sign-in,
 * verification-code requests, phone binding, profile, location and config requests. Each public
 * method returns a cold Observable that creates its request object inside fromCallable at
 * subscription time and hands it to ApiClient's execute (or executeGet for one call). The reply is
 * then either parsed into a typed body whose data field is emitted, or only passed through
 * ResponseCheck, and most chains also apply ResultTransformer and a LoggingObserver keyed by the
 * request path. Methods that send a mobile number RSA-encrypt it with the key stored in
 * ObjectCache under "public_key", so that key must be cached before they are subscribed.
 */
package com.lormedex.user.login;

import android.text.TextUtils;

import com.lormedex.calridex.response.LoginResponse;
import com.lormedex.user.repository.model.MobileInfo;
import com.lormedex.user.repository.request.AccountLoginRequest;
import com.lormedex.user.repository.request.LocationRequest;
import com.lormedex.user.login.request.MobileInfoRequest;
import com.lormedex.user.repository.request.MobileLoginRequest;
import com.lormedex.user.login.request.QueryParamRequest;
import com.lormedex.user.repository.request.SendVcodeRequest;
import com.lormedex.user.login.request.SingleParamRequest;
import com.lormedex.user.repository.request.ThirdPartyBindRequest;
import com.lormedex.user.repository.request.ThirdPartyLoginRequest;
import com.lormedex.user.repository.request.TokenLoginRequest;
import com.lormedex.user.repository.request.VerifyCodeRequest;
import com.lormedex.user.oauth.OAuthResult;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.LoggingObserver;
import com.gj.basemodule.utils.ObjectCache;
import com.gj.basemodule.utils.RsaUtils;

import io.reactivex.Observable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ResponseCheck;
import tv.zenlemex.core.network.response.ResponseParser;
import tv.zenlemex.core.rx.ResultTransformer;

public class UserAccountApi {
    /**
     * Created eagerly when the class loads; it is the only field, so every caller of getInstance
     * shares one stateless object.
     */
    private static final UserAccountApi instance = new UserAccountApi();

    /**
     * Private so that getInstance is the only way to obtain the API.
     */
    private UserAccountApi() {}

    public static UserAccountApi getInstance() {
        return instance;
    }

    /**
     * 短信登录请求
     */
    public Observable<LoginResponse> login(String mobile, String vcode, String token) {
        // Nothing runs until subscription, and each subscription builds a fresh request, so
        // resubscribing (for a retry) sends the call again. Any exception while building the
        // request reaches the subscriber as onError instead of being thrown from login. The parsed
        // LoginResponse body is emitted, not the whole HTTP wrapper.
        return Observable.fromCallable(() -> {
            MobileLoginRequest request = new MobileLoginRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.smsLoginPath);
            // The mobile number is encrypted with the public key read from ObjectCache each time a
            // request is built. The vcode and the NetEase token are sent as given.
            request.mobile = RsaUtils.encryptWithPublicKey((String) ObjectCache.get("public_key"), mobile);
            request.vcode = vcode;
            request.netEaseToken = token;
            return request;
        }).flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseParser<>(LoginResponse.class))
                .compose(new ResultTransformer<>())
                .map(httpResponse -> httpResponse.data);
    }

    /**
     * 获取登录用户信息接口
     */
    public Observable<ApiResponse> fetchUserInfo() {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.logoutPath);

            return request;
        }).flatMap(ApiClient.getInstance()::execute).compose(new ResponseCheck()).compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiPaths.logoutPath));
    }

    /**
     * 注册接口
     */
    public Observable<LoginResponse> register(String nickName, String password, String token) {
        // Posts to the same path constant used for account login, with the caller's nickName
        // placed in the username field.
        return Observable.fromCallable(() -> {
            AccountLoginRequest request = new AccountLoginRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.loginPath);
            request.username = nickName;
            // The password is sent as given; only mobile numbers are encrypted in this class.
            request.password = password;
            request.netEaseToken = token;
            // Always true for this call; callers have no parameter to change it.
            request.remember = true;
            return request;
        }).flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseParser<>(LoginResponse.class))
                .compose(new ResultTransformer<>())
                .map(httpResponse -> httpResponse.data);
    }

    /**
     * 获取登录短信验证码
     */
    public Observable<ApiResponse> sendSmsCode(String mobile, String scene) {
        // Unlike the other code requests below, this one passes a caller-chosen scene, so the
        // server can tell the purpose of the code apart.
        return Observable.fromCallable(() -> {
            SendVcodeRequest request = new SendVcodeRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.sendVcodePath);
            request.mobile = RsaUtils.encryptWithPublicKey((String) ObjectCache.get("public_key"), mobile);
            request.scene = scene;
            return request;
        }).flatMap(ApiClient.getInstance()::execute).compose(new ResponseCheck()).compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiPaths.sendVcodePath));
    }

    /**
     * 找回手机密码发送短信验证码
     */
    public Observable<ApiResponse> requestPasswordReset(String mobile) {
        return Observable.fromCallable(() -> {
            SendVcodeRequest request = new SendVcodeRequest();
            // Same request type as sendSmsCode, but scene stays unset and the path selects the
            // reset-password flow.
            request.url = ApiPaths.serverUrl(ApiPaths.resetPasswordVcodePath);
            request.mobile = RsaUtils.encryptWithPublicKey((String) ObjectCache.get("public_key"), mobile);
            return request;
        }).flatMap(ApiClient.getInstance()::execute).compose(new ResponseCheck()).compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiPaths.resetPasswordVcodePath));
    }

    /**
     * 手机验证
     */
    public Observable<ApiResponse> requestMobileVerify(String mobile) {
        return Observable.fromCallable(() -> {
            SendVcodeRequest request = new SendVcodeRequest();
            // Differs from requestPasswordReset only in the path it posts to.
            request.url = ApiPaths.serverUrl(ApiPaths.mobileVerifyVcodePath);
            request.mobile = RsaUtils.encryptWithPublicKey((String) ObjectCache.get("public_key"), mobile);
            return request;
        }).flatMap(ApiClient.getInstance()::execute).compose(new ResponseCheck()).compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiPaths.mobileVerifyVcodePath));
    }

    /**
     * 手机换绑
     */
    public Observable<ApiResponse> requestMobileModifyCode(String mobile) {
        return Observable.fromCallable(() -> {
            SendVcodeRequest request = new SendVcodeRequest();
            // The path is a literal rather than an ApiPaths constant, and the logger below repeats
            // the same literal, so changing the endpoint means editing both strings.
            request.url = ApiPaths.serverUrl("/user/getMobileModifyVCode2");
            request.mobile = RsaUtils.encryptWithPublicKey((String) ObjectCache.get("public_key"), mobile);
            return request;
        }).flatMap(ApiClient.getInstance()::execute).compose(new ResponseCheck()).compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/user/getMobileModifyVCode2"));
    }

    /**
     * 手机绑定，手机换绑
     */
    public Observable<MobileInfo> bindMobileAccount(String code, String type) {
        // The endpoint and scene are picked at call time, not at subscription. For example, "bind"
        // posts to mobileBindPath with type "mf_bind", and "rebind" posts to the same path with
        // "mf_unbind". Any other value, including null, goes to verifyVcodePath with a null type.
        // TextUtils.equals accepts null without throwing.
        String url;
        String scene = null;
        if (TextUtils.equals(type, "bind")) {
            url = ApiPaths.serverUrl(ApiPaths.mobileBindPath);
            scene = "mf_bind";
        } else if (TextUtils.equals(type, "rebind")) {
            url = ApiPaths.serverUrl(ApiPaths.mobileBindPath);
            scene = "mf_unbind";
        } else {
            url = ApiPaths.serverUrl(ApiPaths.verifyVcodePath);
        }
        // The lambda can only capture effectively final locals, and url and scene are assigned in
        // branches, so final copies are taken here.
        String finalUrl = url;
        String finalScene = scene;
        // Here the data field is extracted before ResultTransformer runs, the reverse of the login
        // chains, so the transformer receives MobileInfo. The logger is keyed by the full URL
        // rather than a bare path.
        return Observable.fromCallable(() -> {
            VerifyCodeRequest request = new VerifyCodeRequest();
            request.url = finalUrl;
            request.vcode = code;
            request.type = finalScene;
            return request;
        }).flatMap(ApiClient.getInstance()::execute).compose(new ResponseParser<>(MobileInfo.class))
                .map(httpResponse -> httpResponse.data).compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(url));
    }

    /**
     * OAuth 用户登录
     */
    public Observable<LoginResponse> loginWithOAuth(OAuthResult result, String token) {
        // The OAuthResult accessors are read only when the Observable is subscribed. This sign-in
        // sends no refresh token; registerWithOAuth is the variant that adds one.
        return Observable.fromCallable(() -> {
            ThirdPartyLoginRequest request = new ThirdPartyLoginRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.oauthLoginPath);
            request.accessToken = result.accessToken();
            request.openId = result.openId();
            request.expiredIn = result.expiredIn();
            request.unionid = result.unionId();
            // Fixed scene value, shared with registerWithOAuth.
            request.scene = "social";
            request.netEaseToken = token;

            return request;
        }).flatMap(ApiClient.getInstance()::execute).compose(new ResponseParser<>(LoginResponse.class))
                .compose(new ResultTransformer<>()).map(httpResponse -> httpResponse.data);
    }

    /**
     * OAuth 绑定用户基本信息
     */
    public Observable<ApiResponse> bindOAuth(OAuthResult result, String token) {
        // Binding identifies the account by uid, not by the openId and unionId that the OAuth
        // login and register calls send.
        return Observable.fromCallable(() -> {
            ThirdPartyBindRequest request = new ThirdPartyBindRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.oauthBindPath);
            request.accessToken = result.accessToken();
            request.uid = result.uid();
            request.expiredIn = result.expiredIn();
            request.netEaseToken = token;

            return request;
        }).flatMap(ApiClient.getInstance()::execute).compose(new ResponseCheck()).compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiPaths.oauthBindPath));
    }

    /**
     * 使用登录令牌登录
     */
    public Observable<LoginResponse> loginWithSocialToken(String loginToken, String token) {
        return Observable.fromCallable(() -> {
            TokenLoginRequest request = new TokenLoginRequest();
            // The login token and the NetEase token are sent unchanged; no field here is
            // encrypted.
            request.loginToken = loginToken;
            request.netEaseToken = token;
            request.url = ApiPaths.serverUrl(ApiPaths.tokenLoginPath);

            return request;
        }).flatMap(ApiClient.getInstance()::execute).compose(new ResponseParser<>(LoginResponse.class))
                .compose(new ResultTransformer<>()).map(httpResponse -> httpResponse.data);
    }

    /**
     * 更新第三方账号授权信息
     */
    public Observable<ApiResponse> updateUserProfile(String accessToken, String openId, String refreshToken,
                                            String unionId, String expiredIn) {
        // Reuses the third-party login request type but fills only the authorization fields from
        // separate arguments; scene and netEaseToken are left unset. Only ResponseCheck is
        // applied, with no ResultTransformer, so the ApiResponse is emitted as it comes out of the
        // check.
        return Observable.fromCallable(() -> {
            ThirdPartyLoginRequest request = new ThirdPartyLoginRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.updateUserProfilePath);
            request.accessToken = accessToken;
            request.openId = openId;
            request.refreshToken = refreshToken;
            request.unionid = unionId;
            request.expiredIn = expiredIn;

            return request;
        }).flatMap(ApiClient.getInstance()::execute).compose(new ResponseCheck())
                .doOnEach(new LoggingObserver<>(ApiPaths.updateUserProfilePath));
    }

    /**
     * 提交单个参数（通过 executeGet 发送）
     */
    public Observable<ApiResponse> submitQueryParam(String param) {
        // The request goes through executeGet, not execute, and this is the only call in the class
        // that does.
        return Observable.fromCallable(() -> {
            QueryParamRequest request = new QueryParamRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.queryParamPath);
            request.param = param;

            return request;
        }).flatMap(ApiClient.getInstance()::executeGet).compose(new ResponseCheck()).compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiPaths.queryParamPath));
    }

    /**
     * 提交手机号相关信息，手机号加密后发送
     */
    public Observable<ApiResponse> submitMobileInfo(String mobile, String vcode, String password, int type) {
        // Combines the encrypted mobile with the plain vcode, password and integer type in one
        // request. The meaning of type is decided by the caller and the server.
        return Observable.fromCallable(() -> {
            MobileInfoRequest request = new MobileInfoRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.mobileInfoPath);
            request.mobile = RsaUtils.encryptWithPublicKey((String) ObjectCache.get("public_key"), mobile);
            request.vcode = vcode;
            request.password = password;
            request.type = type;

            return request;
        }).flatMap(ApiClient.getInstance()::execute).compose(new ResponseCheck()).compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiPaths.mobileInfoPath));
    }

    /**
     * 提交单个参数
     */
    public Observable<ApiResponse> submitParam(String param) {
        // Same shape as submitQueryParam but sent through execute to a different path.
        return Observable.fromCallable(() -> {
            SingleParamRequest request = new SingleParamRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.paramPath);
            request.param = param;

            return request;
        }).flatMap(ApiClient.getInstance()::execute).compose(new ResponseCheck()).compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiPaths.paramPath));
    }

    /**
     * OAuth 用户注册，附带 refreshToken
     */
    public Observable<LoginResponse> registerWithOAuth(OAuthResult result, String token) {
        // Same fields as loginWithOAuth plus the refresh token, posted to the OAuth register path.
        return Observable.fromCallable(() -> {
            ThirdPartyLoginRequest request = new ThirdPartyLoginRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.oauthRegisterPath);
            request.accessToken = result.accessToken();
            request.openId = result.openId();
            request.refreshToken = result.refreshToken();
            request.unionid = result.unionId();
            request.expiredIn = result.expiredIn();
            request.scene = "social";
            request.netEaseToken = token;

            return request;
        }).flatMap(ApiClient.getInstance()::execute).compose(new ResponseParser<>(LoginResponse.class))
                .compose(new ResultTransformer<>()).map(httpResponse -> httpResponse.data);
    }

    /**
     * 刷新位置数据
     */
    public Observable<ApiResponse> updateLocation(double longitude, double latitude) {
        // The arguments come longitude first, while the request fields are lat then lng. For
        // example, updateLocation(120.0, 30.0) sends lat 30.0 and lng 120.0, so callers must keep
        // that order.
        return Observable.fromCallable(() -> {
            LocationRequest request = new LocationRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.locationPath);
            request.lat = latitude;
            request.lng = longitude;

            return request;
        }).flatMap(ApiClient.getInstance()::execute).compose(new ResponseCheck()).compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiPaths.locationPath));
    }

    /**
     * 获取应用配置
     */
    public Observable<ApiResponse> fetchAppConfig() {
        // The request carries only the URL; ResponseCheck validates the reply, and the raw
        // ApiResponse is emitted for the caller to read the config from.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.appConfigPath);

            return request;
        }).flatMap(ApiClient.getInstance()::execute).compose(new ResponseCheck()).compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiPaths.appConfigPath));
    }
}
