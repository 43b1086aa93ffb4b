/*
 * Wraps user-related server endpoints in RxJava Observables from one eagerly created singleton,
 * and adds two SharedPreferences helpers that store and check request timestamps. Most methods
 * have the same shape. fromCallable builds a request object when a caller subscribes, and flatMap
 * hands it to ApiClient's get or post. An ObjectParser, ListParser or EmptyParser turns the reply
 * into a response, and ResultTransformer is composed in most chains. map unwraps the data field,
 * and doOnEach passes every notification to a LoggingObserver tagged with the endpoint path. Some
 * chains also write into the UserInfoConfig singleton or post EventBus events once a result
 * arrives.
 */
package com.zenlemex.chatapp.d;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormedex.calridex.common.Constants2;
import com.lormedex.calridex.common.RsaUtils;
import com.lormedex.calridex.event.OnAttentionEvent;
import com.lormedex.user.repository.request.RoomNameRequest;
import com.calridex.audiochat.onevone.models.Person;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.LoggingObserver;
import com.gj.basemodule.network.request.SetConfigRequest;
import com.gj.basemodule.network.response.FillingDataResponse;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DateUtils;
import com.gj.basemodule.utils.EncryptUtils;
import com.gj.basemodule.utils.ObjectCache;
import com.gj.rong.model.BlacklistRequest;
import com.gj.rong.model.MsgTypeRequest;
import com.gj.rong.model.UserAuthInfo;
import com.zenlemex.chatapp.dynamic.model.DynamicExtraBean;
import com.zenlemex.chatapp.event.OnEnvelopeOpenSuccess;
import com.zenlemex.chatapp.friends.model.DeleteRequest;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.GetAutoPickupVoiceAndTextRequest;
import com.zenlemex.chatapp.friends.model.GetFamiliarRankRequest;
import com.zenlemex.chatapp.friends.model.StatisticsBean;
import com.zenlemex.chatapp.friends.model.UpdateRemarksRequest;
import com.zenlemex.chatapp.http.request.DeleteAccountRequest;
import com.zenlemex.chatapp.http.request.FriendGiftRequest;
import com.zenlemex.chatapp.http.request.RewardShowRequest;
import com.zenlemex.chatapp.http.request.RewardTakeRequest;
import com.zenlemex.chatapp.http.request.SendLockSmsRequest;
import com.zenlemex.chatapp.http.request.UploadUserLocationRequest;
import com.zenlemex.chatapp.live.request.PersonInfoRequest;
import com.zenlemex.chatapp.live.request.UserExtraInfoRequest;
import com.zenlemex.chatapp.model.LoveRankBean;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.RankDataBean;
import com.zenlemex.chatapp.model.RewardResultBean;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.chatapp.model.RichCharmRankBean;
import com.zenlemex.chatapp.model.UserExtraInfo;
import com.zenlemex.chatapp.model.request.AlipayCertifyRequest;
import com.zenlemex.chatapp.model.request.CoinPayRequest;
import com.zenlemex.chatapp.model.request.GetUserExtraRequest;
import com.zenlemex.chatapp.model.response.AlipayCertifyResult;
import com.zenlemex.chatapp.model.response.AutoPickupSettingResponse;
import com.zenlemex.chatapp.model.response.AutoPickupVoiceAndTextResponse;
import com.zenlemex.chatapp.model.response.WhoLikeMeResponse;
import com.zenlemex.chatpay.common.pay.PayInfoBean;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.exception.ExceptionHandler;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.EmptyParser;
import tv.zenlemex.core.network.response.HttpResponse;
import tv.zenlemex.core.network.response.ListParser;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.rx.ResultTransformer;
import tv.zenlemex.core.util.UiUtils;

/**
 * 用户数据仓库 - 单例模式
 * <p>
 * 使用 RxJava + 统一 ApiClient
 */
public class UserRepository {

    /**
     * Name of the private SharedPreferences file shared by isCacheExpired and saveTimestamp.
     * Renaming it leaves timestamps saved under the old name unread, so every key would look as if
     * it had never been saved.
     */
    private static final String PREFS_NAME = "UserRepository";

    /**
     * Private so that the static INSTANCE is the only object ever created. The class holds no
     * instance fields; its persistent state lives in SharedPreferences and in other singletons
     * such as UserInfoConfig.
     */
    private UserRepository() {
    }

    /**
     * Initialised eagerly when the class loads. The JVM runs class initialisation once and under
     * its own lock, so getInstance needs no synchronisation.
     */
    private static final UserRepository INSTANCE = new UserRepository();

    /**
     * Returns the same shared object on every call.
     */
    public static UserRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 通用文件上传
     */
    public Observable<File> uploadFile(String apiPath, String filePath) {
        // The path string is captured when uploadFile is called. The File object and the upload
        // are only created inside flatMap once someone subscribes, and each subscription starts a
        // separate upload of the same path.
        return Observable.just(filePath)
                .flatMap((Function) new Function<String, ObservableSource>() {
                    @Override
                    public ObservableSource apply(String fp) throws Exception {
                        // new File only builds a path object and does not open or check the file,
                        // so what happens for a missing file is decided by ApiClient.upload. Its
                        // emissions then go through ResultTransformer.
                        return ApiClient.getInstance().upload(apiPath, new File(fp));
                    }
                })
                .compose(new ResultTransformer());
    }

