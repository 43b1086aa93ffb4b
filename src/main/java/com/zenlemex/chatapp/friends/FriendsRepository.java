/*
 * Wraps the app's friend, follow, blacklist, greeting, video-dating, report and lookup HTTP
 * endpoints as RxJava Observables behind one eagerly created singleton. Each method uses the same
 * chain: Observable.fromCallable builds a request object with its URL and body fields only when
 * someone subscribes, flatMap hands it to ApiClient's post, get or upload, and a typed response
 * transformer parses the reply. Most methods then map the reply down to its data object or list.
 * Every chain composes SchedulerTransformer and ends with a doOnEach RequestErrorHandler labelled
 * with the endpoint path. Several URLs switch between user and visitor paths on AppLocalConfig's
 * loggedIn flag, and follow and unfollow publish OnAttentionEvent on the default EventBus; nothing
 * is sent until a caller subscribes.
 */
package com.zenlemex.chatapp.friends;

import androidx.annotation.NonNull;

import com.lormedex.calridex.event.OnAttentionEvent;
import com.gj.basemodule.lovestory.AppLocalConfig;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.http.RequestErrorHandler;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.bean.RongInfoBean;
import com.zenlemex.chatapp.friends.model.CheckVideoSpeedBean;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;
import com.zenlemex.chatapp.friends.model.GalleryInfoBean;
import com.zenlemex.chatapp.friends.model.OpenRedEnvelopeBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.PickupResult;
import com.zenlemex.chatapp.friends.model.RecommendUserBean;
import com.zenlemex.chatapp.friends.model.UserBean;
import com.zenlemex.chatapp.friends.model.VideoDateBean;
import com.zenlemex.chatapp.friends.model.VideoDateStatusBean;
import com.zenlemex.chatapp.http.request.AutoPickupSwitchRequest;
import com.zenlemex.chatapp.http.request.BlackRequest;
import com.zenlemex.chatapp.http.request.OpenRedEnvelopeRequest;
import com.zenlemex.chatapp.http.request.PickupRequest;
import com.zenlemex.chatapp.http.request.SwitchVideoDateRequest;
import com.zenlemex.chatapp.http.request.SwitchVideoRecommendRequest;
import com.zenlemex.chatapp.match.model.MatchRelation;
import com.zenlemex.chatapp.mine.setting.model.DynamicReportRequest;
import com.zenlemex.chatapp.mine.setting.model.ReportRequest;
import com.zenlemex.chatapp.model.FriendGiftModel;
import com.zenlemex.chatapp.model.FriendSearchModel;
import com.zenlemex.chatapp.model.request.FriendSearchRequest;
import com.zenlemex.chatapp.model.request.FriendUserListRequest;
import com.zenlemex.chatapp.model.response.FriendLocationResponse;
import com.zenlemex.chatapp.d.VideoDatePrefs;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ApiResponseTransformer;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.BaseResponseParser;
import tv.zenlemex.core.network.response.BaseResponseTransformer;
import tv.zenlemex.core.network.response.DataResponse;
import tv.zenlemex.core.network.response.DataResponseTransformer;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResponseTransformer;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * 托管好友相关的网络业务
 */
public class FriendsRepository {

    /**
     * Log tag used by pickupUsers when it logs the ids it is about to greet.
     */
    private static final String TAG = "FriendsRepository";

    /**
     * Created once when the class is initialised; the class holds no mutable fields, so every
     * caller shares this one instance.
     */
    private static final FriendsRepository INSTANCE = new FriendsRepository();

    /**
     * Private so getInstance is the only way to obtain the repository.
     */
    private FriendsRepository() {}

    @NonNull
    public static FriendsRepository getInstance() {
        return INSTANCE;
    }

