/*
 * Builds RxJava request pipelines for startup data: push registration, device reporting and
 * activation, base and extra config, level icons, version info, medals, beauty models and token
 * reporting. Each public method wraps a request object carrying an ApiPaths URL and sends it
 * through the shared ApiClient. It validates the reply with ResponseChecker or parses it with
 * ResponseParser, then logs through LoggingObserver, and several also apply ResultTransformer. The
 * two device methods first obtain an OAID through a ReplaySubject, and some pipelines write their
 * results into the AppConfig singleton as a side effect.
 */
package com.lormedex.user.login;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lormedex.user.repository.bean.UpdateInfo;
import com.lormedex.user.repository.model.UpgradeInfo;
import com.lormedex.user.repository.request.DeviceIdRequest;
import com.lormedex.user.repository.request.DeviceInfoRequest;
import com.lormedex.user.repository.request.PushRegisterRequest;
import com.lormedex.user.repository.request.TokenRequest;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.AppLevelIcon;
import com.gj.basemodule.model.MedalConfig;
import com.gj.basemodule.model.SenseModel;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.LoggingObserver;
import com.gj.basemodule.utils.RsaUtils;
import com.gj.basemodule.utils.DeviceInfo;
import com.gj.basemodule.utils.ObjectCache;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tv.zenlemex.core.rx.ResultTransformer;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.exception.RetryWithDelay;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.HttpResponse;
import tv.zenlemex.core.network.response.ResponseChecker;
import tv.zenlemex.core.network.response.ResponseParser;
import tv.zenlemex.core.util.UiUtils;

public class ConfigRepository {

    /**
     * Eagerly created single instance; the class has no instance fields, so any state lives in
     * AppConfig, ObjectCache and the SDKs it calls.
     */
    private static final ConfigRepository INSTANCE = new ConfigRepository();

    public static ConfigRepository getInstance() {
        return INSTANCE;
    }

