package com.zenlemex.chatapp.live.api;

import android.text.TextUtils;

import com.c.a.j;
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
import com.zenlemex.chatapp.live.request.RoomIdRequest;
import com.zenlemex.chatapp.live.request.RoomInfoRequest;
import com.zenlemex.chatapp.live.request.RoomStateRequest;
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
import com.zenlemex.chatapp.live.model.RidBean;
import com.zenlemex.chatapp.live.model.RoomDetailBean;
import com.zenlemex.chatapp.live.model.RoomResponseBean;
import com.zenlemex.chatapp.live.model.TimedRewardBean;
import com.zenlemex.chatapp.live.model.UserWealthBean;

import io.reactivex.z;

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
     * The instance is created eagerly when the class loads. The class holds no state, so the
     * instance can be shared across threads.
     */
    private static final LiveRoomApi instance = new LiveRoomApi();

    private LiveRoomApi() {
    }

    public static LiveRoomApi getInstance() {
        return instance;
    }

    /**
     * The request fields are mid, auth and hide, and the result goes through both the response and
     * result transformers.
     */
    public z<ApiResponse> reportScreen(String mid, int auth, int hide) {
        // Each public method builds its request lazily inside a Callable, so the request is
        // created on subscription and again on each resubscription. It then sends the request,
        // transforms the response and logs it under the endpoint path.
        return z
                .c((Callable<ReportScreenRequest>) () -> createReportScreenRequest(mid, auth, hide))
                .p(ApiClient.getInstance()::get)
                .a(new ApiResponseTransformer())
                .a(new ResultTransformer())
                .d(new LoggingObserver("/room/reportScreen"));
    }

    private static ReportScreenRequest createReportScreenRequest(String mid, int auth, int hide) throws Exception {
        ReportScreenRequest request = new ReportScreenRequest();
        request.url = ApiPaths.serverUrl("/room/reportScreen");
        request.mid = mid;
        request.auth = auth;
        request.hide = hide;
        return request;
    }

    /**
     * The request goes to momentPublishPath, and the log is tagged with that same path.
     */
    public z<ApiResponse> fetchSettings() {
        return z
                .c(LiveRoomApi::createSettingsRequest)
                .p(ApiClient.getInstance()::get)
                .a(new ApiResponseTransformer())
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.momentPublishPath));
    }

    private static BaseRequest createSettingsRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.momentPublishPath);
        return request;
    }

    /**
     * The link comes back in an encrypted body. The steps run in a fixed order: unwrap the body,
     * xor-decode it into JSON text, parse that into PushAddrBean, then take pushAddr. Each step
     * needs the type the step before it produces.
     */
    public z<String> fetchRoomLink(String roomId) {
        return z
                .c((Callable<BaseRequest>) () -> createRoomLinkRequest(roomId))
                .p(ApiClient.getInstance()::get)
                .a(new ObjectResponseTransformer<>(EncryptedBody.class))
                .v(LiveRoomApi::extractLinkResponse)
                .v(LiveRoomApi::decodeLink)
                .v(LiveRoomApi::parseLinkResult)
                .v(LiveRoomApi::extractLinkText)
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.roomRequestLiveAddressPath));
    }

    /**
     * The room id is appended to the query unescaped; a null id becomes the text "null".
     */
    private static BaseRequest createRoomLinkRequest(String roomId) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomRequestLiveAddressPath) + "?rid=" + roomId;
        return request;
    }

    /**
     * The cast depends on the ObjectResponseTransformer upstream having been given
     * EncryptedBody.class; if the two get out of step, a ClassCastException is raised here.
     */
    private static EncryptedBody extractLinkResponse(HttpResponse response) throws Exception {
        return (EncryptedBody) response.data;
    }

    /**
     * Throws if the body or its encrypted field is missing; the error reaches the subscriber
     * through the stream.
     */
    private static String decodeLink(EncryptedBody body) throws Exception {
        return StringUtils.xorDecode(body.encrypted);
    }

    private static PushAddrBean parseLinkResult(String json) throws Exception {
        return JsonUtils.getInstance().fromJson(json, PushAddrBean.class);
    }

    private static String extractLinkText(PushAddrBean bean) throws Exception {
        return bean.pushAddr;
    }

    /**
     * Here ResultTransformer runs before the data is pulled out of the HttpResponse, which is the
     * reverse of the order used by the other object fetchers.
     */
    public z<LiveState> fetchRoomOwnerInfo() {
        return z
                .c((Callable<BaseRequest>) () -> createOwnerInfoRequest())
                .p(ApiClient.getInstance()::get)
                .a(new ObjectResponseTransformer<>(LiveState.class))
                .a(new ResultTransformer())
                .v(LiveRoomApi::extractOwnerInfo)
                .d(new LoggingObserver(ApiPaths.roomCanILivePath));
    }

    private static BaseRequest createOwnerInfoRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomCanILivePath);
        return request;
    }

    private static LiveState extractOwnerInfo(HttpResponse response) throws Exception {
        return (LiveState) response.data;
    }

    /**
     * This list request is a POST and has no ResultTransformer, so the caller gets the raw list
     * from the response.
     */
    public z<List<String>> fetchStringList() {
        return z
                .c((Callable<BaseRequest>) () -> createStringListRequest())
                .p(ApiClient.getInstance()::post)
                .a(new ListResponseTransformer<>(String.class))
                .v(LiveRoomApi::extractStringList)
                .d(new LoggingObserver(ApiPaths.roomTitlesPath));
    }

    private static BaseRequest createStringListRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomTitlesPath);
        return request;
    }

    /**
     * This returns a raw List, so the element type rests only on the class passed to
     * ListResponseTransformer.
     */
    private static List extractStringList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    public z<RoomDetailBean> fetchRoomDetail(String roomId) {
        return z
                .c((Callable<BaseRequest>) () -> createRoomDetailRequest(roomId))
                .p(ApiClient.getInstance()::get)
                .a(new ObjectResponseTransformer<>(RoomDetailBean.class))
                .v(LiveRoomApi::extractRoomDetail)
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.roomHotRankInfoPath));
    }

    private static BaseRequest createRoomDetailRequest(String roomId) throws Exception {
        String url = ApiPaths.serverUrl(ApiPaths.roomHotRankInfoPath) + "?mid=" + roomId;
        BaseRequest request = new BaseRequest();
        request.url = url;
        return request;
    }

    private static RoomDetailBean extractRoomDetail(HttpResponse response) throws Exception {
        return (RoomDetailBean) response.data;
    }

    public z<List<TimedRewardBean>> fetchRoomMembers(String roomId) {
        return z
                .c((Callable<RoomIdRequest>) () -> createRoomMembersRequest(roomId))
                .p(ApiClient.getInstance()::get)
                .a(new ListResponseTransformer<>(TimedRewardBean.class))
                .v(LiveRoomApi::extractRoomMemberList)
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.guardModeratorGuardsPath));
    }

    /**
     * The room id travels in the request object's field and not in the url query string.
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

    public z<LiveRoomExtraInfo> fetchRoomExtraInfo(String roomId) {
        return z.c((Callable<RoomInfoRequest>) () -> createRoomExtraInfoRequest(roomId))
                .p(ApiClient.getInstance()::get)
                .a(new ObjectResponseTransformer<>(LiveRoomExtraInfo.class))
                .v(LiveRoomApi::extractRoomExtraInfo)
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.roomExtraInfoPath));
    }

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
     * Unlike most fetchers here, this chain has no ResultTransformer, so the caller receives the
     * parsed data without that extra result step.
     */
    public z<LiveRoomInfoBean> fetchRoomInfo(String roomId) {
        return z
                .c((Callable<RoomInfoRequest>) () -> createRoomInfoRequest(roomId))
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer<>(LiveRoomInfoBean.class))
                .v(LiveRoomApi::extractRoomInfo)
                .d(new LoggingObserver(ApiPaths.roomV5InfoPath));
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
     * This is the same endpoint as fetchRoomInfo with an added filterTag, and it also skips
     * ResultTransformer.
     */
    public z<LiveRoomInfoBean> fetchFilteredRoomInfo(String roomId, String filterTag) {
        return z
                .c((Callable<RoomInfoRequest>) () -> createFilteredRoomInfoRequest(roomId, filterTag))
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer<>(LiveRoomInfoBean.class))
                .v(LiveRoomApi::extractFilteredRoomInfo)
                .d(new LoggingObserver(ApiPaths.roomV5InfoPath));
    }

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

    public z<PKRankBean> fetchPkRank(String roomId) {
        return z.c((Callable<PkRankRequest>) () -> createPkRankRequest(roomId))
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer<>(PKRankBean.class))
                .v(LiveRoomApi::extractPkRank)
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.pkRankPath));
    }

    private static PkRankRequest createPkRankRequest(String roomId) throws Exception {
        PkRankRequest request = new PkRankRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.pkRankPath);
        request.roomId = roomId;
        return request;
    }

    private static PKRankBean extractPkRank(HttpResponse response) throws Exception {
        return (PKRankBean) response.data;
    }

    public z<LiveRoomGifts> fetchRoomGifts(String roomId) {
        return z.c((Callable<RoomInfoRequest>) () -> createRoomGiftsRequest(roomId))
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer<>(LiveRoomGifts.class))
                .v(LiveRoomApi::extractRoomGifts)
                .d(new LoggingObserver(ApiPaths.roomV5GiftsPath));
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

    public z<List<LiveGift>> fetchGiftList(String mid) {
        return z.c((Callable<RoomInfoRequest>) () -> createGiftListRequest(mid))
                .p(ApiClient.getInstance()::post)
                .a(new ListResponseTransformer<LiveGift>(LiveGift.class))
                .v(LiveRoomApi::extractGiftList)
                .d(new LoggingObserver(ApiPaths.roomV5WeaponsPath));
    }

    /**
     * The mid argument is sent in the roomId field.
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

    public z<LiveRoomExtraInfo> fetchRoomExtraDetail(String roomId) {
        return z.c((Callable<RoomInfoRequest>) () -> createRoomExtraDetailRequest(roomId))
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer<>(LiveRoomExtraInfo.class))
                .v(LiveRoomApi::extractRoomExtraDetail)
                .d(new LoggingObserver(ApiPaths.roomV5ExtraInfoPath));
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

    public z<LiveRoomConfig> fetchRoomConfig(String roomId, boolean readCache) {
        return z
                .c((Callable<RoomInfoRequest>) () -> createRoomConfigRequest(readCache, roomId))
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer<>(LiveRoomConfig.class))
                .v(LiveRoomApi::extractRoomConfig)
                .d(new LoggingObserver(ApiPaths.roomV5ConfigPath));
    }

    private static RoomInfoRequest createRoomConfigRequest(boolean readCache, String roomId) throws Exception {
        RoomInfoRequest request;
        // With readCache true a RoomConfigRequest subclass is built so that readCache = 1 goes out
        // with the request; with false a plain RoomInfoRequest is built and the field is absent
        // rather than 0.
        if (readCache) {
            RoomConfigRequest rcr = new RoomConfigRequest();
            rcr.readCache = 1;
            request = rcr;
        } else {
            request = new RoomInfoRequest();
        }
        // The url and roomId are set after the branch so that both request types get them, which
        // works because RoomConfigRequest is assignable to RoomInfoRequest.
        request.url = ApiPaths.serverUrl(ApiPaths.roomV5ConfigPath);
        request.roomId = roomId;
        return request;
    }

    private static LiveRoomConfig extractRoomConfig(HttpResponse response) throws Exception {
        return (LiveRoomConfig) response.data;
    }

    public z<LiveBroadcastCard> fetchBroadcastCard() {
        return z
                .c((Callable<BaseRequest>) () -> createBroadcastCardRequest())
                .p(ApiClient.getInstance()::get)
                .a(new ObjectResponseTransformer<>(LiveBroadcastCard.class))
                .v(LiveRoomApi::extractBroadcastCard)
                .d(new LoggingObserver(ApiPaths.roomBroadcastPath));
    }

    private static BaseRequest createBroadcastCardRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomBroadcastPath);
        return request;
    }

    private static LiveBroadcastCard extractBroadcastCard(HttpResponse response) throws Exception {
        return (LiveBroadcastCard) response.data;
    }

    public z<ApiResponse> uploadRoomMedia(String mid, String filePath, String title, boolean invalid, String period, String isForever) {
        return z.c((Callable<UploadRequest>) () -> createUploadRequest(mid, title, invalid, period, isForever, filePath))
                .p(ApiClient.getInstance()::upload)
                .a(new ApiResponseTransformer())
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.roomUpdateAnnouncementPath));
    }

    private static UploadRequest createUploadRequest(String mid, String title, boolean invalid, String period, String isForever, String filePath) throws Exception {
        UploadRequest request = new UploadRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomUpdateAnnouncementPath);
        request.mid = mid;
        request.title = title;
        request.invalid = invalid;
        request.period = period;
        request.isForever = isForever;
        // An empty or null path leaves the file field null, so the announcement can be updated
        // without a file; otherwise a File is made from the path without checking that it exists.
        request.file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        return request;
    }

    public z<LiveOpenBoxBean> openLiveBox(String boxId, String roomId, String uid) {
        return z
                .c((Callable<OpenBoxRequest>) () -> createOpenBoxRequest(roomId, boxId, uid))
                .p(ApiClient.getInstance()::get)
                .a(new ObjectResponseTransformer<>(LiveOpenBoxBean.class))
                .v(LiveRoomApi::extractOpenBox)
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.roomOpenBoxPath));
    }

    private static OpenBoxRequest createOpenBoxRequest(String roomId, String boxId, String uid) throws Exception {
        OpenBoxRequest request = new OpenBoxRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomOpenBoxPath);
        request.roomId = roomId;
        request.boxId = boxId;
        // A null uid leaves the request's own default for uid in place instead of overwriting it
        // with null.
        if (uid != null) {
            request.uid = uid;
        }
        return request;
    }

    private static LiveOpenBoxBean extractOpenBox(HttpResponse response) throws Exception {
        return (LiveOpenBoxBean) response.data;
    }

    public z<List<LiveBeautyEffect>> fetchBeautyEffects() {
        return z.c((Callable<BaseRequest>) () -> createBeautyEffectsRequest())
                .p(ApiClient.getInstance()::get)
                .a(new ListResponseTransformer<>(LiveBeautyEffect.class))
                .v(LiveRoomApi::extractBeautyEffectList)
                .a(new ResultTransformer())
                .d(new LoggingObserver("/effect/index"));
    }

    private static BaseRequest createBeautyEffectsRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl("/effect/index");
        return request;
    }

    private static List extractBeautyEffectList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    public z<List<LiveGift>> fetchRoomGiftList(String roomId) {
        return z.c((Callable<RoomIdRequest>) () -> createRoomGiftListRequest(roomId))
                .p(ApiClient.getInstance()::get)
                .a(new ListResponseTransformer<>(LiveGift.class))
                .v(LiveRoomApi::extractRoomGiftList)
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.roomGuardGiftsPath));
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

    public z<LivePackage> fetchLivePackage(String roomId) {
        return z.c((Callable<RoomInfoRequest>) () -> createLivePackageRequest(roomId))
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer<>(LivePackage.class))
                .v(LiveRoomApi::extractLivePackage)
                .d(new LoggingObserver(ApiPaths.userPackageInfoPath));
    }

    /**
     * Here roomId is set before url; the order does not matter because both are plain field
     * assignments.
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

    public z<ApiResponse> setRoomAdmin(String uid) {
        return z.c((Callable<BaseRequest>) () -> createSetAdminRequest(uid))
                .p(ApiClient.getInstance()::get)
                .a(new ApiResponseTransformer())
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.roomSetAdminPath));
    }

    private static BaseRequest createSetAdminRequest(String uid) throws Exception {
        BaseRequest request = new BaseRequest();
        // The uid is concatenated into the query unescaped, and a null uid is sent as "null".
        request.url = ApiPaths.serverUrl(ApiPaths.roomSetAdminPath) + "?setAdminUid=" + uid;
        return request;
    }

    public z<ApiResponse> unsetRoomAdmin(String uid) {
        return z.c((Callable<BaseRequest>) () -> createUnsetAdminRequest(uid))
                .p(ApiClient.getInstance()::get)
                .a(new ApiResponseTransformer())
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.roomUnsetAdminPath));
    }

    private static BaseRequest createUnsetAdminRequest(String uid) throws Exception {
        BaseRequest request = new BaseRequest();
        // This mirrors createSetAdminRequest but uses the unset path and the unsetAdminUid
        // parameter.
        request.url = ApiPaths.serverUrl(ApiPaths.roomUnsetAdminPath) + "?unsetAdminUid=" + uid;
        return request;
    }

    public z<List<AdminUser>> fetchAdminList(String roomId) {
        return z.c((Callable<BaseRequest>) () -> createAdminListRequest(roomId))
                .p(ApiClient.getInstance()::get)
                .a(new ListResponseTransformer<>(AdminUser.class))
                .v(LiveRoomApi::extractAdminList)
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.roomAdminsPath));
    }

    private static BaseRequest createAdminListRequest(String roomId) throws Exception {
        BaseRequest request = new BaseRequest();
        // The room id is sent in the mid parameter, as createRoomDetailRequest also does.
        request.url = ApiPaths.serverUrl(ApiPaths.roomAdminsPath) + "?mid=" + roomId;
        return request;
    }

    private static List extractAdminList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    public z<RidBean> fetchInvitedInfo(String uid) {
        return z.c((Callable<BaseRequest>) () -> createInvitedInfoRequest(uid))
                .p(ApiClient.getInstance()::get)
                .a(new ObjectResponseTransformer<>(RidBean.class))
                .v(LiveRoomApi::extractInvitedInfo)
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.privateRoomInvitePath));
    }

    private static BaseRequest createInvitedInfoRequest(String uid) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.privateRoomInvitePath) + "?invitedUid=" + uid;
        return request;
    }

    private static RidBean extractInvitedInfo(HttpResponse response) throws Exception {
        return (RidBean) response.data;
    }

    public z<LiveFansRankBean> fetchFansRank(String roomId, String uid, int seat) {
        return z
                .c((Callable<BaseRequest>) () -> createFansRankRequest(roomId, uid, seat))
                .p(ApiClient.getInstance()::get)
                .a(new ObjectResponseTransformer<>(LiveFansRankBean.class))
                .v(LiveRoomApi::extractFansRank)
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.roomRankListPath));
    }

    private static BaseRequest createFansRankRequest(String roomId, String uid, int seat) throws Exception {
        BaseRequest request = new BaseRequest();
        // The uid argument goes into the type parameter. The page size is fixed at 10, so seat 3
        // asks for page 3 with 10 entries per page.
        request.url = ApiPaths.serverUrl(ApiPaths.roomRankListPath) + "?rid=" + roomId + "&type=" + uid + "&page=" + seat + "&limit=10";
        return request;
    }

    private static LiveFansRankBean extractFansRank(HttpResponse response) throws Exception {
        return (LiveFansRankBean) response.data;
    }

    public z<List<UserWealthBean>> fetchFansRankList(String roomId, String uid, int startIndex) {
        return z
                .c((Callable<BaseRequest>) () -> createFansRankListRequest(roomId, uid, startIndex))
                .p(ApiClient.getInstance()::get)
                .a(new ListResponseTransformer<>(UserWealthBean.class))
                .v(LiveRoomApi::extractFansRankList)
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.roomRankListPath));
    }

    /**
     * This builds the same url as createFansRankRequest; only the response is parsed differently,
     * as a list rather than one object.
     */
    private static BaseRequest createFansRankListRequest(String roomId, String uid, int startIndex) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomRankListPath) + "?rid=" + roomId + "&type=" + uid + "&page=" + startIndex + "&limit=10";
        return request;
    }

    private static List extractFansRankList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    public z<List<LiveGame>> fetchGameList(String mid) {
        return z
                .c((Callable<RoomInfoRequest>) () -> createGameListRequest(mid))
                .p(ApiClient.getInstance()::post)
                .a(new ListResponseTransformer<>(LiveGame.class))
                .v(LiveRoomApi::extractGameList)
                .a(new ResultTransformer())
                .d(new LoggingObserver("/configCenter/gameListMenu"));
    }

    /**
     * The mid argument is sent as roomId to the game menu endpoint.
     */
    private static RoomInfoRequest createGameListRequest(String mid) throws Exception {
        RoomInfoRequest request = new RoomInfoRequest();
        request.url = ApiPaths.serverUrl("/configCenter/gameListMenu");
        request.roomId = mid;
        return request;
    }

    private static List extractGameList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }

    public z<GetLiveAudiences> fetchOnlineAudiences(String roomId) {
        return z
                .c((Callable<OnlineAudiencesRequest>) () -> createOnlineAudiencesRequest(roomId))
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer<>(GetLiveAudiences.class))
                .v(LiveRoomApi::extractOnlineAudiences)
                .d(new LoggingObserver("/room/getOnlineUsers"));
    }

    /**
     * The room id is set through a setter rather than directly on a field.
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

    public z<RoomResponseBean> slideRoomUpOrDown(String roomId, boolean isUp) {
        return z
                .c((Callable<SlideRequest>) () -> createSlideRequest(roomId, isUp))
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer<>(RoomResponseBean.class))
                .v(LiveRoomApi::extractSlideResult)
                .a(new ResultTransformer())
                .d(new LoggingObserver("/room/slideUpOrDown"));
    }

    private static SlideRequest createSlideRequest(String roomId, boolean isUp) throws Exception {
        SlideRequest request = new SlideRequest();
        request.roomId = roomId;
        request.direction = isUp ? "up" : "down";
        // Only an upward slide sends the session history, and only when at least one entry exists,
        // so a downward slide or an empty history sends no history field at all.
        if (isUp && LiveSessionManager.INSTANCE.getHistoryCount() > 0) {
            request.setHistory(LiveSessionManager.INSTANCE.getHistory());
            // j is used here as it stands; the call passes the same history object that was just
            // attached to the request.
            j.a((Object) LiveSessionManager.INSTANCE.getHistory());
        }
        request.url = ApiPaths.serverUrl("/room/slideUpOrDown");
        return request;
    }

    private static RoomResponseBean extractSlideResult(HttpResponse response) throws Exception {
        return (RoomResponseBean) response.data;
    }

    public z<PlayingStatus> fetchPlayingStatus(String mid) {
        return z
                .c((Callable<OnlineAudiencesRequest>) () -> createPlayingStatusRequest(mid))
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer<>(PlayingStatus.class))
                .v(LiveRoomApi::extractPlayingStatus)
                .a(new ResultTransformer())
                .d(new LoggingObserver("/roomV5/isPlaying"));
    }

    /**
     * This reuses the online-audiences request type only to carry the room id to the isPlaying
     * endpoint.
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

    public z<ApiResponse> updateRoomState(String roomId) {
        return z
                .c((Callable<RoomStateRequest>) () -> createRoomStateRequest(roomId))
                .p(ApiClient.getInstance()::get)
                .a(new ApiResponseTransformer())
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.roomV5UpdateWhisperPath));
    }

    /**
     * The room-state change is sent as a GET even though it updates data on the server.
     */
    private static RoomStateRequest createRoomStateRequest(String roomId) throws Exception {
        RoomStateRequest request = new RoomStateRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.roomV5UpdateWhisperPath);
        request.roomId = roomId;
        return request;
    }

    /**
     * The raw response body is returned as a string, with no object or list parsing step in
     * between.
     */
    public z<String> fetchReportView(String roomId, String tab) {
        return z
                .c((Callable<ReportViewRequest>) () -> createReportViewRequest(roomId, tab))
                .p(ApiClient.getInstance()::requestString)
                .a(new ResultTransformer())
                .d(new LoggingObserver("/report/view"));
    }

    private static ReportViewRequest createReportViewRequest(String roomId, String tab) throws Exception {
        ReportViewRequest request = new ReportViewRequest();
        request.url = ApiPaths.serverUrl("/report/view");
        request.roomId = roomId;
        // The tab is normalized before it is sent, so callers may pass tags that are not already
        // in canonical form.
        request.tab = LiveTabTags.normalizeTag(tab);
        return request;
    }

    public z<ApiResponse> sendRoomMessage(String mode, boolean isBusy) {
        return z
                .c((Callable<SendMessageRequest>) () -> createSendMessageRequest(mode, isBusy))
                .p(ApiClient.getInstance()::post)
                .a(new ApiResponseTransformer())
                .a(new ResultTransformer())
                .d(new LoggingObserver("/roomV5/sendMsg"));
    }

    private static SendMessageRequest createSendMessageRequest(String mode, boolean isBusy) throws Exception {
        SendMessageRequest request = new SendMessageRequest();
        request.mode = mode;
        // The flag maps to two codes, 1 when busy and 2 otherwise; no other value is ever sent
        // from here, so the server never receives 0 for this field.
        request.state = isBusy ? 1 : 2;
        request.url = ApiPaths.serverUrl("/roomV5/sendMsg");
        return request;
    }

    /**
     * 获取语音房在线用户
     */
    public z<GetLiveAudiences> fetchSocialAudiences(String roomId) {
        return z
                .c((Callable<OnlineAudiencesRequest>) () -> createSocialAudiencesRequest(roomId))
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer<>(GetLiveAudiences.class))
                .v(LiveRoomApi::extractSocialAudiences)
                .d(new LoggingObserver("/socialRoomAudio/getOnlineUsers"));
    }

    /**
     * This matches createOnlineAudiencesRequest except that it targets the voice-room endpoint.
     */
    private static OnlineAudiencesRequest createSocialAudiencesRequest(String roomId) throws Exception {
        OnlineAudiencesRequest request = new OnlineAudiencesRequest();
        request.setRoomId(roomId);
        request.url = ApiPaths.serverUrl("/socialRoomAudio/getOnlineUsers");
        return request;
    }

    private static GetLiveAudiences extractSocialAudiences(HttpResponse response) throws Exception {
        return (GetLiveAudiences) response.data;
    }

    public z<List<AnchorBean>> fetchAnchorList(int pageNum, String categoryId, int status, int showNum) {
        return z
                .c((Callable<BaseRequest>) () -> createAnchorListRequest(pageNum, status, categoryId, showNum))
                .p(ApiClient.getInstance()::get)
                .a(new ListResponseTransformer<>(AnchorBean.class))
                .v(LiveRoomApi::extractAnchorList)
                .d(new LoggingObserver(ApiPaths.roomRoomsPath));
    }

    private static BaseRequest createAnchorListRequest(int pageNum, int status, String categoryId, int showNum) throws Exception {
        BaseRequest request = new BaseRequest();
        String url = ApiPaths.serverUrl(ApiPaths.roomRoomsPath) + "?page=" + pageNum + "&status=" + status;
        // The type filter is added only for a non-empty category id, so null and "" both mean no
        // category.
        if (!TextUtils.isEmpty(categoryId)) {
            url += "&type=" + categoryId;
        }
        // The limit is added only when showNum is positive; zero or a negative number lets the
        // server pick the page size. For example pageNum 2, status 1, categoryId "" and showNum 20
        // give "?page=2&status=1&limit=20".
        if (showNum > 0) {
            url += "&limit=" + showNum;
        }
        request.url = url;
        return request;
    }

    private static List extractAnchorList(ListResponse listResponse) throws Exception {
        return listResponse.data;
    }
}
