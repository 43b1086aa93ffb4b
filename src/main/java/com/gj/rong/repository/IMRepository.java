/*
 * Wraps the app's messaging, gift, social and chat-room HTTP endpoints as RxJava Observables,
 * served from one eagerly created singleton with no instance fields. Most public methods follow
 * the same shape. Observable.fromCallable runs a small builder that fills a request object with a
 * URL and parameters, and ApiClient's get, post or upload sends it. A response transformer typed
 * with the expected bean class produces an HttpResponse, ListResponse or ApiResponse, and a static
 * parse step casts out the data field. Many chains add ResultTransformer and a LoggingObserver
 * keyed by an endpoint path, and a few add side effects: avatar preloading, updating coin and VIP
 * values in UserInfoConfig, or posting follow events on EventBus. Because the builders run inside
 * fromCallable, no request is built or sent until a caller subscribes, and each subscription sends
 * a new request.
 */
package com.gj.rong.repository;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lormedex.calridex.event.OnAttentionEvent;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.db.model.AtUserMessage2;
import com.gj.basemodule.db.model.ChatListItem;
import com.gj.basemodule.db.model.ConversationEntity;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiConsts;
import com.gj.basemodule.network.LoggingObserver;
import com.gj.rong.bean.BannerListBean;
import com.gj.rong.bean.ChatPermissionBean;
import com.gj.rong.bean.MessageConfigBean;
import com.gj.rong.bean.NoticeListBean;
import com.gj.rong.model.AnimationRequest;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.CallLogBean;
import com.gj.rong.model.ChatActivityBean;
import com.gj.rong.model.ChatRelationInfo;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftNotifyResult;
import com.gj.rong.model.GiftResponse;
import com.gj.rong.model.MomentMsgRequest;
import com.gj.rong.model.MsgKeyRequest;
import com.gj.rong.model.MsgTypeRequest;
import com.gj.rong.model.PicInfo;
import com.gj.rong.model.ReadMsgRequest;
import com.gj.rong.model.RemarkRequest;
import com.gj.rong.model.RoomGiftResponse;
import com.gj.rong.model.RoomIdRequest;
import com.gj.rong.model.SearchRequest;
import com.gj.rong.model.SendGiftRequest;
import com.gj.rong.model.SendRedPackageRequest;
import com.gj.rong.model.SessStatus;
import com.gj.rong.model.TimedIconInfo;
import com.gj.rong.model.TypedToUidRequest;
import com.gj.rong.model.UserAuthInfo;
import com.gj.rong.model.UserIdRequest;
import com.gj.rong.request.FromUidsRequest;
import com.gj.rong.request.SendMessageRequest;
import com.gj.rong.request.ToUidRequest;
import com.gj.rong.request.ToUidsRequest;
import com.gj.rong.request.ToUidsTypeRequest;
import com.gj.rong.request.UidsStatusRequest;
import com.gj.rong.room.message.RedPackageInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.EmptyResponseTransformer;
import tv.zenlemex.core.network.response.HttpResponse;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResponseTransformer;
import tv.zenlemex.core.network.response.ObjectResponseTransformer;
import tv.zenlemex.core.rx.ResultTransformer;

public class IMRepository {

    /**
     * Log tag passed to Logger.info by the send methods, so their parameter dumps can be filtered
     * together.
     */
    private static final String TAG = "IMRepository";

    /**
     * Created when the class loads and never replaced; the class has no other instance fields, so
     * sharing this object across threads shares no mutable data of its own.
     */
    private static final IMRepository INSTANCE = new IMRepository();

    public static IMRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Root for the builders that concatenate a path onto it; the later builders pass their path to
     * ApiConsts.serverUrl instead, so those URLs are not formed by this method.
     */
    public String getBaseUrl() {
        return Consts.BASE_URL_SERVER;
    }

    /**
     * Private, so getInstance is the only way to obtain the repository.
     */
    private IMRepository() {
    }

