/*
 * Wraps live-room HTTP endpoints as RxJava Observables, all built on the same chain. A builder
 * fills a request object with a server URL and parameters; it is usually a static helper, and in
 * one method an inline lambda. ApiClient then sends it by get, post, upload or requestString, and
 * in most chains a response transformer turns the reply into an ApiResponse, a typed object or a
 * typed list, from which a small static extractor casts the payload. Every chain starts with
 * fromCallable, so nothing is built or sent until subscription, and an exception thrown while
 * building arrives as onError. Most chains then apply ResultTransformer, and every chain ends with
 * a LoggingObserver tagged with its endpoint path.
 */
package com.zenlemex.chatapp.live.api;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.support.StringUtils;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.LoggingObserver;
import com.zenlemex.chatapp.live.constants.LiveTabTags;
import com.zenlemex.chatapp.live.request.OnlineAudiencesRequest;
import com.zenlemex.chatapp.live.request.OpenBoxRequest;
import com.zenlemex.chatapp.live.request.PkRankRequest;
import com.zenlemex.chatapp.live.request.ReportViewRequest;
import com.zenlemex.chatapp.live.request.RoomConfigRequest;
import com.gj.rong.model.RoomIdRequest;
import com.zenlemex.chatapp.live.request.RoomInfoRequest;
import com.zenlemex.chatapp.live.request.RoomStateRequest;
import com.zenlemex.chatapp.live.request.StartLiveRequest;
import com.zenlemex.chatapp.live.request.SendMessageRequest;
import com.zenlemex.chatapp.live.request.SlideRequest;
import com.zenlemex.chatapp.live.request.UploadRequest;
import com.zenlemex.chatapp.live.model.AnchorBean;
import com.zenlemex.chatapp.live.model.AdminUser;
import com.zenlemex.chatapp.live.model.EncryptedBody;
import com.zenlemex.chatapp.live.model.GetLiveAudiences;
import com.zenlemex.chatapp.live.model.LiveBeautyEffect;
import com.zenlemex.chatapp.live.model.LiveBroadcastCard;
import com.zenlemex.chatapp.live.model.LiveFansRankBean;
import com.zenlemex.chatapp.live.model.LiveGame;
import com.zenlemex.chatapp.live.model.LiveOpenBoxBean;
import com.zenlemex.chatapp.live.model.LivePackage;
import com.zenlemex.chatapp.live.model.LiveRoomConfig;
import com.zenlemex.chatapp.live.model.LiveRoomExtraInfo;
import com.zenlemex.chatapp.live.model.LiveRoomInfoBean;
import com.zenlemex.chatapp.live.model.LiveSessionManager;
import com.zenlemex.chatapp.live.model.LiveState;
import com.zenlemex.chatapp.live.model.PKRankBean;
import com.zenlemex.chatapp.live.model.PlayingStatus;
import com.zenlemex.chatapp.live.model.PushAddrBean;
import com.zenlemex.chatapp.live.model.RankListBean;
import com.zenlemex.chatapp.live.model.RidBean;
import com.zenlemex.chatapp.live.model.RoomDetailBean;
import com.zenlemex.chatapp.live.model.RoomResponseBean;
import com.zenlemex.chatapp.live.model.TimedRewardBean;
import com.zenlemex.chatapp.live.model.UserWealthBean;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import tv.zenlemex.core.rx.ResultTransformer;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ApiResponseTransformer;
import tv.zenlemex.core.network.response.HttpResponse;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResponseTransformer;
import tv.zenlemex.core.network.response.ObjectResponseTransformer;
import tv.zenlemex.core.util.JsonUtils;

/**
 * 直播间api
 */
public class LiveRoomApi {

    /**
     * Created during class initialisation, so getInstance never returns null and needs no locking;
     * this is the only field, so callers on any thread share no mutable state held by this class.
     */
    private static final LiveRoomApi instance = new LiveRoomApi();

    /**
     * Private so the eagerly created instance above stays the only one.
     */
    private LiveRoomApi() {
    }

    public static LiveRoomApi getInstance() {
        return instance;
    }

    /**
     * Builds the screen-report request and sends it by GET; mid, auth and hide travel as request
     * fields rather than in the URL. The reply is only parsed as a plain ApiResponse, so
     * subscribers learn success or failure but receive no typed payload.
     */
    public Observable<ApiResponse> reportScreen(String mid, int auth, int hide) {
        return Observable
                .fromCallable((Callable<ReportScreenRequest>) () -> createReportScreenRequest(mid, auth, hide))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/room/reportScreen"));
    }

    /**
     * Runs inside fromCallable, so it runs again for every subscription; subscribing twice builds
     * and sends two separate requests.
     */
    private static ReportScreenRequest createReportScreenRequest(String mid, int auth, int hide) throws Exception {
        ReportScreenRequest request = new ReportScreenRequest();
        request.url = ApiPaths.serverUrl("/room/reportScreen");
        request.mid = mid;
        request.auth = auth;
        request.hide = hide;
        return request;
    }