    //获取其他人用户信息
    public Observable<OtherUserBean> getOtherUserInfo(String toUid) {
        // fromCallable defers building the request until subscription, so the loggedIn flag used
        // for the URL is read at that moment, not when this method is called.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest builder = new BaseRequest();
            // A logged-in user gets the user info path; anyone else gets the visitor path for the
            // same lookup.
            String url = ApiPaths.serverUrl(AppLocalConfig.getInstance().loggedIn ? ApiPaths.userGetUserInfoPath : ApiPaths.visitorGetUserInfoPath);
            // The target uid travels as a query parameter on a POST, for example "?uid=42" for
            // toUid "42".
            builder.url = url + "?uid=" + toUid;
            return builder;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseTransformer<>(OtherUserBean.class))
                .map((response) -> {
                    // Narrows response.data to the bean class that was handed to
                    // DataResponseTransformer, so subscribers receive the bean itself rather than
                    // the wrapper.
                    return (OtherUserBean) response.data;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(AppLocalConfig.getInstance().loggedIn ? ApiPaths.userGetUserInfoPath : ApiPaths.visitorGetUserInfoPath));
    }

    // 关注好友
    public Observable<ApiResponse> followUser(String toUid) {
        // After SchedulerTransformer, doOnNext posts OnAttentionEvent(true, toUid) for each
        // emitted response, so listeners can refresh follow state; a stream that ends in error
        // posts no event.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest builder = new BaseRequest();
            // The uid goes in the attentionUid query parameter; unfollowUser uses
            // removeAttentionUid instead.
            builder.url = ApiPaths.serverUrl(ApiPaths.attentionPath) + "?attentionUid=" + toUid;
            return builder;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new ApiResponseTransformer<>())
                .compose(new SchedulerTransformer())
                .doOnNext((Consumer<BaseResponse>) (response) -> {
                    // 发送关注成功的事件
                    EventBus.getDefault().post(new OnAttentionEvent(true, toUid));
                })
                .doOnEach(new RequestErrorHandler(ApiPaths.attentionPath));
    }

    // 取消关注
    public Observable<ApiResponse> unfollowUser(String toUid) {
        // Mirrors followUser but on the remove path, and posts OnAttentionEvent(false, toUid) once
        // a response is emitted.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            String url = ApiPaths.serverUrl(ApiPaths.removeAttentionPath) + "?removeAttentionUid=" + toUid;
            BaseRequest builder = new BaseRequest();
            builder.url = url;
            return builder;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new ApiResponseTransformer<>())
                .compose(new SchedulerTransformer())
                .doOnNext((Consumer<BaseResponse>) (response) -> {
                    // 发送取消关注成功的事件
                    EventBus.getDefault().post(new OnAttentionEvent(false, toUid));
                })
                .doOnEach(new RequestErrorHandler(ApiPaths.removeAttentionPath));
    }

    /**
     * Pages through another user's relation list on the relation path with type=1 and a fixed
     * limit of 20. The attentionType value is passed through unchanged, and targetUid selects
     * whose list is read. For page 1, toUid "42" and type 0 the query is
     * "?page=1&type=1&limit=20&attentionType=0&targetUid=42".
     */
    public Observable<List<UserBean>> fetchTargetUsers(int page, String toUid, int type) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.relationPath) + "?page=" + page + "&type=1&limit=20&attentionType=" + type + "&targetUid=" + toUid;
            BaseRequest builder = new BaseRequest();
            builder.url = url;
            return builder;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(UserBean.class))
                .map((response) -> {
                    // Only the list is passed on, so callers never see the rest of the
                    // ListResponse.
                    return response.list;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(ApiPaths.relationPath));
    }

    /**
     * Same query as fetchTargetUsers without targetUid, so the server resolves the list for the
     * current session's user.
     */
    public Observable<List<UserBean>> fetchAttentionUsers(int page, int type) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.relationPath) + "?page=" + page + "&type=1&limit=20&attentionType=" + type;
            BaseRequest builder = new BaseRequest();
            builder.url = url;
            return builder;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(UserBean.class))
                .map((response) -> {
                    return response.list;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(ApiPaths.relationPath));
    }

    /**
     * type=2 selects the other relation list on the same path; no attentionType is sent, and the
     * page size is again 20.
     */
    public Observable<List<UserBean>> fetchFansPage(int page) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.relationPath) + "?page=" + page + "&type=2&limit=20";
            BaseRequest builder = new BaseRequest();
            builder.url = url;
            return builder;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(UserBean.class))
                .map((response) -> {
                    return response.list;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(ApiPaths.relationPath));
    }

    /**
     * Like fetchFansPage, with targetUid added to read that user's type=2 list instead of the
     * current user's.
     */
    public Observable<List<UserBean>> fetchFansOfTarget(int page, String toUid) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.relationPath) + "?page=" + page + "&type=2&limit=20&targetUid=" + toUid;
            BaseRequest builder = new BaseRequest();
            builder.url = url;
            return builder;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(UserBean.class))
                .map((response) -> {
                    return response.list;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(ApiPaths.relationPath));

    }

    // 添加黑名单
    public Observable<BaseResponse> addBlack(String toUid) {
        // The blacklist endpoints use literal paths, and the uid is set on a BlackRequest through
        // setUid instead of being appended to the URL.
        return Observable.fromCallable((Callable<BlackRequest>) () -> {
            final String url = ApiPaths.serverUrl("/user/addBlack");
            BlackRequest blackRequest = new BlackRequest();
            blackRequest.url = url;
            blackRequest.setUid(toUid);
            return blackRequest;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new BaseResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler("/user/addBlack"));
    }

    // 移除黑名单
    public Observable<BaseResponse> removeBlack(String toUid) {
        // Same shape as addBlack against the remove path; the result is the parsed BaseResponse
        // with no further mapping.
        return Observable.fromCallable((Callable<BlackRequest>) () -> {
            final String url = ApiPaths.serverUrl("/user/remBlack");
            BlackRequest blackRequest = new BlackRequest();
            blackRequest.url = url;
            blackRequest.setUid(toUid);
            return blackRequest;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new BaseResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler("/user/remBlack"));
    }

    //搭讪
    public Observable<DataResponse<PickupResult>> pickupUsers(final String[] toUids, final long dynamicid) {
        // Greets one or more users in a single request. With an empty array no request is built
        // and null is returned instead of an Observable, so callers must check the result.
        if (toUids.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String uid : toUids) {
                // Each uid is followed by a comma, and the delete below strips the final one:
                // ["a","b"] builds "a,b," and then becomes "a,b".
                stringBuilder.append(uid + ",");
            }
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
            // The log line is written when the method is called, not on subscription, so it
            // appears even if the Observable is never subscribed.
            Logger.info(TAG, "pickupUser ids:[" + stringBuilder.toString() + "] dynamicId:" + dynamicid, true);
            // The joined id string is captured by the callable and sent as a single toUids value
            // in the request body.
            return Observable.fromCallable((Callable<PickupRequest>) () -> {
                final String url = ApiPaths.serverUrl(ApiPaths.businessGreetPath);
                PickupRequest request = new PickupRequest();
                request.url = url;
                request.setToUids(stringBuilder.toString());
                // momentId is set only for a positive id; 0 or a negative value sends the greeting
                // without a moment attached.
                if (dynamicid > 0) {
                    request.setMomentId(dynamicid);
                }
                return request;
            })
                    .flatMap(ApiClient.getInstance()::post)
                    .compose(new DataResponseTransformer<>(PickupResult.class))
                    .compose(new SchedulerTransformer())
                    .doOnEach(new RequestErrorHandler(ApiPaths.businessGreetPath));
        }
        // Reached only when toUids has no elements.
        return null;
    }

    /**
     * @param tab 查询的类型
     */
    public Observable<ListResponse<FriendsUserBean>> fetchFriendUsers(int page, int orderBy, int tab, int ageMin, int ageMax, int provinceId, int cityId, String videoFilter) {
        // Sends every list filter as a field on FriendUserListRequest and posts it to the user or
        // visitor list path, chosen by loggedIn at subscription time. Unlike the relation fetches,
        // the full ListResponse is emitted rather than only its list.
        return Observable.fromCallable((Callable<FriendUserListRequest>) () -> {
            String serverUrl = ApiPaths.serverUrl(AppLocalConfig.getInstance().loggedIn
                    ? ApiPaths.businessListPath : ApiPaths.visitorBusinessListPath);
            FriendUserListRequest request = new FriendUserListRequest();
            request.url = serverUrl;
            request.page = page;
            // The orderBy argument travels in the request's type field, while tab stays in its own
            // field.
            request.type = orderBy;
            request.tab = tab;
            request.minAge = ageMin;
            request.maxAge = ageMax;
            request.pid = provinceId;
            request.cid = cityId;
            // The video filter string is passed through as given, including null.
            request.datingVideo = videoFilter;
            return request;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(FriendsUserBean.class))
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(AppLocalConfig.getInstance().loggedIn ? ApiPaths.businessListPath: ApiPaths.visitorBusinessListPath));
    }

    public Observable<List<VideoDateBean>> fetchVideoDates(int page, int tab) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {

            // The video-date list is requested with GET, and page is the first query parameter so
            // later filters can be appended with "&".
            final String url = ApiPaths.serverUrl(AppLocalConfig.getInstance().loggedIn ? ApiPaths.datingListPath : ApiPaths.visitorDatingListPath) + "?page=" + page;

            BaseRequest builder = new BaseRequest();

            //拼接搜索条件
            VideoDatePrefs filterSp = VideoDatePrefs.getInstance();
            // Age bounds come from VideoDatePrefs at subscription time, not from arguments, so
            // changing the saved filter changes the next request.
            StringBuilder sb = new StringBuilder(url);
            sb.append("&tab=");
            sb.append(tab);

            sb.append("&minAge=");
            sb.append(filterSp.ageMin);
            sb.append("&maxAge=");
            sb.append(filterSp.ageMax);
            // Only tab 1 adds the saved city: page 2, tab 1, ages 18 to 30 and city 5 give
            // "?page=2&tab=1&minAge=18&maxAge=30&cid=5", while any other tab stops after maxAge.
            if (tab == 1) {
                sb.append("&cid=");
                sb.append(filterSp.cityId);
            }
            // The query is built by hand, so the values are appended exactly as their string form,
            // without encoding.
            builder.url = sb.toString();
            return builder;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(VideoDateBean.class))
                .compose(new SchedulerTransformer<ListResponse<VideoDateBean>>())
                .map((response) -> {
                    return response.list;
                })
                .doOnEach(new RequestErrorHandler(AppLocalConfig.getInstance().loggedIn
                        ? ApiPaths.datingListPath
                        : ApiPaths.visitorDatingListPath));
    }

    /**
     * GETs the dating gallery for toUid on the user or visitor path, picked by loggedIn, and emits
     * only the parsed GalleryInfoBean.
     */
    public Observable<GalleryInfoBean> fetchGalleryInfo(String toUid) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            final String url = ApiPaths.serverUrl(AppLocalConfig.getInstance().loggedIn ? ApiPaths.datingGalleryPath : ApiPaths.visitorDatingGalleryPath);

            BaseRequest builder = new BaseRequest();
            // The target goes in the toUid query parameter, unlike getOtherUserInfo, which names
            // it uid.
            builder.url = url + "?toUid=" + toUid;
            return builder;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new DataResponseTransformer<>(GalleryInfoBean.class))
                .compose(new SchedulerTransformer<DataResponse<GalleryInfoBean>>())
                .map((response) -> {
                    return (GalleryInfoBean) response.data;
                })
                .doOnEach(new RequestErrorHandler(AppLocalConfig.getInstance().loggedIn ? ApiPaths.datingGalleryPath : ApiPaths.visitorDatingGalleryPath));
    }

    //视频交友状态
    public Observable<VideoDateStatusBean> fetchVideoDateStatus() {
        // Takes no arguments; the request carries only the URL, so the server answers for the
        // current session, and the data is unwrapped to VideoDateStatusBean.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest builder = new BaseRequest();

            final String url = ApiPaths.serverUrl(ApiPaths.datingInfoPath);
            builder.url = url;
            return builder;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new DataResponseTransformer<>(VideoDateStatusBean.class))
                .compose(new SchedulerTransformer<DataResponse<VideoDateStatusBean>>())
                .map((response) -> {
                    return (VideoDateStatusBean) response.data;
                })
                .doOnEach(new RequestErrorHandler(ApiPaths.datingInfoPath));

    }

    //开启搭讪,关闭搭讪
    public Observable<ApiResponse> setAutoPickup(boolean isOn) {
        // Turns auto-greeting on or off, and its reply is parsed with BaseResponseParser into an
        // ApiResponse.
        return Observable.fromCallable((Callable<AutoPickupSwitchRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.businessAutoGreetAuthPath);
            AutoPickupSwitchRequest request = new AutoPickupSwitchRequest();
            request.url = url;
            // Enabled is sent as 1 and disabled as -1, not 0; setVideoDateEnabled below uses 1 and
            // 0, so the two switches encode off differently.
            request.setAuthStatus(isOn ? 1 : -1);
            return request;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new BaseResponseParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(ApiPaths.businessAutoGreetAuthPath));
    }

    //视频交友开关
    public Observable<BaseResponse> setVideoDateEnabled(boolean isOn) {
        // Video-dating switch; the reply goes through BaseResponseTransformer and is emitted as a
        // BaseResponse.
        return Observable.fromCallable((Callable<SwitchVideoDateRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.datingSwitchPath);
            SwitchVideoDateRequest request = new SwitchVideoDateRequest();
            request.url = url;
            // On becomes type 1 and off becomes type 0.
            request.setType(isOn ? 1 : 0);
            return request;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new BaseResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(ApiPaths.datingSwitchPath));
    }

    //切换视频交友推荐
    public Observable<ApiResponse> setVideoRecommend(boolean isOn) {
        // Unlike the two switches above, the boolean is handed to setStatus as is, and any
        // conversion happens inside the request class.
        return Observable.fromCallable((Callable<SwitchVideoRecommendRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.autoCallChangeStatusPath);
            SwitchVideoRecommendRequest request = new SwitchVideoRecommendRequest();
            request.url = url;
            request.setStatus(isOn);
            return request;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new BaseResponseParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(ApiPaths.autoCallChangeStatusPath));
    }

    //拆开红包
    public Observable<OpenRedEnvelopeBean> openRedEnvelope(String id) {
        // Claims the red packet whose id is given and emits the parsed OpenRedEnvelopeBean once
        // the reply arrives.
        return Observable.fromCallable((Callable<OpenRedEnvelopeRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.businessReceiveRedPacketPath);
            OpenRedEnvelopeRequest request = new OpenRedEnvelopeRequest();
            request.url = url;
            // The packet id goes in the request body through setRedPacketId rather than in the
            // query string.
            request.setRedPacketId(id);
            return request;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseTransformer<>(OpenRedEnvelopeBean.class))
                .map((response) -> {
                    return (OpenRedEnvelopeBean) response.data;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(ApiPaths.businessReceiveRedPacketPath));
    }

    //推荐列表
    public Observable<List<RecommendUserBean>> fetchRecommendUsers() {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            // The list path is chosen on UserInfoConfig's sex value at subscription time: 1
            // selects the heart recommend path, and any other value, 0 included, selects the greet
            // recommend path. The error label repeats the same test when the method is called.
            BaseRequest builder = new BaseRequest();
            //如果是男生，查询心动列表,如果是女生，查询搭讪列表
            final String url = UserInfoConfig.getInstance().sex == 1 ? ApiPaths.serverUrl(ApiPaths.businessHeartRecommendPath) :
                    ApiPaths.serverUrl(ApiPaths.businessGreetRecommendPath);
            builder.url = url;

            return builder;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseTransformer<>(RecommendUserBean.class))
                .map((response) -> {
                    return response.list;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(UserInfoConfig.getInstance().sex == 1 ? ApiPaths.businessHeartRecommendPath : ApiPaths.businessGreetRecommendPath));
    }

    //融云连接信息
    public Observable<RongInfoBean> fetchRongInfo() {
        // GETs the Rong connection info and unwraps the data into RongInfoBean.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.rongInfoPath);
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new DataResponseTransformer<>(RongInfoBean.class))
                .map((response) -> {
                    return (RongInfoBean) response.data;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(ApiPaths.rongInfoPath));
    }

    //融云连接信息
    public Observable<RongInfoBean> fetchRongConfig() {
        // Same flow as fetchRongInfo, parsed into the same RongInfoBean class but read from the
        // Rong config path.
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.rongConfigPath);
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new DataResponseTransformer<>(RongInfoBean.class))
                .map((response) -> {
                    return (RongInfoBean) response.data;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(ApiPaths.rongConfigPath));
    }

    /**
     * GETs the friend gift data and unwraps it to FriendGiftModel.
     */
    public Observable<FriendGiftModel> fetchFriendGift() {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.friendGiftPath);
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new DataResponseTransformer<>(FriendGiftModel.class))
                .map((t) -> (FriendGiftModel) t.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(ApiPaths.friendGiftPath));
    }

    //举报用户
    public Observable<BaseResponse> reportUser(String type, String id, int reason, String desc,
                           File file, String fileId, String code,
                           String path, String imgPath) {
        // Uses ApiClient's upload instead of post because the request can carry a picture file
        // next to the text fields. Type, id, reason and desc are always set, and each optional
        // field is set only when its argument is non-null.
        return Observable.fromCallable((Callable<ReportRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.userReportPath);
            ReportRequest request = new ReportRequest();
            request.url = url;
            request.type = type;
            request.id = id;
            request.reason = reason;
            request.desc = desc;

            // A null file means the report has no picture attached.
            if (file != null) {
                request.pic = file;
            }
            // A non-null fileId also copies path into videoUrl, so a video report needs both; path
            // is never set when fileId is null.
            if (fileId != null) {
                request.fileId = fileId;
                request.videoUrl = path;
            }

            if (code != null) {
                request.code = code;
            }

            // imgPath is kept as a URL string in imgUrl, separate from the uploaded pic file.
            if (imgPath != null) {
                request.imgUrl = imgPath;
            }
            return request;
        }).flatMap(ApiClient.getInstance()::upload)
                .compose(new BaseResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(ApiPaths.userReportPath));
    }

    public Observable<BaseResponse> reportDynamic(long id,
                              int reason,
                              String msg,
                              File file,
                              String fileId,
                              String code,
                              String path,
                              String imgPath,
                              boolean isParent) {
        // Reports either a moment or a reply to one, with the same optional attachment rules as
        // reportUser. isParent true sends the id as momentId to the moment report path; false
        // sends it as id to the reply report path.
        return Observable.fromCallable((Callable<DynamicReportRequest>) () -> {
            // The URL follows isParent at subscription time; the error label at the end of the
            // chain is the moment report path in both cases.
            final String url = ApiPaths.serverUrl(isParent ? ApiPaths.momentReportPath : ApiPaths.momentReplyReportPath);
            DynamicReportRequest request = new DynamicReportRequest();
            request.url = url;
            // Only one of momentId and id is filled, so the server can tell from the fields which
            // kind of item is reported.
            if (isParent) {
                request.momentId = id;
            } else {
                request.id = id;
            }

            request.reason = reason;
            request.desc = msg;
            if (file != null) {
                request.pic = file;
            }
            if (fileId != null) {
                request.fileId = fileId;
                request.videoUrl = path;
            }

            if (code != null) {
                request.code = code;
            }

            if (imgPath != null) {
                request.imgUrl = imgPath;
            }
            return request;
        }).flatMap(ApiClient.getInstance()::upload)
                .compose(new BaseResponseTransformer())
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(ApiPaths.momentReportPath));
    }

    /**
     * 搜索好友（通过ID）
     */
    public Observable<List<FriendSearchModel>> searchFriends(String id) {
        // The path literal serves both as the URL and as the error label, so the two cannot drift
        // apart.
        final String thisPath = "/mf/user/search";
        return Observable.fromCallable((Callable<FriendSearchRequest>) () -> {
            String serverUrl = ApiPaths.serverUrl(thisPath);
            FriendSearchRequest request = new FriendSearchRequest();
            request.url = serverUrl;
            // The search id is a request field on a GET; the matching results are emitted as a
            // list of FriendSearchModel.
            request.id = id;
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(FriendSearchModel.class))
                .map((response) -> response.list)
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(thisPath));
    }

    /**
     * 获取自己的属地
     */
    public Observable<FriendLocationResponse> fetchMyLocation() {
        // Takes no arguments and sends only the URL, so the reply describes the current session's
        // user and is unwrapped to FriendLocationResponse.
        final String thisPath = "/mf/user/myLocation";
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(thisPath);
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new DataResponseTransformer<>(FriendLocationResponse.class))
                .map((response) -> (FriendLocationResponse) response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(thisPath));
    }

    /**
     * The caller's MatchRelation is itself the request: its url is overwritten and the same object
     * is posted, while the reply is parsed into a separate MatchRelation that is emitted.
     */
    public Observable<MatchRelation> saveMatchInfo(MatchRelation request) {
        return Observable.fromCallable((Callable<MatchRelation>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.videoMatchPath);
            // This assignment runs on subscription and changes the caller's object, so reusing one
            // instance across calls leaves this URL set on it.
            request.url = url;
            return request;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseTransformer<>(MatchRelation.class))
                .map((response) -> {
                    return (MatchRelation) response.data;
                })
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(ApiPaths.videoMatchPath));

    }

    /**
     * GETs the match check path and emits the parsed ApiResponse with no data unwrapping, so
     * callers read the result from the response itself.
     */
    public Observable<ApiResponse> fetchVerifyResult() {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            // The request has no parameters beyond the URL.
            final String url = ApiPaths.serverUrl(ApiPaths.videoMatchCheckPath);
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new BaseResponseParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(ApiPaths.videoMatchCheckPath));

    }


    /**
     * Posts an empty request to the dating recommend list path and parses the data as
     * CheckVideoSpeedBean.
     */
    public Observable<CheckVideoSpeedBean> fetchVideoSpeedCheck() {
        // Held in a local so the URL and the error label share one value.
        final String thisPath =  ApiPaths.datingRecommendListPath;
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            final String url = ApiPaths.serverUrl(thisPath);
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new DataResponseTransformer<>(CheckVideoSpeedBean.class))
                .map((response) -> (CheckVideoSpeedBean) response.data)
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(thisPath));
    }

    /**
     * GETs a plain list of strings from the common hobbies and avatar path, emitted without the
     * ListResponse wrapper.
     */
    public Observable<List<String>> fetchStringList() {
        final String thisPath = ApiPaths.commonHobbiesAvatarPath;
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(thisPath);
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(String.class))
                .map((response) -> response.list)
                .compose(new SchedulerTransformer())
                .doOnEach(new RequestErrorHandler(thisPath));
    }
}