    public Observable<MessageConfigBean> fetchConfig() {
        // The GET reply is decoded as a MessageConfigBean and cast out by parseConfig before
        // ResultTransformer runs, so that transformer receives the bean rather than the raw
        // HttpResponse.
        return Observable.fromCallable(this::buildConfigRequest)
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(MessageConfigBean.class))
                .map(IMRepository::parseConfig)
                .compose(new ResultTransformer<>());
    }

    private BaseRequest buildConfigRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        // Only the URL is set on this request; no other parameters are added.
        request.url = getBaseUrl() + ApiConsts.urlUnreadMsgNum;
        return request;
    }

    /**
     * The cast holds because ObjectResponseTransformer was given MessageConfigBean.class; changing
     * one without the other throws ClassCastException, which reaches subscribers as onError. If
     * data is null, the cast yields null, and RxJava 2's map rejects a null result with a
     * NullPointerException, also delivered as onError.
     */
    private static MessageConfigBean parseConfig(HttpResponse response) throws Exception {
        return (MessageConfigBean) response.data;
    }

    // 获取消息列表
    public Observable<NoticeListBean> fetchMessageList() {
        // Unlike fetchConfig, this chain uses POST and ends at the parse step with no
        // ResultTransformer, so subscribers receive the NoticeListBean exactly as parseMessageList
        // returns it.
        return Observable.fromCallable(this::buildMessageListRequest)
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(NoticeListBean.class))
                .map(IMRepository::parseMessageList);
    }

    private BaseRequest buildMessageListRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        // The path is an inline literal rather than an ApiConsts constant, so renaming the
        // endpoint means editing this string.
        request.url = getBaseUrl() + "/IM/getMessageList";
        return request;
    }

    private static NoticeListBean parseMessageList(HttpResponse response) throws Exception {
        return (NoticeListBean) response.data;
    }

    // 批量获取用户信息
    public Observable<List<IMUserInfo>> fetchUserInfosAndCache(@NonNull List<String> uids, FragmentActivity activity) {
        // fromCallable builds the request on the subscribing thread. observeOn(Schedulers.io())
        // then moves the POST, the decoding and the avatar preload onto the IO scheduler, so
        // subscribers also receive the list there and must switch threads before touching views.
        return Observable.fromCallable(() -> buildUserInfoRequest(uids))
                .observeOn(Schedulers.io())
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(IMUserInfo.class))
                .map(IMRepository::parseUserInfoList)
                .doOnNext(new Consumer<Object>() {
                    // The consumer is typed Object, so accept casts each emitted value back to
                    // List<IMUserInfo>; this holds because parseUserInfoList is the step just
                    // before. doOnNext passes the same list downstream, so the preload does not
                    // change what subscribers get.
                    @Override
                    public void accept(Object o) throws Exception {
                        cacheAvatars((List<IMUserInfo>) o);
                    }

                    // 预加载头像
                    public void cacheAvatars(List<IMUserInfo> data) throws Exception {
                        // A null or empty list returns early, so preload is never called with
                        // nothing to fetch.
                        if (data == null || data.isEmpty()) return;
                        // Each user adds its headPic even when it is null or empty, so the URL
                        // list has one entry per user, in response order.
                        List<String> urls = new ArrayList<>();
                        for (IMUserInfo userInfo : data) {
                            urls.add(userInfo.headPic);
                        }
                        // The activity captured from fetchUserInfosAndCache is handed to
                        // BlurCache.preload together with the URLs. The anonymous Consumer keeps
                        // that reference for as long as the chain exists, and an exception thrown
                        // here becomes onError for the whole request.
                        BlurCache.preload(activity, urls);
                    }
                });
    }

    private UidsStatusRequest buildUserInfoRequest(List<String> uids) throws Exception {
        UidsStatusRequest request = new UidsStatusRequest();
        request.url = getBaseUrl() + "/IM/getMessageUserInfoList";
        // fromUids is the list's toString with the brackets stripped. For the standard list
        // implementations, ["12","34"] becomes "[12, 34]" and then "12, 34", so ids are separated
        // by a comma and a space; an empty list gives an empty string.
        request.fromUids = uids.toString().replace("[", "").replace("]", "");
        return request;
    }

    /**
     * Returns the list decoded by ListResponseTransformer for IMUserInfo.class. The element type
     * is not checked here, so it must match the class given there.
     */
    private static List<IMUserInfo> parseUserInfoList(ListResponse response) throws Exception {
        return response.data;
    }

    // 获取用户个人信息
    public Observable<List<IMUserInfo>> fetchUserInfos(@NonNull String uid, boolean force) {
        // Sends the given uid string unchanged as fromUids to the same endpoint as
        // fetchUserInfosAndCache, without the avatar preload, so a caller may pass one id or an id
        // list already joined.
        return Observable.fromCallable(() -> buildUserInfoByIdRequest(uid))
                .observeOn(Schedulers.io())
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(IMUserInfo.class))
                .map(IMRepository::parseUserInfoById);
    }

    /**
     * The parameter is copied verbatim into fromUids; no splitting or trimming happens here.
     */
    private UidsStatusRequest buildUserInfoByIdRequest(String uids) throws Exception {
        UidsStatusRequest request = new UidsStatusRequest();
        request.url = getBaseUrl() + "/IM/getMessageUserInfoList";
        request.fromUids = uids;
        return request;
    }

    private static List<IMUserInfo> parseUserInfoById(ListResponse response) throws Exception {
        return response.data;
    }

    // 获取会话状态
    public Observable<List<SessStatus>> fetchSessStatus(@NonNull String uids) {
        // The list is decoded as returned, so its order and length are whatever the server sends;
        // nothing here matches entries back to the requested ids.
        return Observable.fromCallable(() -> buildSessStatusRequest(uids))
                .observeOn(Schedulers.io())
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(SessStatus.class))
                .map(IMRepository::parseSessStatus);
    }

    private FromUidsRequest buildSessStatusRequest(String uids) throws Exception {
        FromUidsRequest request = new FromUidsRequest();
        request.url = getBaseUrl() + "/IM/getSessStatus";
        request.fromUids = uids;
        return request;
    }

    private static List<SessStatus> parseSessStatus(ListResponse response) throws Exception {
        return response.data;
    }

    // 对会话列表数据进行补全.
    public Observable<List<ChatListItem>> fetchChatList(@NonNull String uids) {
        // The ids go out in toUids rather than fromUids, and the request type is chosen from the
        // current user's profile when the request is built.
        return Observable.fromCallable(() -> buildChatListRequest(uids))
                .observeOn(Schedulers.io())
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(ChatListItem.class))
                .map(IMRepository::parseChatList);
    }

    private ToUidsTypeRequest buildChatListRequest(String uids) throws Exception {
        ToUidsTypeRequest request = new ToUidsTypeRequest();
        request.url = getBaseUrl() + ApiConsts.urlConverse;
        request.toUids = uids;
        // When isFemale() is true the request carries 3, otherwise 2. The check runs at
        // subscription time inside fromCallable, so a profile change between creating the
        // Observable and subscribing to it is picked up.
        request.type = UserInfoConfig.getInstance().isFemale() ? 3 : 2;
        return request;
    }

    private static List<ChatListItem> parseChatList(ListResponse response) throws Exception {
        return response.data;
    }

    // 获取亲密度
    public Observable<List<ConversationEntity>> fetchIntimacyList(@NonNull String uids) {
        // After the IO hop used by the other list fetches, doOnEach hands every notification
        // (next, error and completion) to a LoggingObserver tagged with the endpoint path.
        return Observable.fromCallable(() -> buildIntimacyRequest(uids))
                .observeOn(Schedulers.io())
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(ConversationEntity.class))
                .map(IMRepository::parseIntimacyList)
                .doOnEach(new LoggingObserver<>("/mf/message/getIntimacy"));
    }

    private ToUidsRequest buildIntimacyRequest(String uids) throws Exception {
        ToUidsRequest request = new ToUidsRequest();
        request.url = getBaseUrl() + "/mf/message/getIntimacy";
        request.toUids = uids;
        return request;
    }

    private static List<ConversationEntity> parseIntimacyList(ListResponse response) throws Exception {
        return response.data;
    }

    // 发送文本消息
    public Observable<CustomExtra> sendTextMessage(String type, String toUid, String message, String pic) {
        // Delegates with no voucher, no auto-greet content and isQuickReply 0. A null voucherId
        // counts as empty, so the text always goes into the message field, and a non-null picture
        // path is attached as a File.
        return sendPrivateMessage(type, toUid, message, pic, null, null,0);
    }

    // 发送私聊消息
    public Observable<CustomExtra> sendPrivateMessage(String type, String toUid, String message, String pic,
                                             String voucherId, AutoGreetContentBean autoGreetContentBean, int isQuickReply) {
        // This runs when the Observable is created, not when it is subscribed, so a chain that is
        // never subscribed still writes this line, and resubscribing does not repeat it.
        Logger.info(TAG, "sendPrivateMessage: type:" + type + " toUid:" + toUid + " message:" + message + " pic:" + pic + " isQuickReply " + isQuickReply, true);
        // ApiClient.upload is used, matching the File fields this request may carry. The reply is
        // decoded as CustomExtra and cast out, and ResultTransformer runs last.
        return Observable.fromCallable(() -> buildTextMessageRequest(type, toUid, isQuickReply, voucherId, message, pic, autoGreetContentBean))


                .flatMap(ApiClient.getInstance()::upload)
                .compose(new ObjectResponseTransformer<>(CustomExtra.class))
                .map(IMRepository::parseTextMessageResult)
                .compose(new ResultTransformer<>());
    }

    /**
     * The parameter order differs from sendPrivateMessage: isQuickReply and voucherId come before
     * message. Calls must follow this signature, not the public one.
     */
    private SendMessageRequest buildTextMessageRequest(String type, String toUid, int isQuickReply, String voucherId, String message,
                                                       String pic, AutoGreetContentBean autoGreetContentBean) throws Exception {
        SendMessageRequest request = new SendMessageRequest();
        request.url = getBaseUrl() + "/mf/business/sendMsg";
        request.type = type;
        request.toUid = toUid;
        request.isQuickReply = isQuickReply;
        // With a voucher id, the text goes into gif instead of message, and the same id is copied
        // into md5 below; without one, message is set and md5 stays null. Example: voucherId "v1"
        // and message "hi" give gif "hi", md5 "v1", and message unset.
        if(TextUtils.isEmpty(voucherId)){
            request.message = message;
        }else{
            request.gif = message;
        }
        // A null path leaves pic null; a non-null path is wrapped in a File without checking here
        // that it exists.
        request.pic = pic != null ? new File(pic) : null;
        request.md5 = TextUtils.isEmpty(voucherId) ? null : voucherId;
        // Auto-greet content replaces the sent content with a stored id, but only for the matching
        // type. A TxtMsg with text sets txtId and clears message; an ImgMsg with an image sets
        // imageId and clears pic. Other types, or content lacking that part, leave the request as
        // built above, and gif and md5 are never cleared here.
        if (autoGreetContentBean != null) {
            if (autoGreetContentBean.getText() != null && TextUtils.equals("TxtMsg", type)) {
                request.txtId = autoGreetContentBean.getText().getId();
                request.message = null;
            }
            if (autoGreetContentBean.getImage() != null && TextUtils.equals("ImgMsg", type)) {
                request.imageId = autoGreetContentBean.getImage().getId();
                request.pic = null;
            }
        }
        return request;
    }

    /**
     * Same cast rule as the other parse helpers: CustomExtra must match the class given to
     * ObjectResponseTransformer.
     */
    private static CustomExtra parseTextMessageResult(HttpResponse response) throws Exception {
        return (CustomExtra) response.data;
    }

    // 发送语音消息
    public Observable<CustomExtra> sendVoiceMessage(String type, String toUid, String message, String audio, AutoGreetContentBean autoGreetContentBean, int isQuickReply) {
        // Logs the audio path, not the audio itself; like the text send, this runs at call time
        // rather than at subscription.
        Logger.info(TAG, "sendVoiceMessage: type:" + type + " toUid:" + toUid + " message:" + message + " voicePath:" + audio + "isQuickReply  " + isQuickReply, true);
        // Same upload, decode and ResultTransformer order as the text send, so both sends deliver
        // a CustomExtra the same way.
        return Observable.fromCallable(() -> buildVoiceMessageRequest(type, toUid, isQuickReply, message, autoGreetContentBean, audio))
                .flatMap(ApiClient.getInstance()::upload)
                .compose(new ObjectResponseTransformer<>(CustomExtra.class))
                .map(IMRepository::parseVoiceMessageResult)
                .compose(new ResultTransformer<>());
    }

    private SendMessageRequest buildVoiceMessageRequest(String type, String toUid, int isQuickReply,
                                                        String message, AutoGreetContentBean autoGreetContentBean, String audio) throws Exception {
        SendMessageRequest request = new SendMessageRequest();
        request.url = getBaseUrl() + "/mf/business/sendMsg";
        request.type = type;
        request.toUid = toUid;
        request.isQuickReply = isQuickReply;
        // message is set even when a stored auto-greet voice is used, unlike the text path, which
        // clears message when it substitutes txtId.
        request.message = message;
        // A stored auto-greet voice takes precedence: its id goes into audioId and no file is
        // attached. Otherwise audio must be a non-null path, since new File(null) throws
        // NullPointerException, which fromCallable reports as onError.
        if (autoGreetContentBean != null && autoGreetContentBean.getVoice() != null) {
            request.audioId = autoGreetContentBean.getVoice().getId();
        } else {
            request.audio = new File(audio);
        }
        return request;
    }

    private static CustomExtra parseVoiceMessageResult(HttpResponse response) throws Exception {
        return (CustomExtra) response.data;
    }

    // 检查是否可以私聊
    public Observable<ChatPermissionBean> checkCanChat(String toUid) {
        // No observeOn is applied here, so any thread switch depends on ApiClient or the caller;
        // the reply is a ChatPermissionBean after ResultTransformer.
        return Observable.fromCallable(() -> buildCanChatRequest(toUid))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(ChatPermissionBean.class))
                .map(IMRepository::parseCanChat)
                .compose(new ResultTransformer<>());
    }

    private ToUidRequest buildCanChatRequest(String toUid) throws Exception {
        ToUidRequest request = new ToUidRequest();
        request.url = getBaseUrl() + "/social/canChat";
        request.toUid = toUid;
        return request;
    }

    private static ChatPermissionBean parseCanChat(HttpResponse response) throws Exception {
        return (ChatPermissionBean) response.data;
    }

    // 获取礼物列表
    public Observable<LiveRoomGifts> fetchGiftList() {
        // Here ResultTransformer runs on the HttpResponse before the cast, the reverse of
        // fetchConfig. Logging sits last, so it sees the final LiveRoomGifts or an error from any
        // earlier step.
        return Observable.fromCallable(() -> buildGiftListRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(LiveRoomGifts.class))
                .compose(new ResultTransformer<>())
                .map(IMRepository::parseGiftList)
                .doOnEach(new LoggingObserver<>(ApiConsts.urlGiftList));
    }

    private static BaseRequest buildGiftListRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        // Passes only the path to ApiConsts.serverUrl and uses its result as the URL, instead of
        // concatenating getBaseUrl().
        request.url = ApiConsts.serverUrl(ApiConsts.urlGiftList);
        return request;
    }

    private static LiveRoomGifts parseGiftList(HttpResponse response) throws Exception {
        return (LiveRoomGifts) response.data;
    }

    // 获取自动打招呼内容
    public Observable<AutoGreetContentBean> fetchAutoGreetContent() {
        // Fetches the AutoGreetContentBean whose text, image and voice ids sendPrivateMessage and
        // sendVoiceMessage read when given one.
        return Observable.fromCallable(() -> buildAutoGreetContentRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(AutoGreetContentBean.class))
                .compose(new ResultTransformer<>())
                .map(IMRepository::parseAutoGreetContent)
                .doOnEach(new LoggingObserver<>(ApiConsts.urlAutoGreetContent));
    }

    private static BaseRequest buildAutoGreetContentRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiConsts.serverUrl(ApiConsts.urlAutoGreetContent);
        return request;
    }

    private static AutoGreetContentBean parseAutoGreetContent(HttpResponse response) throws Exception {
        return (AutoGreetContentBean) response.data;
    }

    // 获取另一组礼物列表
    public Observable<LiveRoomGifts> fetchExtraGiftList() {
        // Same shape as fetchGiftList, but against ApiConsts.urlGiftListExtra, and decoded into
        // the same LiveRoomGifts type.
        return Observable.fromCallable(() -> buildExtraGiftListRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(LiveRoomGifts.class))
                .compose(new ResultTransformer<>())
                .map(IMRepository::parseExtraGiftList)
                .doOnEach(new LoggingObserver<>(ApiConsts.urlGiftListExtra));
    }

    private static BaseRequest buildExtraGiftListRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiConsts.serverUrl(ApiConsts.urlGiftListExtra);
        return request;
    }

    private static LiveRoomGifts parseExtraGiftList(HttpResponse response) throws Exception {
        return (LiveRoomGifts) response.data;
    }

    // 获取个人资产(vip等级、金币)
    public Observable<UserAuthInfo> fetchUserAsset(int type) {
        // After the cast, doOnNext writes coin and vipLevel into UserInfoConfig before subscribers
        // see the value, so code reading UserInfoConfig inside onNext already sees the new
        // numbers.
        return Observable.fromCallable(() -> buildUserAssetRequest(type))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(UserAuthInfo.class))
                .compose(new ResultTransformer<>())
                .map(IMRepository::parseUserAsset)
                .doOnNext(IMRepository::applyUserAsset)
                .doOnEach(new LoggingObserver<>(ApiConsts.urlInfoColumn));
    }

    private static MsgTypeRequest buildUserAssetRequest(int type) throws Exception {
        MsgTypeRequest request = new MsgTypeRequest();
        request.url = ApiConsts.serverUrl(ApiConsts.urlInfoColumn);
        // type is forwarded unchanged; this builder gives it no meaning of its own.
        request.type = type;
        return request;
    }

    private static UserAuthInfo parseUserAsset(HttpResponse response) throws Exception {
        return (UserAuthInfo) response.data;
    }

    private static void applyUserAsset(UserAuthInfo userAuthInfo) throws Exception {
        // Both values are copied on every reply that reaches this step. userAuthInfo is never null
        // here, because a null from the map step would already have become an error, and an
        // exception thrown here also turns into onError.
        UserInfoConfig.getInstance().updateCoin(userAuthInfo.coin);
        UserInfoConfig.getInstance().updateVipLevel(userAuthInfo.vipLevel);
    }

    public Observable<GiftResponse> sendGift(String toUid, String giftId, String pkgItemsetId, int isVipGift, String giftNum) {
        // Logs at call time; pkgItemsetId is sent but not logged.
        Logger.info(TAG, "sendGift: toUid:" + toUid + " giftId:" + giftId + " isVipGift:" + isVipGift + " giftNum:" + giftNum, true);
        // Built lazily and sent with ApiClient.get. ResultTransformer runs before the cast to
        // GiftResponse, and the local variable is returned as is.
        Observable<GiftResponse> up = Observable.fromCallable(() -> buildGiftRequest(toUid, giftId, isVipGift, giftNum, pkgItemsetId))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(GiftResponse.class))
                .compose(new ResultTransformer<>())
                .map(IMRepository::parseGiftResult)
                .doOnEach(new LoggingObserver<>(ApiConsts.urlBusinessSendGift));
        return up;
    }

    private static SendGiftRequest buildGiftRequest(String toUid, String giftId, int isVipGift, String giftNum, String pkgItemsetId) throws Exception {
        SendGiftRequest request = new SendGiftRequest();
        request.url = ApiConsts.serverUrl(ApiConsts.urlBusinessSendGift);
        request.toUid = toUid;
        request.giftId = giftId;
        request.isVipGift = isVipGift;
        request.giftNum = giftNum;
        // pkgItemsetId is copied even when null, and isVipGift is sent as given; neither is
        // derived from the other here.
        request.pkgItemsetId = pkgItemsetId;
        return request;
    }

    private static GiftResponse parseGiftResult(HttpResponse response) throws Exception {
        return (GiftResponse) response.data;
    }

    public Observable<GiftNotifyResult> sendGiftNotify(String roomId, String toUid, String giftId, String giftNum) {
        // Logs recipient, gift and count at call time; roomId is sent but not logged.
        Logger.info(TAG, "sendGift: toUid:" + toUid + " giftId:" + giftId + " giftNum:" + giftNum, true);
        return Observable.fromCallable(() -> buildGiftNotifyRequest(toUid, roomId, giftId, giftNum))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(GiftNotifyResult.class))
                .compose(new ResultTransformer<>())
                .map(IMRepository::parseGiftNotifyResult)
                .doOnEach(new LoggingObserver<>(ApiConsts.urlChatRoomSendGift));
    }

    /**
     * The parameter order is toUid then roomId, the reverse of sendGiftNotify's roomId then toUid,
     * and the call above passes them in that swapped order, so any change must touch both.
     * isVipGift and pkgItemsetId stay unset in this use of SendGiftRequest.
     */
    private static SendGiftRequest buildGiftNotifyRequest(String toUid, String roomId, String giftId, String giftNum) throws Exception {
        SendGiftRequest request = new SendGiftRequest();
        request.url = ApiConsts.serverUrl(ApiConsts.urlChatRoomSendGift);
        request.toUid = toUid;
        request.roomId = roomId;
        request.giftId = giftId;
        request.giftNum = giftNum;
        return request;
    }

    private static GiftNotifyResult parseGiftNotifyResult(HttpResponse response) throws Exception {
        return (GiftNotifyResult) response.data;
    }

    public Observable<RoomGiftResponse> sendAnimation(String roomId, int animationType) {
        // The path literal appears twice, once inside the builder for the URL and once here as the
        // log tag, so renaming the endpoint means editing both.
        return Observable.fromCallable(() -> buildAnimationRequest(roomId, animationType))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(RoomGiftResponse.class))
                .compose(new ResultTransformer<>())
                .map(IMRepository::parseAnimationResult)
                .doOnEach(new LoggingObserver<>("/mf/chatRoom/sendAnimation"));
    }

    private static AnimationRequest buildAnimationRequest(String roomId, int animationType) throws Exception {
        // animationType is sent as the raw int the caller gives.
        AnimationRequest request = new AnimationRequest();
        request.url = ApiConsts.serverUrl("/mf/chatRoom/sendAnimation");
        request.roomId = roomId;
        request.animationType = animationType;
        return request;
    }

    private static RoomGiftResponse parseAnimationResult(HttpResponse response) throws Exception {
        return (RoomGiftResponse) response.data;
    }

    public Observable<RedPackageInfo> sendRedPackage(String roomId, SendRedPackageRequest info) {
        // info.toString() is evaluated at call time, so a null info throws NullPointerException
        // right here, before any Observable exists, instead of arriving as onError.
        Logger.info(TAG, "roomSendRedPackage: roomId:" + roomId + " request:" + info.toString(), true);
        Observable<RedPackageInfo> up = Observable.fromCallable(() -> buildRedPackageRequest(info, roomId))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(RedPackageInfo.class))
                .compose(new ResultTransformer<>())
                .map(IMRepository::parseRedPackageResult)
                .doOnEach(new LoggingObserver<>(ApiConsts.urlChatRoomSendRedPackage));
        return up;
    }

    /**
     * Fills url and roomId on the caller's request object and returns that same object. The
     * instance passed to sendRedPackage is therefore changed once the chain is subscribed, and a
     * second subscription rewrites the same two fields.
     */
    private static SendRedPackageRequest buildRedPackageRequest(SendRedPackageRequest request, String roomId) throws Exception {
        request.url = ApiConsts.serverUrl(ApiConsts.urlChatRoomSendRedPackage);
        request.roomId = roomId;
        return request;
    }

    private static RedPackageInfo parseRedPackageResult(HttpResponse response) throws Exception {
        return (RedPackageInfo) response.data;
    }

    public Observable<RedPackageInfo> openRedPackage(String roomId, String packetId) {
        // Opening uses RedPackageInfo as its reply type too, so callers of sendRedPackage and
        // openRedPackage handle the same bean.
        return Observable.fromCallable(() -> buildOpenRedPackageRequest(roomId, packetId))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(RedPackageInfo.class))
                .compose(new ResultTransformer<>())
                .map(IMRepository::parseOpenRedPackageResult)
                .doOnEach(new LoggingObserver<>(ApiConsts.urlChatRoomOpenRedPackage));
    }

    private static RoomIdRequest buildOpenRedPackageRequest(String roomId, String packetId) throws Exception {
        RoomIdRequest request = new RoomIdRequest();
        request.url = ApiConsts.serverUrl(ApiConsts.urlChatRoomOpenRedPackage);
        request.roomId = roomId;
        // Both ids are copied as given; a null leaves the matching field null.
        request.packetId = packetId;
        return request;
    }

    private static RedPackageInfo parseOpenRedPackageResult(HttpResponse response) throws Exception {
        return (RedPackageInfo) response.data;
    }

    public Observable<ChatRelationInfo> fetchGiftRecord(String toUid, int scene) {
        // The scene value travels in the request's momentId field, not in a field named scene.
        return Observable.fromCallable(() -> buildGiftRecordRequest(toUid, scene))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(ChatRelationInfo.class))
                .compose(new ResultTransformer<>())
                .map(IMRepository::parseGiftRecord)
                .doOnEach(new LoggingObserver<>(ApiConsts.urlChatInfo));
    }

    private static MomentMsgRequest buildGiftRecordRequest(String toUid, int scene) throws Exception {
        // extra is always 1 for this call; uid carries toUid and momentId carries scene. Example:
        // toUid "u1" with scene 2 yields uid "u1", momentId 2, extra 1.
        MomentMsgRequest request = new MomentMsgRequest();
        request.url = ApiConsts.serverUrl(ApiConsts.urlChatInfo);
        request.uid = toUid;
        request.momentId = scene;
        request.extra = 1;
        return request;
    }

    private static ChatRelationInfo parseGiftRecord(HttpResponse response) throws Exception {
        return (ChatRelationInfo) response.data;
    }

    public Observable<ApiResponse> sendFeedback(String uid, String remark) {
        // No bean class is given. EmptyResponseTransformer yields an ApiResponse,
        // ResultTransformer processes it, and that ApiResponse is what subscribers receive.
        return Observable.fromCallable(() -> buildFeedbackRequest(uid, remark))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new EmptyResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiConsts.urlAddRemark));
    }

    private static RemarkRequest buildFeedbackRequest(String uid, String remark) throws Exception {
        RemarkRequest request = new RemarkRequest();
        request.url = ApiConsts.serverUrl(ApiConsts.urlAddRemark);
        request.uid = uid;
        request.remark = remark;
        return request;
    }

    // 获取表情
    public Observable<List<PicInfo>> fetchEmoticons(String keyWord) {
        // The request is built on the subscribing thread and sent on the IO scheduler, like the
        // other list fetches; the keyword alone chooses between two endpoints.
        return Observable.fromCallable(() -> buildEmoticonRequest(keyWord))
                .observeOn(Schedulers.io())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(PicInfo.class))
                .compose(new ResultTransformer<>())
                .map(IMRepository::parseEmoticonList)
                .doOnEach(new LoggingObserver<>("/mf/business/emoSearch"));
    }

    private static SearchRequest buildEmoticonRequest(String keyWord) throws Exception {
        SearchRequest request = new SearchRequest();
        // A null or empty keyword asks for hot emoticons with no keyword field. Any other text,
        // even whitespace, goes to the search path with keyword set. Example: "" gives hotEmo,
        // while " " gives emoSearch with keyword " ".
        if (TextUtils.isEmpty(keyWord)) {
            request.url = ApiConsts.serverUrl("/mf/business/hotEmo");
        } else {
            request.url = ApiConsts.serverUrl("/mf/business/emoSearch");
            request.keyword = keyWord;
        }
        return request;
    }

    private static List<PicInfo> parseEmoticonList(ListResponse response) throws Exception {
        return response.data;
    }

    public Observable<List<ChatActivityBean>> fetchActivities() {
        // Decodes the reply as a list of ChatActivityBean, runs ResultTransformer, then casts out
        // the list.
        return Observable.fromCallable(() -> buildActivitiesRequest())
                .observeOn(Schedulers.io())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(ChatActivityBean.class))
                .compose(new ResultTransformer<>())
                .map(IMRepository::parseActivities)
                .doOnEach(new LoggingObserver<>("/mf/index/getActivities"));
    }

    private static BaseRequest buildActivitiesRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiConsts.serverUrl("/mf/index/getActivities");
        return request;
    }

    private static List<ChatActivityBean> parseActivities(ListResponse response) throws Exception {
        return response.data;
    }

    public Observable<ApiResponse> markMessagesRead(List<AtUserMessage2> messages) {
        // Unlike the other calls that use EmptyResponseTransformer, this chain has no
        // ResultTransformer, so subscribers receive the ApiResponse as decoded.
        return Observable.fromCallable(() -> buildMarkReadRequest(messages))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new EmptyResponseTransformer())
                .doOnEach(new LoggingObserver<>("/mf/message/readMsg"));
    }

    private static ReadMsgRequest buildMarkReadRequest(List<AtUserMessage2> messages) throws Exception {
        // Ids are joined in list order with a comma after each, and null or empty ids are skipped.
        // Example: "a", "", "b" give "a,b,". An empty list, or one with no usable ids, sends an
        // empty string, and a null list throws NullPointerException, reported as onError.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < messages.size(); i++) {
            String id = messages.get(i).getMsgId();
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            sb.append(id);
            sb.append(",");
        }
        ReadMsgRequest request = new ReadMsgRequest();
        request.url = ApiConsts.serverUrl("/mf/message/readMsg");
        request.msgIds = sb.toString();
        return request;
    }

    public Observable<ApiResponse> addBlack(String uid) {
        // Posts uid to /user/addBlack; removeBlack below has the same chain against
        // /user/remBlack.
        return Observable.fromCallable(() -> buildAddBlackRequest(uid))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new EmptyResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/user/addBlack"));
    }

    private static UserIdRequest buildAddBlackRequest(String uid) throws Exception {
        UserIdRequest request = new UserIdRequest();
        request.url = ApiConsts.serverUrl("/user/addBlack");
        request.uid = uid;
        return request;
    }

    public Observable<ApiResponse> removeBlack(String uid) {
        return Observable.fromCallable(() -> buildRemoveBlackRequest(uid))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new EmptyResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/user/remBlack"));
    }

    private static UserIdRequest buildRemoveBlackRequest(String uid) throws Exception {
        UserIdRequest request = new UserIdRequest();
        request.url = ApiConsts.serverUrl("/user/remBlack");
        request.uid = uid;
        return request;
    }

    public Observable<List<CallLogBean>> fetchCallLogs(int page) {
        // page is not set on a request field; the builder appends it to the URL as a query string.
        return Observable.fromCallable(() -> buildCallLogRequest(page))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(CallLogBean.class))
                .compose(new ResultTransformer<>())
                .map(IMRepository::parseCallLogs)
                .doOnEach(new LoggingObserver<>(ApiConsts.urlCallLogs));
    }

    private static BaseRequest buildCallLogRequest(int page) throws Exception {
        BaseRequest request = new BaseRequest();
        // Example: page 2 gives the serverUrl result followed by "?page=2". The page is not
        // range-checked, so 0 or a negative value is sent as it is.
        request.url = ApiConsts.serverUrl(ApiConsts.urlCallLogs) + "?page=" + page;
        return request;
    }

    private static List<CallLogBean> parseCallLogs(ListResponse response) throws Exception {
        return response.data;
    }

    public Observable<TimedIconInfo> fetchSocialConfig() {
        // The cast happens before ResultTransformer, as in fetchConfig, so the transformer
        // receives a TimedIconInfo.
        return Observable.fromCallable(() -> buildSocialConfigRequest())
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(TimedIconInfo.class))
                .map(IMRepository::parseSocialConfig)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/social/getConfig"));
    }

    private static BaseRequest buildSocialConfigRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        // The address comes from ApiConsts.urlBusinessActivity passed through serverUrl.
        request.url = ApiConsts.serverUrl(ApiConsts.urlBusinessActivity);
        return request;
    }

    private static TimedIconInfo parseSocialConfig(HttpResponse response) throws Exception {
        return (TimedIconInfo) response.data;
    }

    public Observable<ApiResponse> followUser(String uid) {
        // doOnNext sits after ResultTransformer, so an OnAttentionEvent with true and the uid is
        // posted on EventBus's default bus only for values that get past it; an error skips the
        // event.
        return Observable.fromCallable(() -> buildFollowRequest(uid))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new EmptyResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnNext(response -> postFollowEvent(uid, response))
                .doOnEach(new LoggingObserver<>(ApiConsts.urlAttention));
    }

    private static BaseRequest buildFollowRequest(String uid) throws Exception {
        BaseRequest request = new BaseRequest();
        // uid goes directly into the query string as attentionUid, with no separate uid field.
        // Example: "123" gives the serverUrl result followed by "?attentionUid=123".
        request.url = ApiConsts.serverUrl(ApiConsts.urlAttention) + "?attentionUid=" + uid;
        return request;
    }

    /**
     * The event is posted on whichever thread delivers the response, and EventBus then dispatches
     * it according to each subscriber's thread mode; response is not read.
     */
    private static void postFollowEvent(String uid, ApiResponse response) throws Exception {
        EventBus.getDefault().post(new OnAttentionEvent(true, uid));
    }

    public Observable<ApiResponse> unfollowUser(String uid) {
        // Mirrors followUser in chain order, with the query name removeAttentionUid, and the
        // posted event carries false.
        return Observable.fromCallable(() -> buildUnfollowRequest(uid))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new EmptyResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnNext(response -> postUnfollowEvent(uid, response))
                .doOnEach(new LoggingObserver<>(ApiConsts.urlRemoveAttention));
    }

    private static BaseRequest buildUnfollowRequest(String uid) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiConsts.serverUrl(ApiConsts.urlRemoveAttention) + "?removeAttentionUid=" + uid;
        return request;
    }

    private static void postUnfollowEvent(String uid, ApiResponse response) throws Exception {
        EventBus.getDefault().post(new OnAttentionEvent(false, uid));
    }

    public Observable<BannerListBean> fetchRecords(int bType) {
        // bType is joined to the path before serverUrl is applied, so the query string is part of
        // serverUrl's argument. Example: bType 5 yields serverUrl(urlBusinessConfig + "?bType=5").
        return Observable.fromCallable(() -> buildRecordsRequest(bType))
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(BannerListBean.class))
                .map(IMRepository::parseRecords)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiConsts.urlBusinessConfig));
    }

    private static BaseRequest buildRecordsRequest(int bType) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiConsts.serverUrl(ApiConsts.urlBusinessConfig + "?bType=" + bType);
        return request;
    }

    private static BannerListBean parseRecords(HttpResponse response) throws Exception {
        return (BannerListBean) response.data;
    }

    public Observable<ApiResponse> setRemark(String msgId, String msgKey) {
        // msgId and msgKey are posted as a MsgKeyRequest to ApiConsts.urlBusinessRevokeMsg, and
        // subscribers receive only the ApiResponse.
        return Observable.fromCallable(() -> buildRemarkRequest(msgId, msgKey))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new EmptyResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiConsts.urlBusinessRevokeMsg));
    }

    private static MsgKeyRequest buildRemarkRequest(String msgId, String msgKey) throws Exception {
        MsgKeyRequest request = new MsgKeyRequest();
        request.url = ApiConsts.serverUrl(ApiConsts.urlBusinessRevokeMsg);
        request.msgId = msgId;
        request.msgKey = msgKey;
        return request;
    }

    public Observable<ApiResponse> reportUser(int type, String uid) {
        // type and uid are posted as a TypedToUidRequest to ApiConsts.urlBusinessInviteCall, with
        // uid carried in toUid.
        return Observable.fromCallable(() -> buildReportRequest(type, uid))
                .flatMap(ApiClient.getInstance()::post)
                .compose(new EmptyResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>(ApiConsts.urlBusinessInviteCall));
    }

    private static TypedToUidRequest buildReportRequest(int type, String uid) throws Exception {
        TypedToUidRequest request = new TypedToUidRequest();
        request.url = ApiConsts.serverUrl(ApiConsts.urlBusinessInviteCall);
        request.type = type;
        request.toUid = uid;
        return request;
    }

}