    /**
     * Sends a bare GET with no parameters; the same ApiPaths.momentPublishPath constant supplies
     * both the URL and the log tag.
     */
    public Observable<ApiResponse> fetchSettings() {
        return Observable
                .fromCallable(LiveRoomApi::createSettingsRequest)
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.momentPublishPath));
    }

    /**
     * Only the URL is set; any other fields keep whatever defaults BaseRequest gives them.
     */
    private static BaseRequest createSettingsRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.momentPublishPath);
        return request;
    }

    /**
     * Emits a plain string in stages: the reply is parsed as EncryptedBody, its encrypted field
     * goes through StringUtils.xorDecode, the decoded text is parsed into PushAddrBean by
     * JsonUtils, and only pushAddr is emitted. Each map works on the output of the step before it,
     * so a failing decode or parse ends the stream with onError and the later steps never run. If
     * pushAddr is null, RxJava refuses to emit it and the stream errors as well.
     */
    public Observable<String> fetchRoomLink(String roomId) {
        return Observable
                .fromCallable((Callable<BaseRequest>) () -> createRoomLinkRequest(roomId))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(EncryptedBody.class))
                .map(LiveRoomApi::extractLinkResponse)
                .map(LiveRoomApi::decodeLink)
                .map(LiveRoomApi::parseLinkResult)
                .map(LiveRoomApi::extractLinkText)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.roomRequestLiveAddressPath));
    }

    /**
     * The room id is appended as the rid query value exactly as given; a null roomId becomes the
     * text null in the URL through string concatenation.
     */
    private static BaseRequest createRoomLinkRequest(String roomId) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomRequestLiveAddressPath) + "?rid=" + roomId;
        return request;
    }

    /**
     * The cast holds only because the transformer above was given EncryptedBody.class; changing
     * one without the other makes this cast throw, and map turns that into onError.
     */
    private static EncryptedBody extractLinkResponse(HttpResponse response) throws Exception {
        return (EncryptedBody) response.data;
    }

    /**
     * Returns the decoded text, which the next step expects to be JSON for PushAddrBean.
     */
    private static String decodeLink(EncryptedBody body) throws Exception {
        return StringUtils.xorDecode(body.encrypted);
    }

    private static PushAddrBean parseLinkResult(String json) throws Exception {
        return JsonUtils.getInstance().fromJson(json, PushAddrBean.class);
    }

    /**
     * Drops every other field of PushAddrBean; subscribers receive only the address text.
     */
    private static String extractLinkText(PushAddrBean bean) throws Exception {
        return bean.pushAddr;
    }

    /**
     * Asks by GET whether the current user may go live and emits the LiveState. Unlike most chains
     * here, ResultTransformer runs before the cast step, so it works on the HttpResponse rather
     * than on the extracted LiveState.
     */
    public Observable<LiveState> fetchRoomOwnerInfo() {
        return Observable
                .fromCallable((Callable<BaseRequest>) () -> createOwnerInfoRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(LiveState.class))
                .compose(new ResultTransformer<>())
                .map(LiveRoomApi::extractOwnerInfo)
                .doOnEach(new LoggingObserver(ApiPaths.roomCanILivePath));
    }

    /**
     * Takes no arguments, so every call sends the same request.
     */
    private static BaseRequest createOwnerInfoRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomCanILivePath);
        return request;
    }

    private static LiveState extractOwnerInfo(HttpResponse response) throws Exception {
        return (LiveState) response.data;
    }

    /**
     * POSTs with no parameters and emits the string list from the reply. No ResultTransformer is
     * composed, so the list goes out exactly as ListResponseTransformer parsed it.
     */
    public Observable<List<String>> fetchStringList() {
        return Observable
                .fromCallable((Callable<BaseRequest>) () -> createStringListRequest())
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(String.class))
                .map(LiveRoomApi::extractStringList)
                .doOnEach(new LoggingObserver(ApiPaths.roomTitlesPath));
    }

    private static BaseRequest createStringListRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomTitlesPath);
        return request;
    }

    /**
     * Returns the raw data list; the element type was fixed by the String.class given to the
     * transformer, and the raw List type lets the value pass as List<String> without a checked
     * conversion.
     */
    private static List extractStringList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    /**
     * GETs hot-rank detail for one room. The id goes into the URL as the mid parameter;
     * loadHotStatus uses the same path but sends the id in a POST body and parses a different
     * type.
     */
    public Observable<RoomDetailBean> fetchRoomDetail(String roomId) {
        return Observable
                .fromCallable((Callable<BaseRequest>) () -> createRoomDetailRequest(roomId))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(RoomDetailBean.class))
                .map(LiveRoomApi::extractRoomDetail)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.roomHotRankInfoPath));
    }

    /**
     * Example: roomId 42 gives serverUrl(roomHotRankInfoPath) followed by ?mid=42.
     */
    private static BaseRequest createRoomDetailRequest(String roomId) throws Exception {
        String url = ApiPaths.serverUrl(ApiPaths.roomHotRankInfoPath) + "?mid=" + roomId;
        BaseRequest request = new BaseRequest();
        request.url = url;
        return request;
    }

    /**
     * Must match RoomDetailBean.class in the chain above, or the cast fails inside map.
     */
    private static RoomDetailBean extractRoomDetail(HttpResponse response) throws Exception {
        return (RoomDetailBean) response.data;
    }

    /**
     * GETs the list at guardModeratorGuardsPath and parses each element as TimedRewardBean; the
     * room id travels in the RoomIdRequest field rather than in the URL.
     */
    public Observable<List<TimedRewardBean>> fetchRoomMembers(String roomId) {
        return Observable
                .fromCallable((Callable<RoomIdRequest>) () -> createRoomMembersRequest(roomId))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(TimedRewardBean.class))
                .map(LiveRoomApi::extractRoomMemberList)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.guardModeratorGuardsPath));
    }

    /**
     * RoomIdRequest comes from another package than the other request classes, but it is filled
     * the same way: URL first, then roomId.
     */
    private static RoomIdRequest createRoomMembersRequest(String roomId) throws Exception {
        RoomIdRequest request = new RoomIdRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.guardModeratorGuardsPath);
        request.roomId = roomId;
        return request;
    }

    private static List extractRoomMemberList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    /**
     * GET variant for LiveRoomExtraInfo. fetchRoomExtraDetail returns the same type from
     * roomV5ExtraInfoPath by POST; the two differ in path, in HTTP method and in whether
     * ResultTransformer is applied, which only this one does.
     */
    public Observable<LiveRoomExtraInfo> fetchRoomExtraInfo(String roomId) {
        return Observable.fromCallable((Callable<RoomInfoRequest>) () -> createRoomExtraInfoRequest(roomId))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(LiveRoomExtraInfo.class))
                .map(LiveRoomApi::extractRoomExtraInfo)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.roomExtraInfoPath));
    }

    /**
     * Leaves filterTag and any other RoomInfoRequest fields at their defaults.
     */
    private static RoomInfoRequest createRoomExtraInfoRequest(String roomId) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomExtraInfoPath);
        request.roomId = roomId;
        return request;
    }

    private static LiveRoomExtraInfo extractRoomExtraInfo(HttpResponse response) throws Exception {
        return (LiveRoomExtraInfo) response.data;
    }

    /**
     * POSTs the room id to roomV5InfoPath and emits LiveRoomInfoBean with no ResultTransformer.
     * fetchFilteredRoomInfo hits the same path and differs only in setting filterTag.
     */
    public Observable<LiveRoomInfoBean> fetchRoomInfo(String roomId) {
        return Observable
                .fromCallable((Callable<RoomInfoRequest>) () -> createRoomInfoRequest(roomId))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(LiveRoomInfoBean.class))
                .map(LiveRoomApi::extractRoomInfo)
                .doOnEach(new LoggingObserver(ApiPaths.roomV5InfoPath));
    }

    private static RoomInfoRequest createRoomInfoRequest(String roomId) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomV5InfoPath);
        request.roomId = roomId;
        return request;
    }

    private static LiveRoomInfoBean extractRoomInfo(HttpResponse response) throws Exception {
        return (LiveRoomInfoBean) response.data;
    }

    /**
     * Same request and reply types as fetchRoomInfo, with one extra body field; the log tag is the
     * same too, so log lines from the two methods cannot be told apart by tag.
     */
    public Observable<LiveRoomInfoBean> fetchFilteredRoomInfo(String roomId, String filterTag) {
        return Observable
                .fromCallable((Callable<RoomInfoRequest>) () -> createFilteredRoomInfoRequest(roomId, filterTag))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(LiveRoomInfoBean.class))
                .map(LiveRoomApi::extractFilteredRoomInfo)
                .doOnEach(new LoggingObserver(ApiPaths.roomV5InfoPath));
    }

    /**
     * filterTag is copied as given, null included; the unfiltered builder never touches the field.
     */
    private static RoomInfoRequest createFilteredRoomInfoRequest(String roomId, String filterTag) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomV5InfoPath);
        request.roomId = roomId;
        request.filterTag = filterTag;
        return request;
    }

    private static LiveRoomInfoBean extractFilteredRoomInfo(HttpResponse response) throws Exception {
        return (LiveRoomInfoBean) response.data;
    }

    /**
     * POSTs for the PK ranking of a room and emits PKRankBean after ResultTransformer.
     */
    public Observable<PKRankBean> fetchPkRank(String roomId) {
        return Observable.fromCallable((Callable<PkRankRequest>) () -> createPkRankRequest(roomId))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(PKRankBean.class))
                .map(LiveRoomApi::extractPkRank)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.pkRankPath));
    }

    /**
     * PkRankRequest carries the room id the same way RoomInfoRequest does: as a field set after
     * the URL.
     */
    private static PkRankRequest createPkRankRequest(String roomId) throws Exception {
        PkRankRequest request = new PkRankRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.pkRankPath);
        request.roomId = roomId;
        return request;
    }

    private static PKRankBean extractPkRank(HttpResponse response) throws Exception {
        return (PKRankBean) response.data;
    }

    /**
     * POSTs for the room's gifts and parses the reply as one LiveRoomGifts object rather than a
     * list; no ResultTransformer is composed.
     */
    public Observable<LiveRoomGifts> fetchRoomGifts(String roomId) {
        return Observable.fromCallable((Callable<RoomInfoRequest>) () -> createRoomGiftsRequest(roomId))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(LiveRoomGifts.class))
                .map(LiveRoomApi::extractRoomGifts)
                .doOnEach(new LoggingObserver(ApiPaths.roomV5GiftsPath));
    }

    private static RoomInfoRequest createRoomGiftsRequest(String roomId) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomV5GiftsPath);
        request.roomId = roomId;
        return request;
    }

    private static LiveRoomGifts extractRoomGifts(HttpResponse response) throws Exception {
        return (LiveRoomGifts) response.data;
    }

    /**
     * POSTs to roomV5WeaponsPath and emits a LiveGift list as parsed. The mid argument is stored
     * in the request's roomId field.
     */
    public Observable<List<LiveGift>> fetchGiftList(String mid) {
        return Observable.fromCallable((Callable<RoomInfoRequest>) () -> createGiftListRequest(mid))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer<LiveGift>(LiveGift.class))
                .map(LiveRoomApi::extractGiftList)
                .doOnEach(new LoggingObserver(ApiPaths.roomV5WeaponsPath));
    }

    /**
     * The parameter is named mid, but its value goes into roomId, the field the other
     * RoomInfoRequest builders fill.
     */
    private static RoomInfoRequest createGiftListRequest(String mid) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomV5WeaponsPath);
        request.roomId = mid;
        return request;
    }

    private static List extractGiftList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    /**
     * POSTs to roomV5ExtraInfoPath and emits LiveRoomExtraInfo without ResultTransformer; see
     * fetchRoomExtraInfo for the GET counterpart.
     */
    public Observable<LiveRoomExtraInfo> fetchRoomExtraDetail(String roomId) {
        return Observable.fromCallable((Callable<RoomInfoRequest>) () -> createRoomExtraDetailRequest(roomId))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(LiveRoomExtraInfo.class))
                .map(LiveRoomApi::extractRoomExtraDetail)
                .doOnEach(new LoggingObserver(ApiPaths.roomV5ExtraInfoPath));
    }

    private static RoomInfoRequest createRoomExtraDetailRequest(String roomId) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomV5ExtraInfoPath);
        request.roomId = roomId;
        return request;
    }

    private static LiveRoomExtraInfo extractRoomExtraDetail(HttpResponse response) throws Exception {
        return (LiveRoomExtraInfo) response.data;
    }

    /**
     * Whether the anchor's room stands on the hot list (RankListBean.rank "-1" when not).
     */
    public Observable<RankListBean> loadHotStatus(String mid) {
        // Builds the request inline instead of through a named helper. The id travels in a POST
        // body, while fetchRoomDetail sends it to the same path as a query parameter by GET. The
        // map lambda needs no cast, because the typed transformer already fixes data as
        // RankListBean.
        return Observable.fromCallable((Callable<RoomInfoRequest>) () -> {
                    RoomInfoRequest request = new RoomInfoRequest();
                    request.url = ApiPaths.serverUrl(ApiPaths.roomHotRankInfoPath);
                    request.roomId = mid;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(RankListBean.class))
                .map(response -> response.data)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.roomHotRankInfoPath));
    }

    /**
     * readCache chooses the request class, so a cached read sends one extra field. The reply is
     * emitted without ResultTransformer.
     */
    public Observable<LiveRoomConfig> fetchRoomConfig(String roomId, boolean readCache) {
        return Observable
                .fromCallable((Callable<RoomInfoRequest>) () -> createRoomConfigRequest(readCache, roomId))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(LiveRoomConfig.class))
                .map(LiveRoomApi::extractRoomConfig)
                .doOnEach(new LoggingObserver(ApiPaths.roomV5ConfigPath));
    }

    /**
     * Example: readCache true builds a RoomConfigRequest with readCache 1, and false builds a
     * plain RoomInfoRequest. In both cases url and roomId are set afterwards through the shared
     * RoomInfoRequest type, so this assignment compiles only while RoomConfigRequest stays a
     * subtype of it.
     */
    private static RoomInfoRequest createRoomConfigRequest(boolean readCache, String roomId) throws Exception {
        RoomInfoRequest request;
        if (readCache) {
            RoomConfigRequest rcr = new RoomConfigRequest();
            rcr.readCache = 1;
            request = rcr;
        } else {
            request = new RoomInfoRequest();
        }
        request.url = ApiPaths.serverUrl(ApiPaths.roomV5ConfigPath);
        request.roomId = roomId;
        return request;
    }

    private static LiveRoomConfig extractRoomConfig(HttpResponse response) throws Exception {
        return (LiveRoomConfig) response.data;
    }

    /**
     * GETs the broadcast card with no parameters and emits it as parsed, with no
     * ResultTransformer.
     */
    public Observable<LiveBroadcastCard> fetchBroadcastCard() {
        return Observable
                .fromCallable((Callable<BaseRequest>) () -> createBroadcastCardRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(LiveBroadcastCard.class))
                .map(LiveRoomApi::extractBroadcastCard)
                .doOnEach(new LoggingObserver(ApiPaths.roomBroadcastPath));
    }

    private static BaseRequest createBroadcastCardRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomBroadcastPath);
        return request;
    }

    private static LiveBroadcastCard extractBroadcastCard(HttpResponse response) throws Exception {
        return (LiveBroadcastCard) response.data;
    }

    /**
     * Sent through ApiClient.upload rather than get or post, so the request can carry a file. The
     * chain reports only success or failure. The argument order differs from the builder's, which
     * takes filePath last.
     */
    public Observable<ApiResponse> uploadRoomMedia(String mid, String filePath, String title, boolean invalid, String period, String isForever) {
        return Observable.fromCallable((Callable<UploadRequest>) () -> createUploadRequest(mid, title, invalid, period, isForever, filePath))
                .flatMap(ApiClient.getInstance()::upload)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.roomUpdateAnnouncementPath));
    }

    /**
     * A null or empty filePath leaves file null, so the same call then sends only the text fields.
     * Any other path is wrapped in a File without checking that it exists. invalid, period and
     * isForever pass through unchanged.
     */
    private static UploadRequest createUploadRequest(String mid, String title, boolean invalid, String period, String isForever, String filePath) throws Exception {
        UploadRequest request = new UploadRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomUpdateAnnouncementPath);
        request.mid = mid;
        request.title = title;
        request.invalid = invalid;
        request.period = period;
        request.isForever = isForever;
        request.file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        return request;
    }

    /**
     * Opens a box by GET and emits LiveOpenBoxBean after ResultTransformer. This method takes
     * boxId, roomId, uid, while the builder takes roomId, boxId, uid, so any edit has to keep the
     * two orders matched.
     */
    public Observable<LiveOpenBoxBean> openLiveBox(String boxId, String roomId, String uid) {
        return Observable
                .fromCallable((Callable<OpenBoxRequest>) () -> createOpenBoxRequest(roomId, boxId, uid))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(LiveOpenBoxBean.class))
                .map(LiveRoomApi::extractOpenBox)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.roomOpenBoxPath));
    }

    /**
     * uid is copied only when it is non-null, so a null uid leaves the field at whatever default
     * OpenBoxRequest gives it.
     */
    private static OpenBoxRequest createOpenBoxRequest(String roomId, String boxId, String uid) throws Exception {
        OpenBoxRequest request = new OpenBoxRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomOpenBoxPath);
        request.roomId = roomId;
        request.boxId = boxId;
        if (uid != null) {
            request.uid = uid;
        }
        return request;
    }

    private static LiveOpenBoxBean extractOpenBox(HttpResponse response) throws Exception {
        return (LiveOpenBoxBean) response.data;
    }

    /**
     * GETs the beauty-effect list from the literal path /effect/index rather than an ApiPaths
     * constant; the literal is repeated in the builder and the log tag, so a path change must
     * touch both.
     */
    public Observable<List<LiveBeautyEffect>> fetchBeautyEffects() {
        return Observable.fromCallable((Callable<BaseRequest>) () -> createBeautyEffectsRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(LiveBeautyEffect.class))
                .map(LiveRoomApi::extractBeautyEffectList)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/effect/index"));
    }

    private static BaseRequest createBeautyEffectsRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl("/effect/index");
        return request;
    }

    private static List extractBeautyEffectList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    /**
     * GETs the gifts at roomGuardGiftsPath as a LiveGift list and applies ResultTransformer.
     * Compare fetchGiftList, which POSTs to another path and skips it.
     */
    public Observable<List<LiveGift>> fetchRoomGiftList(String roomId) {
        return Observable.fromCallable((Callable<RoomIdRequest>) () -> createRoomGiftListRequest(roomId))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(LiveGift.class))
                .map(LiveRoomApi::extractRoomGiftList)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.roomGuardGiftsPath));
    }

    private static RoomIdRequest createRoomGiftListRequest(String roomId) throws Exception {
        RoomIdRequest request = new RoomIdRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomGuardGiftsPath);
        request.roomId = roomId;
        return request;
    }

    private static List extractRoomGiftList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    /**
     * POSTs the room id to userPackageInfoPath and emits LivePackage as parsed.
     */
    public Observable<LivePackage> fetchLivePackage(String roomId) {
        return Observable.fromCallable((Callable<RoomInfoRequest>) () -> createLivePackageRequest(roomId))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(LivePackage.class))
                .map(LiveRoomApi::extractLivePackage)
                .doOnEach(new LoggingObserver(ApiPaths.userPackageInfoPath));
    }

    /**
     * Sets roomId before url, the reverse of most builders; both are plain field writes, so the
     * order has no effect on the request.
     */
    private static RoomInfoRequest createLivePackageRequest(String roomId) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.roomId = roomId;
        request.url = ApiPaths.serverUrl(ApiPaths.userPackageInfoPath);
        return request;
    }

    private static LivePackage extractLivePackage(HttpResponse response) throws Exception {
        return (LivePackage) response.data;
    }

    /**
     * Grants admin rights to uid by GET and reports only success or failure; uid goes into the
     * query as setAdminUid.
     */
    public Observable<ApiResponse> setRoomAdmin(String uid) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> createSetAdminRequest(uid))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.roomSetAdminPath));
    }

    /**
     * Only the target uid is sent; no room id appears in this request.
     */
    private static BaseRequest createSetAdminRequest(String uid) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomSetAdminPath) + "?setAdminUid=" + uid;
        return request;
    }

    /**
     * Mirror of setRoomAdmin on its own path, with uid sent as unsetAdminUid.
     */
    public Observable<ApiResponse> unsetRoomAdmin(String uid) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> createUnsetAdminRequest(uid))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.roomUnsetAdminPath));
    }

    private static BaseRequest createUnsetAdminRequest(String uid) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomUnsetAdminPath) + "?unsetAdminUid=" + uid;
        return request;
    }

    /**
     * Lists the admins of a room by GET, with the room id in the query as mid, and applies
     * ResultTransformer.
     */
    public Observable<List<AdminUser>> fetchAdminList(String roomId) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> createAdminListRequest(roomId))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(AdminUser.class))
                .map(LiveRoomApi::extractAdminList)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.roomAdminsPath));
    }

    private static BaseRequest createAdminListRequest(String roomId) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomAdminsPath) + "?mid=" + roomId;
        return request;
    }

    private static List extractAdminList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    /**
     * GETs private-room invite info for the invited uid and emits RidBean after ResultTransformer.
     */
    public Observable<RidBean> fetchInvitedInfo(String uid) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> createInvitedInfoRequest(uid))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(RidBean.class))
                .map(LiveRoomApi::extractInvitedInfo)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.privateRoomInvitePath));
    }

    private static BaseRequest createInvitedInfoRequest(String uid) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.privateRoomInvitePath) + "?invitedUid=" + uid;
        return request;
    }

    private static RidBean extractInvitedInfo(HttpResponse response) throws Exception {
        return (RidBean) response.data;
    }

    /**
     * GETs one page of the room rank list with a fixed page size of 10 and parses the reply as a
     * single LiveFansRankBean. fetchFansRankList builds the identical URL and parses the reply as
     * a UserWealthBean list instead.
     */
    public Observable<LiveFansRankBean> fetchFansRank(String roomId, String uid, int seat) {
        return Observable
                .fromCallable((Callable<BaseRequest>) () -> createFansRankRequest(roomId, uid, seat))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(LiveFansRankBean.class))
                .map(LiveRoomApi::extractFansRank)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.roomRankListPath));
    }

    /**
     * Example: roomId r1, uid 2 and seat 3 give ?rid=r1&type=2&page=3&limit=10; the uid argument
     * fills type and seat fills page.
     */
    private static BaseRequest createFansRankRequest(String roomId, String uid, int seat) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomRankListPath) + "?rid=" + roomId + "&type=" + uid + "&page=" + seat + "&limit=10";
        return request;
    }

    private static LiveFansRankBean extractFansRank(HttpResponse response) throws Exception {
        return (LiveFansRankBean) response.data;
    }

    public Observable<List<UserWealthBean>> fetchFansRankList(String roomId, String uid, int startIndex) {
        return Observable
                .fromCallable((Callable<BaseRequest>) () -> createFansRankListRequest(roomId, uid, startIndex))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(UserWealthBean.class))
                .map(LiveRoomApi::extractFansRankList)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.roomRankListPath));
    }

    /**
     * Same URL shape as createFansRankRequest, with startIndex as page: startIndex 0 gives
     * &page=0&limit=10.
     */
    private static BaseRequest createFansRankListRequest(String roomId, String uid, int startIndex) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomRankListPath) + "?rid=" + roomId + "&type=" + uid + "&page=" + startIndex + "&limit=10";
        return request;
    }

    private static List extractFansRankList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    /**
     * POSTs the room id to the literal path /configCenter/gameListMenu and emits the LiveGame list
     * after ResultTransformer.
     */
    public Observable<List<LiveGame>> fetchGameList(String mid) {
        return Observable
                .fromCallable((Callable<RoomInfoRequest>) () -> createGameListRequest(mid))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(LiveGame.class))
                .map(LiveRoomApi::extractGameList)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/configCenter/gameListMenu"));
    }

    private static RoomInfoRequest createGameListRequest(String mid) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiPaths.serverUrl("/configCenter/gameListMenu");
        request.roomId = mid;
        return request;
    }

    private static List extractGameList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    /**
     * POSTs for the online audience of a live room and emits GetLiveAudiences as parsed.
     * fetchSocialAudiences uses the same request class and result type on the social-room audio
     * path.
     */
    public Observable<GetLiveAudiences> fetchOnlineAudiences(String roomId) {
        return Observable
                .fromCallable((Callable<OnlineAudiencesRequest>) () -> createOnlineAudiencesRequest(roomId))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(GetLiveAudiences.class))
                .map(LiveRoomApi::extractOnlineAudiences)
                .doOnEach(new LoggingObserver("/room/getOnlineUsers"));
    }

    /**
     * Sets the id through setRoomId rather than a public field, unlike most builders here.
     */
    private static OnlineAudiencesRequest createOnlineAudiencesRequest(String roomId) throws Exception {
        OnlineAudiencesRequest request = new OnlineAudiencesRequest();
        request.setRoomId(roomId);
        request.url = ApiPaths.serverUrl("/room/getOnlineUsers");
        return request;
    }

    private static GetLiveAudiences extractOnlineAudiences(HttpResponse response) throws Exception {
        return (GetLiveAudiences) response.data;
    }

    /**
     * POSTs a swipe to the next or previous room and emits RoomResponseBean after
     * ResultTransformer. The builder runs in fromCallable, so the session history it may attach is
     * read when the Observable is subscribed, not when this method is called.
     */
    public Observable<RoomResponseBean> slideRoomUpOrDown(String roomId, boolean isUp) {
        return Observable
                .fromCallable((Callable<SlideRequest>) () -> createSlideRequest(roomId, isUp))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(RoomResponseBean.class))
                .map(LiveRoomApi::extractSlideResult)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/room/slideUpOrDown"));
    }

    /**
     * When isUp is true, direction is up, and the history is attached only if LiveSessionManager
     * reports a count above zero. A downward slide, or an upward one with an empty history, sends
     * only the room id and direction.
     */
    private static SlideRequest createSlideRequest(String roomId, boolean isUp) throws Exception {
        SlideRequest request = new SlideRequest();
        request.roomId = roomId;
        request.direction = isUp ? "up" : "down";
        if (isUp && LiveSessionManager.INSTANCE.getHistoryCount() > 0) {
            request.setHistory(LiveSessionManager.INSTANCE.getHistory());
            // Logger is used here as it stands; the call passes the same history object that was just
            // attached to the request.
            Logger.d(LiveSessionManager.INSTANCE.getHistory());
        }
        request.url = ApiPaths.serverUrl("/room/slideUpOrDown");
        return request;
    }

    private static RoomResponseBean extractSlideResult(HttpResponse response) throws Exception {
        return (RoomResponseBean) response.data;
    }

    /**
     * Reuses OnlineAudiencesRequest to POST mid to /roomV5/isPlaying and emits PlayingStatus after
     * ResultTransformer.
     */
    public Observable<PlayingStatus> fetchPlayingStatus(String mid) {
        return Observable
                .fromCallable((Callable<OnlineAudiencesRequest>) () -> createPlayingStatusRequest(mid))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(PlayingStatus.class))
                .map(LiveRoomApi::extractPlayingStatus)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/roomV5/isPlaying"));
    }

    /**
     * Only the request class is shared with the audience builders; the path differs.
     */
    private static OnlineAudiencesRequest createPlayingStatusRequest(String mid) throws Exception {
        OnlineAudiencesRequest request = new OnlineAudiencesRequest();
        request.setRoomId(mid);
        request.url = ApiPaths.serverUrl("/roomV5/isPlaying");
        return request;
    }

    private static PlayingStatus extractPlayingStatus(HttpResponse response) throws Exception {
        return (PlayingStatus) response.data;
    }

    /**
     * Opens the owner's room for a broadcast. Fails through the usual error path when the server
     * refuses (no right to go live, room banned, ...).
     */
    public Observable<ApiResponse> requestStartLive(String roomId, String cover, String title, boolean isSocialLive, String location, String category) {
        // Uses the same roomRequestLiveAddressPath as fetchRoomLink, but POSTs the full start-live
        // form and emits only the ApiResponse. The address itself comes from fetchRoomLink.
        return Observable
                .fromCallable((Callable<StartLiveRequest>) () -> createStartLiveRequest(roomId, cover, title, isSocialLive, location, category))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.roomRequestLiveAddressPath));
    }

    /**
     * All six values are copied as given; none is checked or defaulted here.
     */
    private static StartLiveRequest createStartLiveRequest(String roomId, String cover, String title, boolean isSocialLive, String location, String category) throws Exception {
        StartLiveRequest request = new StartLiveRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomRequestLiveAddressPath);
        request.roomId = roomId;
        request.cover = cover;
        request.title = title;
        request.isSocialLive = isSocialLive;
        request.location = location;
        request.category = category;
        return request;
    }

    /**
     * GETs roomV5UpdateWhisperPath with the room id in the request object and reports only success
     * or failure.
     */
    public Observable<ApiResponse> updateRoomState(String roomId) {
        return Observable
                .fromCallable((Callable<RoomStateRequest>) () -> createRoomStateRequest(roomId))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.roomV5UpdateWhisperPath));
    }

    private static RoomStateRequest createRoomStateRequest(String roomId) throws Exception {
        RoomStateRequest request = new RoomStateRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomV5UpdateWhisperPath);
        request.roomId = roomId;
        return request;
    }

    /**
     * Uses requestString, so the reply body is emitted as raw text with no response transformer;
     * ResultTransformer still runs on that text.
     */
    public Observable<String> fetchReportView(String roomId, String tab) {
        return Observable
                .fromCallable((Callable<ReportViewRequest>) () -> createReportViewRequest(roomId, tab))
                .flatMap(ApiClient.getInstance()::requestString)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/report/view"));
    }

    /**
     * The tab goes through LiveTabTags.normalizeTag before it is stored, so the value sent can
     * differ from the argument.
     */
    private static ReportViewRequest createReportViewRequest(String roomId, String tab) throws Exception {
        ReportViewRequest request = new ReportViewRequest();
        request.url = ApiPaths.serverUrl("/report/view");
        request.roomId = roomId;
        request.tab = LiveTabTags.normalizeTag(tab);
        return request;
    }

    /**
     * POSTs mode and a busy flag to /roomV5/sendMsg and reports only success or failure.
     */
    public Observable<ApiResponse> sendRoomMessage(String mode, boolean isBusy) {
        return Observable
                .fromCallable((Callable<SendMessageRequest>) () -> createSendMessageRequest(mode, isBusy))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/roomV5/sendMsg"));
    }

    /**
     * isBusy true maps to state 1 and false to state 2; for example, sendRoomMessage(m, false)
     * sends state 2.
     */
    private static SendMessageRequest createSendMessageRequest(String mode, boolean isBusy) throws Exception {
        SendMessageRequest request = new SendMessageRequest();
        request.mode = mode;
        request.state = isBusy ? 1 : 2;
        request.url = ApiPaths.serverUrl("/roomV5/sendMsg");
        return request;
    }

    /**
     * 获取语音房在线用户
     */
    public Observable<GetLiveAudiences> fetchSocialAudiences(String roomId) {
        // Same pipeline as fetchOnlineAudiences, on /socialRoomAudio/getOnlineUsers and without
        // ResultTransformer.
        return Observable
                .fromCallable((Callable<OnlineAudiencesRequest>) () -> createSocialAudiencesRequest(roomId))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(GetLiveAudiences.class))
                .map(LiveRoomApi::extractSocialAudiences)
                .doOnEach(new LoggingObserver("/socialRoomAudio/getOnlineUsers"));
    }

    private static OnlineAudiencesRequest createSocialAudiencesRequest(String roomId) throws Exception {
        OnlineAudiencesRequest request = new OnlineAudiencesRequest();
        request.setRoomId(roomId);
        request.url = ApiPaths.serverUrl("/socialRoomAudio/getOnlineUsers");
        return request;
    }

    private static GetLiveAudiences extractSocialAudiences(HttpResponse response) throws Exception {
        return (GetLiveAudiences) response.data;
    }

    /**
     * GETs one page of rooms and emits the AnchorBean list as parsed, with no ResultTransformer.
     * The arguments reach the builder in a different order (pageNum, status, categoryId, showNum).
     */
    public Observable<List<AnchorBean>> fetchAnchorList(int pageNum, String categoryId, int status, int showNum) {
        return Observable
                .fromCallable((Callable<BaseRequest>) () -> createAnchorListRequest(pageNum, status, categoryId, showNum))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(AnchorBean.class))
                .map(LiveRoomApi::extractAnchorList)
                .doOnEach(new LoggingObserver(ApiPaths.roomRoomsPath));
    }

    /**
     * page and status are always sent; type is added only for a non-empty categoryId, and limit
     * only for showNum above zero. Example: page 2, status 1, empty categoryId and showNum 0 give
     * ?page=2&status=1, while categoryId 5 and showNum 20 give ?page=2&status=1&type=5&limit=20.
     */
    private static BaseRequest createAnchorListRequest(int pageNum, int status, String categoryId, int showNum) throws Exception {
        BaseRequest request = new BaseRequest();
        String url = ApiPaths.serverUrl(ApiPaths.roomRoomsPath) + "?page=" + pageNum + "&status=" + status;
        if (!TextUtils.isEmpty(categoryId)) {
            url += "&type=" + categoryId;
        }
        if (showNum > 0) {
            url += "&limit=" + showNum;
        }
        request.url = url;
        return request;
    }

    /**
     * Returns the raw list, typed as AnchorBean by the class given to ListResponseTransformer.
     */
    private static List extractAnchorList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }
}
