/*
 * Sends the user's setting changes to the server as RxJava calls. Each public method wraps a
 * private static builder in Observable.fromCallable, so the request object is built only when a
 * subscriber attaches, and any exception the builder throws reaches that subscriber as an error.
 * The built request is then passed to ApiClient.execute through flatMap, then through
 * ResponseTransformer and then ResultTransformer. Every notification is handed to a
 * LoggingObserver tagged with the same path the builder gave to ApiPaths.serverUrl. The class
 * keeps no state of its own, and one eagerly created instance is shared through getInstance.
 */
package com.zenlemex.chatapp.mine;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.LoggingObserver;
import com.gj.basemodule.network.request.ConfigRequest;
import com.zenlemex.chatapp.mine.setting.model.ChargeSetRequest;
import com.zenlemex.chatapp.mine.setting.model.FeedbackRequest;
import com.zenlemex.chatapp.mine.setting.model.HideFamiliarRankRequest;
import com.zenlemex.chatapp.mine.setting.model.ShowRechargeRecordRequest;

import io.reactivex.Observable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ResponseTransformer;
import tv.zenlemex.core.rx.ResultTransformer;

public class SettingApi {

    /**
     * Private, so the static field below holds the only instance.
     */
    private SettingApi() {

    }

    /**
     * Created when the class is initialised, so getInstance never returns null and needs no
     * locking.
     */
    private static final SettingApi instance = new SettingApi();

    public static SettingApi getInstance() {
        return instance;
    }

    /**
     * 是否展示充值记录
     */
    public Observable<ApiResponse> setRechargeRecordShow(String uid, boolean show) {
        // Nothing is built or sent until subscription. Each new subscriber calls the builder again
        // and subscribes to a fresh execute call.
        return Observable.fromCallable(() -> buildRechargeRecordRequest(uid, show))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/recharge/showRecord"));
    }

    /**
     * Declared throws Exception, which fromCallable accepts. Whatever this method throws becomes
     * the error of the Observable returned by setRechargeRecordShow.
     */
    private static ShowRechargeRecordRequest buildRechargeRecordRequest(String uid, boolean show) throws Exception {
        ShowRechargeRecordRequest request = new ShowRechargeRecordRequest();

        request.url = ApiPaths.serverUrl("/recharge/showRecord");
        request.uid = uid;
        // The flag is sent as an integer, so show true becomes 1 and false becomes 0.
        request.show = show ? 1 : 0;

        return request;
    }