    /**
     上报极光注册ID
     */
    public Observable<ApiResponse> reportJgId() {
        // The registration id is read in map, before the network call. When buildPushRequest
        // throws, retryWhen with RetryWithDelay(3, 5) resubscribes from just() and rereads the id.
        // Errors from the post itself occur downstream of retryWhen, so it does not resubscribe
        // for them.
        return Observable.just("startReportJgId")
                .map(s ->
                        buildPushRequest(s)
                )
                .retryWhen(new RetryWithDelay(3, 5))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseChecker())
                .doOnNext(response ->
                        onJgReported(response)
                )
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.reportJPushRegistrationIdPath));
    }

    private static PushRegisterRequest buildPushRequest(String event) throws Exception {
        String registerId = JPushInterface.getRegistrationID(UiUtils.getContext());
        Logger.debug("MdidManager", "上报$registerId:" + registerId);
        // An empty id fails the stream here, which is what lets the retry step in reportJgId run
        // the lookup again.
        if (TextUtils.isEmpty(registerId)) {
            throw new IllegalArgumentException("registerId is empty");
        }
        PushRegisterRequest request = new PushRegisterRequest();
        request.registrationId = registerId;
        request.url = ApiPaths.serverUrl(ApiPaths.reportJPushRegistrationIdPath);
        return request;
    }

    private static void onJgReported(ApiResponse r) throws Exception {
        // Runs only for responses that pass out of ResponseChecker, and records in AppConfig that
        // the push id was reported.
        AppConfig.getInstance().updateJpushRegistrationStatus(true);
    }

    /**
     * @param e e.onNext(), e.onComplete() 两个必需调用一下, 不论是不是成功获取
     */
    private void fetchOaid(final io.reactivex.subjects.ReplaySubject<String> e) {
        // getOaid may answer later through its callback. The catch handles only a synchronous
        // throw, and it still emits an empty string and completes so that subscribers get exactly
        // one value.
        try {
            UMConfigure.getOaid(UiUtils.getContext(), oaid ->
                    onOaidReceived(e, oaid)
            );
        } catch (final Exception ex) {
            Logger.error("MdidManager", "umeng SDK getOaid Failed", true);
            e.onNext("");
            e.onComplete();
        }
    }

    private static void onOaidReceived(io.reactivex.subjects.ReplaySubject<String> e, String oaid) {
        Logger.error("MdidManager", "umeng SDK getOaid =" + oaid, true);
        // A null OAID becomes an empty string, so the request builders downstream always receive a
        // non-null value.
        e.onNext(oaid == null ? "" : oaid);
        e.onComplete();
    }


    /**
     上传手机设备信息
     Mac, deviceId, udid, imei 需要用公钥加密后上传
     */
    public Observable<ApiResponse> reportDeviceId() {
        Logger.debug("MdidManager", "准备上报 deviceId");
        // fetchOaid starts as soon as this method is called, not when the caller subscribes. The
        // ReplaySubject keeps an OAID that arrives before subscription and hands it to the later
        // subscriber.
        io.reactivex.subjects.ReplaySubject<String> subject = io.reactivex.subjects.ReplaySubject.create();
        fetchOaid(subject);


        // subscribeOn moves only the subscription onto the io scheduler; an OAID that arrives
        // later is delivered on whichever thread calls the subject. Errors are logged by the inner
        // Consumer before reaching the caller.
        return subject.hide()
                .map(oaid ->
                        buildDeviceRequest(oaid)
                )
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseChecker())
                .subscribeOn(Schedulers.io())
                .doOnNext(response ->
                        logReportSuccess(response)
                )
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logError(throwable);
                    }

                    public void logError(Throwable throwable) throws Exception {
                        // Logs the text error when the throwable has no message, so Logger is
                        // never passed null.
                        Logger.info("MdidManager", throwable.getMessage() == null ? "error" : throwable.getMessage());
                    }
                })
                .doOnEach(new LoggingObserver(ApiPaths.reportDeviceIdPath));
    }

    private static DeviceInfoRequest buildDeviceRequest(String oaid) throws Exception {
        String deviceId = DeviceInfo.getDeviceId(UiUtils.getContext());
        String mac = DeviceInfo.getMacAddress(UiUtils.getContext());
        String imei = DeviceInfo.getImei(UiUtils.getContext());
        String androidIdStr = DeviceInfo.getAndroidId();
        // When the device id is empty it falls back to the OAID; for example, an empty deviceId
        // with oaid "abc" sends "abc" encrypted as deviceId.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = oaid;
        }
        Logger.error("MdidManager", "deviceId: "  + deviceId +
                " ,macAddress: " + mac +
                " ,imei: " + imei +
                " ,oaid: " + oaid);
        DeviceInfoRequest request = new DeviceInfoRequest();
        // Each field is encrypted with the public key read from ObjectCache under public_key.
        // deviceId, mac and imei are always set, while udid and androidId are set only when
        // non-empty.
        request.deviceId = RsaUtils.encryptWithPublicKey((String) ObjectCache.get("public_key"), deviceId);
        request.mac = RsaUtils.encryptWithPublicKey((String) ObjectCache.get("public_key"), mac);
        request.imei = RsaUtils.encryptWithPublicKey((String) ObjectCache.get("public_key"), imei);
        if (!TextUtils.isEmpty(oaid)) {
            request.udid = RsaUtils.encryptWithPublicKey((String) ObjectCache.get("public_key"), oaid);
        }
        if (!TextUtils.isEmpty(androidIdStr)) {
            request.androidId = RsaUtils.encryptWithPublicKey((String) ObjectCache.get("public_key"), androidIdStr);
        }
        request.url = ApiPaths.serverUrl(ApiPaths.reportDeviceIdPath);
        return request;
    }

    private static void logReportSuccess(ApiResponse resp) throws Exception {
        Logger.debug("AppConfigRepository", "上报成功了 ： ");
    }

    /**
        获取APP基础配置
    */
    public Observable<AppConfig> fetchAppConfig() {
        // Parses the body as AppConfig and merges it into the AppConfig singleton through
        // updateInfo before emitting it; this pipeline applies no ResultTransformer.
        return Observable.fromCallable(() ->
                buildConfigRequest()
        )
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseParser<>(AppConfig.class))
                .map(value ->
                        extractConfig(value)
                )
                .map(config ->
                        saveConfig(config)
                )
                .doOnEach(new LoggingObserver(ApiPaths.appConfigPath));
    }

    private static BaseRequest buildConfigRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.appConfigPath);
        return request;
    }

    private static AppConfig extractConfig(HttpResponse r) throws Exception {
        // Unchecked cast that relies on ResponseParser having been given AppConfig.class.
        return (AppConfig) r.data;
    }

    private static AppConfig saveConfig(AppConfig config) throws Exception {
        AppConfig.getInstance().updateInfo(config);
        return config;
    }

    /**
     获取等级图标
     */
    public Observable<AppLevelIcon> fetchLevelIcons(String configVersion) {
        // The BaseRequest is created once, when this method is called, so every subscription
        // reuses that same object and sets the level URL on it again. The configVersion argument
        // is captured and passed with the parsed icons to parseLevelConfigInfo.
        return Observable.just(new BaseRequest())
                .map(request ->
                    buildLevelRequest(request)
                )
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseParser<>(AppLevelIcon.class))
                .map(value ->
                        extractLevelIcon(value)
                )
                .doOnNext(config ->
                        saveLevelIcon(configVersion, config)
                )
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.appLevelConfigPath));
    }


    private static BaseRequest buildLevelRequest(BaseRequest request) throws Exception {
        request.url = ApiPaths.serverUrl(ApiPaths.appLevelConfigPath);
        return request;
    }

    private static AppLevelIcon extractLevelIcon(HttpResponse resp) throws Exception {
        return ((AppLevelIcon) resp.data);
    }

    private static void saveLevelIcon(String configVersion, AppLevelIcon icon) throws Exception {
        AppConfig.getInstance().parseLevelConfigInfo(icon, configVersion);
    }

    /**
     用户升级信息
     */
    public Observable<UpgradeInfo> fetchUserProfile() {
        // Posts to lastestVersionPath and casts the parsed data to UpgradeInfo.
        return  Observable.fromCallable(() ->
                buildProfileRequest()
        )
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseParser<>(UpgradeInfo.class))
                .map(value ->
                        extractProfile(value)
                )
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.lastestVersionPath));
    }

    private static BaseRequest buildProfileRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.lastestVersionPath);
        return request;
    }

    private static UpgradeInfo extractProfile(HttpResponse response) throws Exception {
        return (UpgradeInfo) response.data;
    }

    /**
     * 检查新版本：版本号、下载地址、更新说明和是否强制更新
     */
    public Observable<UpdateInfo> checkUpdate() {
        // Sends the same lastestVersionPath request that fetchUserProfile builds, but parses the
        // body as UpdateInfo.
        return Observable.fromCallable(() ->
                buildProfileRequest()
        )
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseParser<>(UpdateInfo.class))
                .map(value -> (UpdateInfo) value.data)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.lastestVersionPath));
    }


    /**
     获取其他APP基础配置参数
      */
    public Observable<ApiResponse> fetchSettings() {
        // Runs the response through ResponseChecker only and emits the raw ApiResponse without
        // parsing it into a model or applying ResultTransformer.
        return  Observable.fromCallable(() ->
                buildSettingsRequest()
        )
            .flatMap(ApiClient.getInstance()::post)
            .compose(new ResponseChecker())
            .doOnEach(new LoggingObserver(ApiPaths.appInitPath));
    }

    private static BaseRequest buildSettingsRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.appInitPath);
        return request;
    }

    /**
     全站徽章配置接口
     */
    public Observable<MedalConfig> fetchMedalConfig() {
        return Observable.fromCallable(() ->
                buildMedalRequest()
        )
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseParser<>(MedalConfig.class))
                .map(value ->
                        extractMedalConfig(value)
                )
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.appMedalsConfigPath));
    }

    private static BaseRequest buildMedalRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.appMedalsConfigPath);
        return request;
    }

    private static MedalConfig extractMedalConfig(HttpResponse response) throws Exception{
        return (MedalConfig) response.data;
    }


    /**
     美颜模型表
     */
    public Observable<SenseModel> fetchSenseModel() {
        // Uses a literal path instead of an ApiPaths constant, and the same string is given to
        // LoggingObserver below.
        return Observable.fromCallable(() ->
                buildSenseRequest()
        )
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ResponseParser<>(SenseModel.class))
                .map(value ->
                        extractSenseModel(value)
                )
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/effect/senseTime"));
    }

    private static BaseRequest buildSenseRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl("/effect/senseTime");
        return request;
    }

    private static SenseModel extractSenseModel(HttpResponse response) throws Exception{
        return (SenseModel) response.data;
    }


    /**
     * 上报 token
     */
     public Observable<ApiResponse> reportWithToken(String token) {
        // The token is captured by the callable and copied into a TokenRequest only at
        // subscription time.
        return  Observable.fromCallable(() ->
                buildTokenRequest(token)
        )
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseChecker())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.ydReportPath));
    }

    private static TokenRequest buildTokenRequest(String token) throws Exception {
        TokenRequest request = new TokenRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.ydReportPath);
        request.token = token;
        return request;
    }

    /**
     * 激活设备
     */
    public Observable<ApiResponse> reportDeviceInfo() {
        // As in reportDeviceId, the OAID lookup starts immediately, and the ReplaySubject hands
        // its single value to whoever subscribes later.
        io.reactivex.subjects.ReplaySubject<String> subject = io.reactivex.subjects.ReplaySubject.create();
        fetchOaid(subject);
        return subject.hide()
                .map(oaid ->
                        buildDeviceInfoRequest(oaid)
                )
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ResponseChecker())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.activeDevicePath));
    }

    private static DeviceIdRequest buildDeviceInfoRequest(String oaid) throws Exception {
        String deviceId = DeviceInfo.getAndroidId();
        // A null or empty Android id is sent as an encrypted empty string rather than left out,
        // which differs from how buildDeviceRequest treats androidId.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        DeviceIdRequest request = new DeviceIdRequest();
        request.androidId = RsaUtils.encryptWithPublicKey((String) ObjectCache.get("public_key"), deviceId);
        // oaid cannot be null here, because both paths in fetchOaid that emit turn a missing value
        // into an empty string.
        request.oaid = RsaUtils.encryptWithPublicKey((String) ObjectCache.get("public_key"), oaid);
        request.url = ApiPaths.serverUrl(ApiPaths.activeDevicePath);
        return request;
    }
}