    /**
     * 检查缓存是否过期
     */
    public boolean isCacheExpired(String key) {
        // Opens the same private preferences file that saveTimestamp writes, through the
        // application context that UiUtils supplies.
        SharedPreferences prefs = UiUtils.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A key that was never saved reads as 0L. For that case the result depends entirely on how
        // DateUtils.isExpired treats a timestamp of zero.
        long lastTime = prefs.getLong(key, 0L);
        return DateUtils.isExpired(lastTime);
    }

    /**
     * 记录请求时间戳
     */
    public void saveTimestamp(String key) {
        // Each call overwrites any earlier value under the same key. A later isCacheExpired with
        // that key then measures from this moment.
        SharedPreferences.Editor editor = UiUtils.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Stores wall-clock time in milliseconds since the epoch. The value follows the device
        // clock, so a clock change shifts what counts as expired.
        editor.putLong(key, new Date().getTime());
        // apply updates the in-memory preferences at once and writes to disk in the background. An
        // isCacheExpired call made immediately afterwards already sees the new value.
        editor.apply();
    }

    /**
     * 获取首页弹窗信息
     */
    public Observable<RewardShowBean> fetchRewardShow(final int taskId) {
        // fromCallable defers building the request until subscription, so each subscriber sends a
        // fresh request. Any exception thrown inside call reaches the subscriber as onError
        // instead of being thrown from fetchRewardShow.
        return Observable.fromCallable(
                new Callable<RewardShowRequest>() {
                    @Override
                    public RewardShowRequest call() throws Exception {
                        RewardShowRequest rewardShowRequest = new RewardShowRequest();
                        rewardShowRequest.url = ApiPaths.serverUrl(ApiPaths.rewardsPath);
                        // taskId is an int here, while claimReward takes it as a String for its
                        // own request type.
                        rewardShowRequest.taskId = taskId;
                        return rewardShowRequest;
                    }
                })
                .flatMap((Function) (Function<RewardShowRequest, ObservableSource>) ApiClient.getInstance()::get)
                .compose(new ObjectParser(RewardShowBean.class))
                .compose(new ResultTransformer())
                .map(new Function<HttpResponse, RewardShowBean>() {
                    @Override
                    public RewardShowBean apply(HttpResponse response) throws Exception {
                        // This map runs after ResultTransformer. The cast matches the class passed
                        // to ObjectParser two steps earlier; changing one without the other throws
                        // ClassCastException, which the stream delivers as onError.
                        return (RewardShowBean) response.data;
                    }
                })
                .doOnEach(new LoggingObserver(ApiPaths.rewardsPath));
    }

    /**
     * 提交用户资料
     */
    public Observable<FillingDataResponse> saveUserInfo(final Map<String, String> params) {
        // Same chain shape as fetchRewardShow, but it posts the caller's key-value pairs as form
        // parameters to fillingDataPath.
        return Observable.fromCallable(
                new Callable<BaseRequest>() {
                    @Override
                    public BaseRequest call() throws Exception {
                        BaseRequest baseRequest = new BaseRequest();
                        baseRequest.url = ApiPaths.serverUrl(ApiPaths.fillingDataPath);
                        // The caller's map is read when the request is built on subscription, not
                        // when saveUserInfo is called. Entries added or changed in between are
                        // therefore sent.
                        baseRequest.getParams().putAll(params);
                        return baseRequest;
                    }
                })
                .flatMap((Function) (Function<BaseRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new ObjectParser(FillingDataResponse.class))
                .compose(new ResultTransformer())
                .map(new Function<HttpResponse, FillingDataResponse>() {
                    @Override
                    public FillingDataResponse apply(HttpResponse response) throws Exception {
                        // 同步资料填写进度到全局配置
                        UserInfoConfig.getInstance().processOfFillingData = ((FillingDataResponse) response.data).processOfFillingData;
                        // The global write above sits inside map after ResultTransformer. So it
                        // happens only for replies that passed that step, and before any
                        // subscriber sees the value. If data is null, the write throws
                        // NullPointerException and the stream ends with onError.
                        return (FillingDataResponse) response.data;
                    }
                })
                .doOnEach(new LoggingObserver(ApiPaths.fillingDataPath));
    }

    /**
     * 领取红包
     */
    public Observable<RewardResultBean> claimReward(final String taskId) {
        return Observable.fromCallable(
                new Callable<RewardTakeRequest>() {
                    @Override
                    public RewardTakeRequest call() throws Exception {
                        RewardTakeRequest rewardTakeRequest = new RewardTakeRequest();
                        rewardTakeRequest.url = ApiPaths.serverUrl(ApiPaths.goRewardsPath);
                        // The task id travels as a String in the RewardTakeRequest. It is a GET to
                        // goRewardsPath, parsed into RewardResultBean.
                        rewardTakeRequest.taskId = taskId;
                        return rewardTakeRequest;
                    }
                })
                .flatMap((Function) (Function<RewardTakeRequest, ObservableSource>) ApiClient.getInstance()::get)
                .compose(new ObjectParser(RewardResultBean.class))
                .compose(new ResultTransformer())
                .map(new Function<HttpResponse, RewardResultBean>() {
                    @Override
                    public RewardResultBean apply(HttpResponse response) throws Exception {
                        return (RewardResultBean) response.data;
                    }
                })
                .doOnNext(new Consumer<RewardResultBean>() {
                    @Override
                    public void accept(RewardResultBean result) throws Exception {
                        // doOnNext sits after map, so the event is posted only for a successful
                        // reply. EventBus listeners receive OnEnvelopeOpenSuccess before the
                        // caller's own onNext runs, because doOnNext fires before passing the item
                        // downstream.
                        EventBus.getDefault().post(new OnEnvelopeOpenSuccess(result));
                    }
                })
                .doOnEach(new LoggingObserver(ApiPaths.goRewardsPath));
    }

    /**
     * 发送锁定账号短信
     */
    public Observable<ApiResponse> sendLockSms(final String phone) {
        // The reply goes through EmptyParser instead of an object parser, so no map step unwraps
        // data. The caller gets the ApiResponse itself, or onError.
        return Observable.fromCallable(
                new Callable<SendLockSmsRequest>() {
                    @Override
                    public SendLockSmsRequest call() throws Exception {
                        SendLockSmsRequest request = new SendLockSmsRequest();
                        request.url = ApiPaths.serverUrl(ApiPaths.sendLockSmsPath);
                        // The mobile number goes out encrypted with the public key read from
                        // ObjectCache under "public_key"; that key must be stored before this request
                        // is built.
                        String publicKey = (String) ObjectCache.get("public_key");
                        // Runs inside call, so a null key or any exception from
                        // EncryptUtils.encrypt surfaces as onError on subscription. It is not
                        // thrown to the code that called sendLockSms.
                        request.mobile = EncryptUtils.encrypt(publicKey, phone);
                        return request;
                    }
                })
                .flatMap((Function) (Function<SendLockSmsRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new EmptyParser())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.sendLockSmsPath));
    }