    /**
     * 意见建议反馈
     */
    public Observable<ApiResponse> submitFeedback(String contactWay, String content, String device, String system) {
        // The lambda passes content before contactWay, unlike this method's own parameter order.
        // The builder's parameters follow the lambda's order, so each value still lands in its
        // matching field; keep both orders in step when editing.
        return Observable.fromCallable(() -> buildFeedbackRequest(content, contactWay, device, system))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.feedbackPath));
    }

    private static FeedbackRequest buildFeedbackRequest(String content, String contactWay, String device, String system) throws Exception {
        FeedbackRequest request = new FeedbackRequest();

        // The URL and the log tag both come from ApiPaths.feedbackPath, so changing that constant
        // moves both together.
        request.url = ApiPaths.serverUrl(ApiPaths.feedbackPath);
        request.content = content;
        request.contactWay = contactWay;
        request.device = device;
        request.system = system;

        return request;
    }

    /**
     * 设置是否允许语音通话
     */
    public Observable<ApiResponse> setAudioAllow(boolean open) {
        // The audio and video permission setters and the three price setters all post to
        // ApiPaths.editInfoPath and log under it. They differ only in which ChargeSetRequest
        // factory fills the body.
        return Observable.fromCallable(() -> buildAudioAllowRequest(open))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.editInfoPath));
    }

    private static ChargeSetRequest buildAudioAllowRequest(boolean open) throws Exception {
        // The factory sets the body from open. Only the URL is assigned here, after the object
        // exists.
        ChargeSetRequest request = ChargeSetRequest.createFromAudioAllow(open);

        request.url = ApiPaths.serverUrl(ApiPaths.editInfoPath);

        return request;
    }

    /**
     * 设置是否允许视频通话
     */
    public Observable<ApiResponse> setVideoAllow(boolean open) {
        return Observable.fromCallable(() -> buildVideoAllowRequest(open))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.editInfoPath));
    }

    private static ChargeSetRequest buildVideoAllowRequest(boolean open) throws Exception {
        ChargeSetRequest request = ChargeSetRequest.createFromVideoAllow(open);

        request.url = ApiPaths.serverUrl(ApiPaths.editInfoPath);

        return request;
    }

    /**
     * 设置发送消息价格
     */
    public Observable<ApiResponse> setMessagePrice(int price) {
        // price is passed on unchanged and this class makes no range check, so zero or negative
        // values reach ChargeSetRequest.createFromMessagePrice as given.
        return Observable.fromCallable(() -> buildMessagePriceRequest(price))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.editInfoPath));
    }

    private static ChargeSetRequest buildMessagePriceRequest(int price) throws Exception {
        ChargeSetRequest request = ChargeSetRequest.createFromMessagePrice(price);

        request.url = ApiPaths.serverUrl(ApiPaths.editInfoPath);

        return request;
    }

    /**
     * 设置语音通话价格
     */
    public Observable<ApiResponse> setAudioPrice(int price) {
        return Observable.fromCallable(() -> buildAudioPriceRequest(price))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.editInfoPath));
    }

    private static ChargeSetRequest buildAudioPriceRequest(int price) throws Exception {
        ChargeSetRequest request = ChargeSetRequest.createFromAudioPrice(price);

        request.url = ApiPaths.serverUrl(ApiPaths.editInfoPath);

        return request;
    }

    /**
     * 设置视频通话价格
     */
    public Observable<ApiResponse> setVideoPrice(int price) {
        return Observable.fromCallable(() -> buildVideoPriceRequest(price))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.editInfoPath));
    }

    private static ChargeSetRequest buildVideoPriceRequest(int price) throws Exception {
        ChargeSetRequest request = ChargeSetRequest.createFromVideoPrice(price);

        request.url = ApiPaths.serverUrl(ApiPaths.editInfoPath);

        return request;
    }

    /**
     * 设置亲密度排行榜
     */
    public Observable<ApiResponse> setIntimacyVisible(boolean status) {
        // Shares HideFamiliarRankRequest with setAngelVisible, and only the path differs. The log
        // tag here must stay equal to the path used in buildIntimacyRequest.
        return Observable.fromCallable(() -> buildIntimacyRequest(status))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/user/showIntimacy"));
    }

    private static HideFamiliarRankRequest buildIntimacyRequest(boolean status) throws Exception {
        HideFamiliarRankRequest request = new HideFamiliarRankRequest();

        request.url = ApiPaths.serverUrl("/mf/user/showIntimacy");
        // For example, setIntimacyVisible(false) sends status 0 to /mf/user/showIntimacy.
        request.status = status ? 1 : 0;

        return request;
    }

    /**
     * 设置隐藏天使排行
     */
    public Observable<ApiResponse> setAngelVisible(boolean status) {
        // Same request type as the intimacy setting, but sent to /mf/user/showAngel;
        // setAngelVisible(true) sends status 1 there.
        return Observable.fromCallable(() -> buildAngelRequest(status))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/user/showAngel"));
    }

    private static HideFamiliarRankRequest buildAngelRequest(boolean status) throws Exception {
        HideFamiliarRankRequest request = new HideFamiliarRankRequest();

        request.url = ApiPaths.serverUrl("/mf/user/showAngel");
        request.status = status ? 1 : 0;

        return request;
    }

    /**
     * 修改用户配置
     */
    public Observable<ApiResponse> setUserConfigFirst(boolean status) {
        // The four setUserConfig methods and setUserConfigWithValue all post to
        // /mf/user/setConfig. Which setting the call carries depends only on the ConfigRequest
        // factory their builder calls.
        return Observable.fromCallable(() -> buildUserConfigFirst(status))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }

    private static ConfigRequest buildUserConfigFirst(boolean status) throws Exception {
        // The URL goes into the factory rather than being assigned afterwards, unlike the
        // ChargeSetRequest builders above.
        return ConfigRequest.createNotify(ApiPaths.serverUrl("/mf/user/setConfig"), status);
    }


    /**
     * 修改用户配置
     */
    public Observable<ApiResponse> setUserConfigSecond(boolean status) {
        return Observable.fromCallable(() -> buildUserConfigSecond(status))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }

    private static ConfigRequest buildUserConfigSecond(boolean status) throws Exception {
        // Same path as the other config builders, but the body comes from createSound.
        return ConfigRequest.createSound(ApiPaths.serverUrl("/mf/user/setConfig"), status);
    }


    /**
     * 修改用户配置
     */
    public Observable<ApiResponse> setUserConfigThird(boolean status) {
        return Observable.fromCallable(() -> buildUserConfigThird(status))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }

    private static ConfigRequest buildUserConfigThird(boolean status) throws Exception {
        // Same path as the other config builders, but the body comes from createVibrate.
        return ConfigRequest.createVibrate(ApiPaths.serverUrl("/mf/user/setConfig"), status);
    }


    /**
     * 修改用户配置
     */
    public Observable<ApiResponse> setUserConfigFourth(boolean status) {
        return Observable.fromCallable(() -> buildUserConfigFourth(status))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }

    private static ConfigRequest buildUserConfigFourth(boolean status) throws Exception {
        // Same path as the other config builders, but the body comes from createDetail.
        return ConfigRequest.createDetail(ApiPaths.serverUrl("/mf/user/setConfig"), status);
    }


    /**
     * 修改用户配置，附带取值
     */
    public Observable<ApiResponse> setUserConfigWithValue(boolean status, String fans) {
        // fans is passed through with status, and no null check is made here.
        return Observable.fromCallable(() -> buildUserConfigWithValue(status, fans))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/user/setConfig"));
    }

    private static ConfigRequest buildUserConfigWithValue(boolean status, String fans) throws Exception {
        return ConfigRequest.createWithValue(ApiPaths.serverUrl("/mf/user/setConfig"), status, fans);
    }

}