    // ========== 礼物相关 ==========

    /**
     * 获取已收到礼物列表
     */
    public Observable<List<MyGiftModel>> fetchReceivedGifts(final String uid, final boolean isOtherReceivedGift) {
        // Login state is read here, at call time, to pick the log tag. It is read again inside
        // call at subscription to pick the URL, so if login changes in between, the logged path
        // and the requested path can differ.
        String path = AppLocalConfig.getInstance().isLogin ? "/mf/user/getReceivedGifts" : "/mf/visitor/getReceivedGifts";
        return Observable.fromCallable(
                new Callable<FriendGiftRequest>() {
                    @Override
                    public FriendGiftRequest call() throws Exception {
                        FriendGiftRequest request = new FriendGiftRequest();
                        request.url = ApiPaths.serverUrl(AppLocalConfig.getInstance().isLogin ? "/mf/user/getReceivedGifts" : "/mf/visitor/getReceivedGifts");
                        // The boolean is sent as the integer 1 or 0 in the isOther field.
                        request.isOther = isOtherReceivedGift ? 1 : 0;
                        request.uid = uid;
                        return request;
                    }
                })
                .flatMap((Function) (Function<FriendGiftRequest, ObservableSource>) ApiClient.getInstance()::get)
                .compose(new ListParser(MyGiftModel.class))
                .map(new Function<ListResponse, List<MyGiftModel>>() {
                    @Override
                    public List<MyGiftModel> apply(ListResponse response) throws Exception {
                        // Here map runs before ResultTransformer, the reverse of fetchRewardShow.
                        // ResultTransformer therefore receives the unwrapped list rather than the
                        // ListResponse.
                        return response.data;
                    }
                })
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(path));
    }

    /**
     * 获取用户统计信息
     */
    public Observable<StatisticsBean> fetchStatistics() {
        // The request carries only the URL. The reply is parsed into StatisticsBean and unwrapped
        // before ResultTransformer is applied.
        return Observable.fromCallable(
                new Callable<BaseRequest>() {
                    @Override
                    public BaseRequest call() throws Exception {
                        BaseRequest baseRequest = new BaseRequest();
                        baseRequest.url = ApiPaths.serverUrl(ApiPaths.statisticsPath);
                        return baseRequest;
                    }
                })
                .flatMap((Function) (Function<BaseRequest, ObservableSource>) ApiClient.getInstance()::get)
                .compose(new ObjectParser(StatisticsBean.class))
                .map(new Function<HttpResponse, StatisticsBean>() {
                    @Override
                    public StatisticsBean apply(HttpResponse response) throws Exception {
                        return (StatisticsBean) response.data;
                    }
                })
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.statisticsPath));
    }

    /**
     * 获取动态信息
     */
    public Observable<DynamicExtraBean> fetchDynamicInfo(final String uid) {
        // Same login split as fetchReceivedGifts. The log tag is chosen at call time and the
        // request URL again at subscription, between extraInfoPath and visitorUserExtraInfoPath.
        String path = AppLocalConfig.getInstance().isLogin ? ApiPaths.extraInfoPath : ApiPaths.visitorUserExtraInfoPath;
        return Observable.fromCallable(
                new Callable<FriendGiftRequest>() {
                    @Override
                    public FriendGiftRequest call() throws Exception {
                        FriendGiftRequest request = new FriendGiftRequest();
                        request.url = ApiPaths.serverUrl(AppLocalConfig.getInstance().isLogin ? ApiPaths.extraInfoPath : ApiPaths.visitorUserExtraInfoPath);
                        // FriendGiftRequest is reused with only url and uid set, so isOther keeps
                        // whatever default the class gives it.
                        request.uid = uid;
                        return request;
                    }
                })
                .flatMap((Function) (Function<FriendGiftRequest, ObservableSource>) ApiClient.getInstance()::get)
                .compose(new ObjectParser(DynamicExtraBean.class))
                .map(new Function<HttpResponse, DynamicExtraBean>() {
                    @Override
                    public DynamicExtraBean apply(HttpResponse response) throws Exception {
                        return (DynamicExtraBean) response.data;
                    }
                })
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(path));
    }

    /**
     * 注销账号
     */
    public Observable<ApiResponse> deleteAccount(final String vCode) {
        // Sent as a GET to lockAccountPath, with the verification code passed through setVcode.
        // The reply goes through EmptyParser, so the caller only sees the ApiResponse or onError.
        return Observable.fromCallable(
                new Callable<DeleteAccountRequest>() {
                    @Override
                    public DeleteAccountRequest call() throws Exception {
                        DeleteAccountRequest dealCancelRequest = new DeleteAccountRequest();
                        dealCancelRequest.url = ApiPaths.serverUrl(ApiPaths.lockAccountPath);
                        dealCancelRequest.setVcode(vCode);
                        return dealCancelRequest;
                    }
                })
                .flatMap((Function) (Function<DeleteAccountRequest, ObservableSource>) ApiClient.getInstance()::get)
                .compose(new EmptyParser())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.lockAccountPath));
    }

    /**
     * 获取贵族信息
     */
    public Observable<UserAuthInfo> fetchVipInfo() {
        // The request carries only the URL. A successful reply also updates the global VIP level
        // before the caller receives it.
        return Observable.fromCallable(
                new Callable<BaseRequest>() {
                    @Override
                    public BaseRequest call() throws Exception {
                        BaseRequest baseRequest = new BaseRequest();
                        baseRequest.url = ApiPaths.serverUrl(ApiPaths.infoColumnPath);
                        return baseRequest;
                    }
                })
                .flatMap((Function) (Function<BaseRequest, ObservableSource>) ApiClient.getInstance()::get)
                .compose(new ObjectParser(UserAuthInfo.class))
                .compose(new ResultTransformer())
                .map(new Function<HttpResponse, UserAuthInfo>() {
                    @Override
                    public UserAuthInfo apply(HttpResponse response) throws Exception {
                        return (UserAuthInfo) response.data;
                    }
                })
                .doOnNext(new Consumer<UserAuthInfo>() {
                    @Override
                    public void accept(UserAuthInfo authInfo) throws Exception {
                        // The global VIP level is already updated when the caller's onNext runs. A
                        // null authInfo throws NullPointerException here and ends the stream with
                        // onError.
                        UserInfoConfig.getInstance().updateVipLevel(authInfo.vipLevel);
                    }
                })
                .doOnEach(new LoggingObserver(ApiPaths.infoColumnPath));
    }

    /**
     * 按类型获取贵族信息
     */
    public Observable<UserAuthInfo> fetchVipLevel(final int type) {
        // Uses the same infoColumnPath as fetchVipInfo but adds a type field. It also pushes the
        // returned vipLevel into UserInfoConfig, so either method can change the global level.
        return Observable.fromCallable(
                new Callable<MsgTypeRequest>() {
                    @Override
                    public MsgTypeRequest call() throws Exception {
                        MsgTypeRequest msgTypeRequest = new MsgTypeRequest();
                        msgTypeRequest.url = ApiPaths.serverUrl(ApiPaths.infoColumnPath);
                        msgTypeRequest.type = type;
                        return msgTypeRequest;
                    }
                })
                .flatMap((Function) (Function<MsgTypeRequest, ObservableSource>) ApiClient.getInstance()::get)
                .compose(new ObjectParser(UserAuthInfo.class))
                .compose(new ResultTransformer())
                .map(new Function<HttpResponse, UserAuthInfo>() {
                    @Override
                    public UserAuthInfo apply(HttpResponse response) throws Exception {
                        return (UserAuthInfo) response.data;
                    }
                })
                .doOnNext(new Consumer<UserAuthInfo>() {
                    @Override
                    public void accept(UserAuthInfo authInfo) throws Exception {
                        UserInfoConfig.getInstance().updateVipLevel(authInfo.vipLevel);
                    }
                })
                .doOnEach(new LoggingObserver(ApiPaths.infoColumnPath));
    }

    /**
     * 获取熟悉度榜单
     */
    public Observable<List<FamiliarRankBean>> fetchFamiliarRank(final int page, final String uid) {
        return Observable.fromCallable(
                new Callable<GetFamiliarRankRequest>() {
                    @Override
                    public GetFamiliarRankRequest call() throws Exception {
                        GetFamiliarRankRequest getFamiliarRankRequest = new GetFamiliarRankRequest();
                        // The same literal path appears again as the log tag at the end of the
                        // chain. Both must change together, or the logs name a different endpoint.
                        getFamiliarRankRequest.url = ApiPaths.serverUrl("/mf/user/intimacyList");
                        getFamiliarRankRequest.page = page;
                        // page and uid are passed through unchanged. The list is parsed with
                        // ListParser and unwrapped before ResultTransformer.
                        getFamiliarRankRequest.uid = uid;
                        return getFamiliarRankRequest;
                    }
                })
                .flatMap((Function) (Function<GetFamiliarRankRequest, ObservableSource>) ApiClient.getInstance()::get)
                .compose(new ListParser(FamiliarRankBean.class))
                .map(new Function<ListResponse, List<FamiliarRankBean>>() {
                    @Override
                    public List<FamiliarRankBean> apply(ListResponse response) throws Exception {
                        return response.data;
                    }
                })
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/user/intimacyList"));
    }

    // ========== 充值相关 ==========

    /**
     * 充值
     */
    public Observable<String> payCoin(final String param) {
        // Unlike the other methods, this chain composes neither a parser nor ResultTransformer.
        // Only ExceptionHandler sits between the post and the log, so the caller receives whatever
        // ApiClient.post emits.
        return Observable.fromCallable(
                new Callable<CoinPayRequest>() {
                    @Override
                    public CoinPayRequest call() throws Exception {
                        CoinPayRequest coinPayRequest = new CoinPayRequest();
                        // A full literal address is used here, not one built through
                        // ApiPaths.serverUrl as in the other requests. The log tag below repeats
                        // only the path part.
                        coinPayRequest.url = "https://open.example/recharge/coinPay";
                        String tab = RsaUtils.buildKey(Constants2.EMPTY);
                        // The whole param string is encrypted with RsaUtils, using the key built
                        // on the line above, and the resulting value is set as the request's
                        // params.
                        coinPayRequest.setParams(RsaUtils.encrypt(param, tab));

                        return coinPayRequest;
                    }
                })
                .flatMap((Function) (Function<CoinPayRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new ExceptionHandler())
                .doOnEach(new LoggingObserver("/recharge/coinPay"));
    }

    /**
     * 获取喜欢我的人列表
     */
    public Observable<WhoLikeMeResponse> fetchWhoLikeMe(final int page) {
        // Reuses GetFamiliarRankRequest with only url and page set, so uid keeps the class
        // default. The reply is parsed as one WhoLikeMeResponse object, not a list.
        return Observable.fromCallable(
                new Callable<GetFamiliarRankRequest>() {
                    @Override
                    public GetFamiliarRankRequest call() throws Exception {
                        GetFamiliarRankRequest getFamiliarRankRequest = new GetFamiliarRankRequest();
                        getFamiliarRankRequest.url = ApiPaths.serverUrl(ApiPaths.likeListPath);
                        getFamiliarRankRequest.page = page;
                        return getFamiliarRankRequest;
                    }
                })
                .flatMap((Function) (Function<GetFamiliarRankRequest, ObservableSource>) ApiClient.getInstance()::get)
                .compose(new ObjectParser(WhoLikeMeResponse.class))
                .map(new Function<HttpResponse, WhoLikeMeResponse>() {
                    @Override
                    public WhoLikeMeResponse apply(HttpResponse response) throws Exception {
                        return (WhoLikeMeResponse) response.data;
                    }
                })
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.likeListPath));
    }

    /**
     * A GET to greetListPath carrying the type field. The reply is parsed into
     * AutoPickupVoiceAndTextResponse and unwrapped before ResultTransformer.
     */
    public Observable<AutoPickupVoiceAndTextResponse> fetchAutoPickupVoiceAndText(final int type) {
        return Observable.fromCallable(
                new Callable<GetAutoPickupVoiceAndTextRequest>() {
                    @Override
                    public GetAutoPickupVoiceAndTextRequest call() throws Exception {
                        GetAutoPickupVoiceAndTextRequest getFamiliarRankRequest = new GetAutoPickupVoiceAndTextRequest();
                        getFamiliarRankRequest.url = ApiPaths.serverUrl(ApiPaths.greetListPath);
                        getFamiliarRankRequest.type = type;
                        return getFamiliarRankRequest;
                    }
                })
                .flatMap((Function) (Function<GetAutoPickupVoiceAndTextRequest, ObservableSource>) ApiClient.getInstance()::get)
                .compose(new ObjectParser(AutoPickupVoiceAndTextResponse.class))
                .map(new Function<HttpResponse, AutoPickupVoiceAndTextResponse>() {
                    @Override
                    public AutoPickupVoiceAndTextResponse apply(HttpResponse response) throws Exception {
                        return (AutoPickupVoiceAndTextResponse) response.data;
                    }
                })
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.greetListPath));
    }

    /**
     * A GET to greetSettingsPath whose request carries only the URL. The reply is parsed into
     * AutoPickupSettingResponse and unwrapped before ResultTransformer.
     */
    public Observable<AutoPickupSettingResponse> fetchAutoPickupSetting() {
        return Observable.fromCallable(
                new Callable<BaseRequest>() {
                    @Override
                    public BaseRequest call() throws Exception {
                        BaseRequest baseRequest = new BaseRequest();
                        baseRequest.url = ApiPaths.serverUrl(ApiPaths.greetSettingsPath);
                        return baseRequest;
                    }
                })
                .flatMap((Function) (Function<BaseRequest, ObservableSource>) ApiClient.getInstance()::get)
                .compose(new ObjectParser(AutoPickupSettingResponse.class))
                .map(new Function<HttpResponse, AutoPickupSettingResponse>() {
                    @Override
                    public AutoPickupSettingResponse apply(HttpResponse response) throws Exception {
                        return (AutoPickupSettingResponse) response.data;
                    }
                })
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.greetSettingsPath));
    }

    /**
     * Posts one numeric id to greetDelPath and parses the reply with EmptyParser. The caller sees
     * the ApiResponse or onError.
     */
    public Observable<ApiResponse> deleteById(final int id) {
        return Observable.fromCallable(
                new Callable<DeleteRequest>() {
                    @Override
                    public DeleteRequest call() throws Exception {
                        DeleteRequest deleteRequest = new DeleteRequest();
                        deleteRequest.url = ApiPaths.serverUrl(ApiPaths.greetDelPath);
                        deleteRequest.id = id;
                        return deleteRequest;
                    }
                })
                .flatMap((Function) (Function<DeleteRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new EmptyParser())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.greetDelPath));
    }

    /**
     * The ids go out as one string exactly as the caller built it; nothing here splits or checks
     * it. Every batch delete sends type 3, and the request is posted to greetDelBatchPath.
     */
    public Observable<ApiResponse> deleteByIds(final String idsList) {
        return Observable.fromCallable(
                new Callable<DeleteRequest>() {
                    @Override
                    public DeleteRequest call() throws Exception {
                        DeleteRequest deleteRequest = new DeleteRequest();
                        deleteRequest.url = ApiPaths.serverUrl(ApiPaths.greetDelBatchPath);
                        deleteRequest.ids = idsList;
                        deleteRequest.type = 3;
                        return deleteRequest;
                    }
                })
                .flatMap((Function) (Function<DeleteRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new EmptyParser())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.greetDelBatchPath));
    }

    /**
     * Posts id and remark to greetUpdateAudioRemarkPath. The remark string is sent unchanged,
     * including when it is empty or null.
     */
    public Observable<ApiResponse> updateRemarks(final int id, final String remarks) {
        return Observable.fromCallable(
                new Callable<UpdateRemarksRequest>() {
                    @Override
                    public UpdateRemarksRequest call() throws Exception {
                        UpdateRemarksRequest request = new UpdateRemarksRequest();
                        request.url = ApiPaths.serverUrl(ApiPaths.greetUpdateAudioRemarkPath);
                        request.id = id;
                        request.remark = remarks;
                        return request;
                    }
                })
                .flatMap((Function) (Function<UpdateRemarksRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new EmptyParser())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.greetUpdateAudioRemarkPath));
    }

    /**
     * A POST to /mf/user/otherGetInfo with the target in targetUid. The reply is parsed into the
     * same UserExtraInfo class that fetchUserExtraDetail uses.
     */
    public Observable<UserExtraInfo> fetchUserExtraInfo(final String uid) {
        return Observable.fromCallable(
                new Callable<GetUserExtraRequest>() {
                    @Override
                    public GetUserExtraRequest call() throws Exception {
                        GetUserExtraRequest getUserExtraRequest = new GetUserExtraRequest();
                        getUserExtraRequest.url = ApiPaths.serverUrl("/mf/user/otherGetInfo");
                        getUserExtraRequest.targetUid = uid;
                        // Every request from this method carries the fixed field value "systemId";
                        // callers cannot choose another field.
                        getUserExtraRequest.field = "systemId";
                        return getUserExtraRequest;
                    }
                })
                .flatMap((Function) (Function<GetUserExtraRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new ObjectParser(UserExtraInfo.class))
                .map(new Function<HttpResponse, UserExtraInfo>() {
                    @Override
                    public UserExtraInfo apply(HttpResponse response) throws Exception {
                        return (UserExtraInfo) response.data;
                    }
                })
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/user/otherGetInfo"));
    }

    /**
     * A POST to alipayUserAuthConfPath parsed into PayInfoBean. This chain has no
     * ResultTransformer, only parse, unwrap and log.
     */
    public Observable<PayInfoBean> fetchPayInfo() {
        return Observable.fromCallable(
                new Callable<BaseRequest>() {
                    @Override
                    public BaseRequest call() throws Exception {
                        BaseRequest baseRequest = new BaseRequest();
                        baseRequest.url = ApiPaths.serverUrl(ApiPaths.alipayUserAuthConfPath);
                        return baseRequest;
                    }
                })
                .flatMap((Function) (Function<BaseRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new ObjectParser(PayInfoBean.class))
                .map(new Function<HttpResponse, PayInfoBean>() {
                    @Override
                    public PayInfoBean apply(HttpResponse response) throws Exception {
                        return (PayInfoBean) response.data;
                    }
                })
                .doOnEach(new LoggingObserver(ApiPaths.alipayUserAuthConfPath));
    }

    /**
     * Posts the auth code as the code field to alipayUserAuthPath. Like fetchPayInfo, its chain
     * has no ResultTransformer step.
     */
    public Observable<AlipayCertifyResult> certifyAlipay(final String authCode) {
        return Observable.fromCallable(
                new Callable<AlipayCertifyRequest>() {
                    @Override
                    public AlipayCertifyRequest call() throws Exception {
                        AlipayCertifyRequest alipayCertifyRequest = new AlipayCertifyRequest();
                        alipayCertifyRequest.url = ApiPaths.serverUrl(ApiPaths.alipayUserAuthPath);
                        alipayCertifyRequest.code = authCode;
                        return alipayCertifyRequest;
                    }
                })
                .flatMap((Function) (Function<AlipayCertifyRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new ObjectParser(AlipayCertifyResult.class))
                .map(new Function<HttpResponse, AlipayCertifyResult>() {
                    @Override
                    public AlipayCertifyResult apply(HttpResponse response) throws Exception {
                        return (AlipayCertifyResult) response.data;
                    }
                })
                .doOnEach(new LoggingObserver(ApiPaths.alipayUserAuthPath));
    }

    /**
     * An UploadUserLocationRequest is used with only its url set and posted to giftRankPath. The
     * reply is parsed into RankDataBean and unwrapped before ResultTransformer.
     */
    public Observable<RankDataBean> fetchRankData() {
        return Observable.fromCallable(
                new Callable<UploadUserLocationRequest>() {
                    @Override
                    public UploadUserLocationRequest call() throws Exception {
                        UploadUserLocationRequest request = new UploadUserLocationRequest();
                        request.url = ApiPaths.serverUrl(ApiPaths.giftRankPath);
                        return request;
                    }
                }
        ).flatMap((Function) (Function<UploadUserLocationRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new ObjectParser(RankDataBean.class))
                .map(new Function<HttpResponse, RankDataBean>() {
            @Override
            public RankDataBean apply(HttpResponse response) throws Exception {
                return (RankDataBean) response.data;
            }
        }).compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.giftRankPath));
    }

    public Observable<RichCharmRankBean> fetchRichCharmRank(final String nameType, final String type, final String roomId) {
        return Observable.fromCallable(
                new Callable<RoomNameRequest>() {
                    @Override
                    public RoomNameRequest call() throws Exception {
                        RoomNameRequest request = new RoomNameRequest();
                        // fetchRichCharmRank and fetchLoveRank send the same request to the same
                        // path and differ only in the class the response is parsed into; the type
                        // argument decides what the server returns.
                        request.url = ApiPaths.serverUrl(ApiPaths.chatRoomRankPath);
                        // All three arguments are strings passed through unchanged. nameType fills
                        // the name field, type fills type, and roomId fills roomId.
                        request.roomId = roomId;
                        request.name = nameType;
                        request.type = type;
                        return request;
                    }
                }
        ).flatMap((Function) (Function<RoomNameRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new ObjectParser(RichCharmRankBean.class))
                .map(new Function<HttpResponse, RichCharmRankBean>() {
            @Override
            public RichCharmRankBean apply(HttpResponse response) throws Exception {
                return (RichCharmRankBean) response.data;
            }
        }).compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.chatRoomRankPath));
    }

    public Observable<LoveRankBean> fetchLoveRank(final String nameType, final String type, final String roomId) {
        return Observable.fromCallable(
                new Callable<RoomNameRequest>() {
                    @Override
                    public RoomNameRequest call() throws Exception {
                        RoomNameRequest request = new RoomNameRequest();
                        // The request must stay identical to the one built in fetchRichCharmRank,
                        // because both call chatRoomRankPath and the caller depends on the
                        // matching reply shape.
                        request.url = ApiPaths.serverUrl(ApiPaths.chatRoomRankPath);
                        request.roomId = roomId;
                        request.name = nameType;
                        request.type = type;
                        return request;
                    }
                }
        ).flatMap((Function) (Function<RoomNameRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new ObjectParser(LoveRankBean.class))
                .map(new Function<HttpResponse, LoveRankBean>() {
            @Override
            public LoveRankBean apply(HttpResponse response) throws Exception {
                return (LoveRankBean) response.data;
            }
        }).compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.chatRoomRankPath));
    }

    public Observable<ApiResponse> saveUserConfig(final boolean isOpen, final String key) {
        return Observable.fromCallable(
                new Callable<SetConfigRequest>() {
                    @Override
                    public SetConfigRequest call() throws Exception {
                        // SetConfigRequest.create builds the whole request from the URL, the
                        // on/off flag and the config key. The literal path is repeated as the log
                        // tag.
                        return SetConfigRequest.create(ApiPaths.serverUrl("/mf/user/setConfig"), isOpen, key);
                    }
                }
        ).flatMap((Function) (Function<SetConfigRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new EmptyParser())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }

    public Observable<ApiResponse> addBlack(final String targetUid) {
        return Observable.fromCallable(
                new Callable<BlacklistRequest>() {
                    @Override
                    public BlacklistRequest call() throws Exception {
                        BlacklistRequest request = new BlacklistRequest();
                        request.url = ApiPaths.serverUrl("/user/addBlack");
                        // The target uid is set through setTargetUid and posted to /user/addBlack.
                        // Unlike the attention methods, this posts no EventBus event on success.
                        request.setTargetUid(targetUid);
                        return request;
                    }
                }
        ).flatMap((Function) (Function<BlacklistRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new EmptyParser())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/user/addBlack"));
    }

    public Observable<ApiResponse> removeBlack(final String targetUid) {
        return Observable.fromCallable(
                new Callable<BlacklistRequest>() {
                    @Override
                    public BlacklistRequest call() throws Exception {
                        BlacklistRequest request = new BlacklistRequest();
                        request.url = ApiPaths.serverUrl("/user/remBlack");
                        // Same request type and flow as addBlack, but posted to /user/remBlack. It
                        // also posts no event on success.
                        request.setTargetUid(targetUid);
                        return request;
                    }
                }
        ).flatMap((Function) (Function<BlacklistRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new EmptyParser())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/user/remBlack"));
    }

    public Observable<Person> fetchPersonInfo(final String ownerId, final String roomId, final String targetId) {
        return Observable.fromCallable(
                new Callable<PersonInfoRequest>() {
                    @Override
                    public PersonInfoRequest call() throws Exception {
                        PersonInfoRequest personRequest = new PersonInfoRequest();
                        // ownerId, roomId and targetId are posted together to roomUserInfoPath,
                        // and the reply is parsed into Person.
                        personRequest.url = ApiPaths.serverUrl(ApiPaths.roomUserInfoPath);
                        personRequest.ownerId = ownerId;
                        personRequest.roomId = roomId;
                        personRequest.targetId = targetId;
                        return personRequest;
                    }
                }
        ).flatMap((Function) (Function<PersonInfoRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new ObjectParser(Person.class))
                .map(new Function<HttpResponse, Person>() {
            @Override
            public Person apply(HttpResponse response) throws Exception {
                return (Person) response.data;
            }
        }).compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.roomUserInfoPath));
    }

    public Observable<UserExtraInfo> fetchUserExtraDetail(final String uid) {
        return Observable.fromCallable(
                new Callable<UserExtraInfoRequest>() {
                    @Override
                    public UserExtraInfoRequest call() throws Exception {
                        UserExtraInfoRequest request = new UserExtraInfoRequest();
                        // A GET to /user/getUserExtraInfo with the id in uid. It parses into the
                        // same UserExtraInfo class as fetchUserExtraInfo, which instead posts to
                        // another endpoint using targetUid.
                        request.url = ApiPaths.serverUrl("/user/getUserExtraInfo");
                        request.uid = uid;
                        return request;
                    }
                }
        ).flatMap((Function) (Function<UserExtraInfoRequest, ObservableSource>) ApiClient.getInstance()::get)
                .compose(new ObjectParser(UserExtraInfo.class))
                .map(new Function<HttpResponse, UserExtraInfo>() {
            @Override
            public UserExtraInfo apply(HttpResponse response) throws Exception {
                return (UserExtraInfo) response.data;
            }
        }).compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/user/getUserExtraInfo"));
    }

    public Observable<ApiResponse> removeAttention(final String uid) {
        return Observable.fromCallable(
                new Callable<BaseRequest>() {
                    @Override
                    public BaseRequest call() throws Exception {
                        BaseRequest baseRequest = new BaseRequest();
                        // The uid is appended straight onto the URL as a query parameter and is
                        // not URL-encoded here. The request body carries no other parameters, and
                        // a null uid becomes the text null.
                        baseRequest.url = ApiPaths.serverUrl(ApiPaths.removeAttentionPath) + "?removeAttentionUid=" + uid;
                        return baseRequest;
                    }
                }
        ).flatMap((Function) (Function<BaseRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new EmptyParser())
                .compose(new ResultTransformer())
                .doOnNext(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        // Posted only for a successful reply, since this step follows
                        // ResultTransformer. The false flag is the counterpart of the true that
                        // addAttention posts for the same uid.
                        EventBus.getDefault().post(new OnAttentionEvent(false, uid));
                    }
                })
                .doOnEach(new LoggingObserver(ApiPaths.removeAttentionPath));
    }

    public Observable<ApiResponse> addAttention(final String uid) {
        return Observable.fromCallable(
                new Callable<BaseRequest>() {
                    @Override
                    public BaseRequest call() throws Exception {
                        BaseRequest baseRequest = new BaseRequest();
                        // Same construction as removeAttention: the uid goes raw into an
                        // attentionUid query parameter on attentionPath.
                        baseRequest.url = ApiPaths.serverUrl(ApiPaths.attentionPath) + "?attentionUid=" + uid;
                        return baseRequest;
                    }
                }
        ).flatMap((Function) (Function<BaseRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new EmptyParser())
                .compose(new ResultTransformer())
                .doOnNext(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        // Posted after ResultTransformer, so listeners hear of the new follow only
                        // on success and before the caller's onNext.
                        EventBus.getDefault().post(new OnAttentionEvent(true, uid));
                    }
                })
                .doOnEach(new LoggingObserver(ApiPaths.attentionPath));
    }

    /**
     * 获取个人信息并转换成UserInfoConfig
     */
    public Observable<UserInfoConfig> fetchUserInfoConfig() {
        return Observable.fromCallable(
                new Callable<BaseRequest>() {
                    @Override
                    public BaseRequest call() throws Exception {
                        BaseRequest baseRequest = new BaseRequest();
                        // The request carries only the URL. The reply is parsed straight into a
                        // UserInfoConfig instance, separate from the global one returned by
                        // getInstance.
                        baseRequest.url = ApiPaths.serverUrl(ApiPaths.userMyInfoPath);
                        return baseRequest;
                    }
                }
        ).flatMap((Function) (Function<BaseRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new ObjectParser(UserInfoConfig.class))
                .map(new Function<HttpResponse, UserInfoConfig>() {
            @Override
            public UserInfoConfig apply(HttpResponse response) throws Exception {
                // Unwrapped before ResultTransformer. The two doOnNext steps below then run in
                // order for each emission: first the global copy, then the clean flag.
                return (UserInfoConfig) response.data;
            }
        }).compose(new ResultTransformer())
                .doOnNext(new Consumer<UserInfoConfig>() {
                    @Override
                    public void accept(UserInfoConfig config) throws Exception {
                        // 保存用户信息到全局缓存
                        UserInfoConfig.getInstance().updateFromInfo(config);
                    }
                })
                .doOnNext(new Consumer<UserInfoConfig>() {
                    @Override
                    public void accept(UserInfoConfig config) throws Exception {
                        if (config.showCleaned){
                            // This step only ever sets the flag to true. A reply with showCleaned
                            // false leaves the global flag as updateFromInfo and earlier code left
                            // it.
                            UserInfoConfig.getInstance().updateNeedShowClean(true);
                        }
                    }
                })
                .doOnEach(new LoggingObserver(ApiPaths.userMyInfoPath));
    }

    public Observable<Person> fetchPersonByUid(final String uid) {
        return Observable.fromCallable(
                new Callable<BaseRequest>() {
                    @Override
                    public BaseRequest call() throws Exception {
                        BaseRequest baseRequest = new BaseRequest();
                        // The uid is appended raw to userGetUserInfoPath as a uid query parameter.
                        // The request is posted, and the reply is parsed into Person and unwrapped
                        // before ResultTransformer.
                        baseRequest.url = ApiPaths.serverUrl(ApiPaths.userGetUserInfoPath) + "?uid=" + uid;
                        return baseRequest;
                    }
                }
        ).flatMap((Function) (Function<BaseRequest, ObservableSource>) ApiClient.getInstance()::post)
                .compose(new ObjectParser(Person.class))
                .map(new Function<HttpResponse, Person>() {
            @Override
            public Person apply(HttpResponse response) throws Exception {
                return (Person) response.data;
            }
        }).compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.userGetUserInfoPath));
    }
}
