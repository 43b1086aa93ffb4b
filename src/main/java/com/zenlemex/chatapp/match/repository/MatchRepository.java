/*
 * Wraps the match-related server calls as RxJava Observables behind one shared instance. Each
 * public method follows the same chain: fromCallable builds a request carrying its server URL when
 * subscribed, ApiClient executes it, a transformer given the expected model class handles the
 * reply, a map pulls out the list or data object, ResultTransformer is applied, and every signal
 * is logged against the endpoint path. No request is sent until the caller subscribes, and the
 * class keeps no state between calls.
 */
package com.zenlemex.chatapp.match.repository;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.LoggingObserver;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.match.model.LoveRequest;
import com.zenlemex.chatapp.match.model.MatchCardListModel;
import com.zenlemex.chatapp.match.model.MatchLikeUser;
import com.zenlemex.chatapp.match.model.MatchRelation;
import com.zenlemex.chatapp.match.model.MatchUidRequest;
import com.zenlemex.chatapp.match.model.VideoSpeedDatingBean;

import io.reactivex.Observable;

import java.util.List;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.request.PagedRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ApiResponseTransformer;
import tv.zenlemex.core.network.response.EntityTransformer;
import tv.zenlemex.core.network.response.HttpResponse;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListTransformer;
import tv.zenlemex.core.rx.ResultTransformer;

public class MatchRepository {

    private MatchRepository() {
    }

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final MatchRepository instance = new MatchRepository();

    public static MatchRepository getInstance() {
        return instance;
    }

    /**
     * 拉取喜欢的人列表
     *
     * @param pager 请求页数
     */
    public Observable<List<MatchLikeUser>> fetchMatchList(int pager) {
        // Building the request inside fromCallable defers it to subscription, so an exception from
        // the builder reaches the subscriber as onError instead of being thrown from this method.
        return Observable.fromCallable(() -> buildMatchListRequest(pager))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ListTransformer<>(MatchLikeUser.class))
                .map(MatchRepository::extractList)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver(ApiPaths.matchMyLovePath));
    }

    private static PagedRequest buildMatchListRequest(int pager) throws Exception {
        String url = ApiPaths.serverUrl(ApiPaths.matchMyLovePath);
        PagedRequest request = new PagedRequest();
        request.pager = pager;
        // Page size is fixed at 20; only the page number comes from the caller.
        request.pagerSize = 20;
        request.url = url;
        return request;
    }

    private static List extractList(ListResponse result) throws Exception {
        // Returns the list exactly as parsed; no copy or null check happens here.
        return result.list;
    }

    /**
     * 获取匹配卡片列表
     */
    public Observable<MatchCardListModel> fetchMatchInfo() {
        // Same chain as fetchMatchList, but EntityTransformer yields a single MatchCardListModel
        // and no paging fields are sent.
        return Observable.fromCallable(MatchRepository::buildMatchInfoRequest)
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new EntityTransformer<>(MatchCardListModel.class))
                .map(MatchRepository::extractMatchInfo)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver(ApiPaths.matchListPath));
    }

    private static BaseRequest buildMatchInfoRequest() throws Exception {
        String url = ApiPaths.serverUrl(ApiPaths.matchListPath);
        BaseRequest request = new BaseRequest();
        request.url = url;
        return request;
    }

    private static MatchCardListModel extractMatchInfo(HttpResponse result) throws Exception {
        // The cast relies on data holding the class passed to EntityTransformer above; any other
        // type fails with ClassCastException inside the stream.
        return (MatchCardListModel) result.data;
    }


    /**
     * 喜欢/不喜欢
     *
     * @param isLove true 表示喜欢，false 表示不喜欢
     * @param uid    目标用户id
     */
    public Observable<ApiResponse> setLoveStatus(String uid, boolean isLove) {
        // Subscribers receive the ApiResponse itself; there is no data object to extract for this
        // call.
        return Observable.fromCallable(() -> buildLoveRequest(isLove, uid))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ApiResponseTransformer<>())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver(ApiPaths.matchLovePath));
    }

    private static LoveRequest buildLoveRequest(boolean isLove, String uid) throws Exception {
        String url = ApiPaths.serverUrl(ApiPaths.matchLovePath);
        LoveRequest request = new LoveRequest();
        request.url = url;
        // The server field is numeric: true becomes 1, false becomes 0.
        request.isLove = isLove ? 1 : 0;
        request.toUid = uid;
        return request;
    }

    /**
     * 获取相册
     */
    public Observable<List<AlbumBean>> fetchAlbumList(String uid, int pager) {
        // The builder takes (pager, uid), the reverse of this method's parameter order.
        return Observable.fromCallable(() -> buildAlbumRequest(pager,uid))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new ListTransformer<>(AlbumBean.class))
                .map(MatchRepository::extractAlbumList)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver(ApiPaths.galleryListPath));
    }

    private static MatchUidRequest buildAlbumRequest(int pager,String uid) throws Exception {
        MatchUidRequest request = new MatchUidRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.galleryListPath);
        request.pager = pager;
        // Album pages hold 40 entries, twice the page size of the like list.
        request.pagerSize = 40;
        request.toUid = uid;
        return request;
    }

    private static List extractAlbumList(ListResponse result) throws Exception {
        return result.list;
    }

    /**
     * 开始匹配和取消匹配
     */
    public Observable<MatchRelation> sendMatchRequest(MatchRelation matchRelation) {
        // Posts to the same video match path as the speed-dating methods, but the reply is read as
        // a MatchRelation.
        return Observable.fromCallable(() -> copyWithUrl(matchRelation))
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new EntityTransformer<>(MatchRelation.class))
                .map(MatchRepository::extractRelation)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver(ApiPaths.videoMatchPath));
    }

    private static MatchRelation copyWithUrl(MatchRelation matchRelation) throws Exception {
        // Only match type and status are copied into a fresh object, so the url is written onto
        // the copy and the caller's instance is left untouched; any other fields of the caller's
        // object are not carried over.
        MatchRelation copy = new MatchRelation(matchRelation.getMatchType(), matchRelation.getMatchStatus());
        copy.url = ApiPaths.serverUrl(ApiPaths.videoMatchPath);
        return copy;
    }

    private static MatchRelation extractRelation(HttpResponse result) throws Exception {
        return (MatchRelation) result.data;
    }

    /**
     * 开始/停止视频速配 (the female side): the bean's action says which.
     */
    public Observable<VideoSpeedDatingBean> startVideoSpeedDating(VideoSpeedDatingBean bean) {
        // Behaves exactly like the speed-dating sendMatchRequest overload; both delegate to
        // sendSpeedDating and differ only in name.
        return sendSpeedDating(bean);
    }

    /**
     * 视频速配匹配请求 (the male side): sent again with the last matchId while matching runs.
     */
    public Observable<VideoSpeedDatingBean> sendMatchRequest(VideoSpeedDatingBean bean) {
        return sendSpeedDating(bean);
    }

    /**
     * Unlike copyWithUrl, this writes the url onto the caller's bean itself, and does so again on
     * every subscription.
     */
    private Observable<VideoSpeedDatingBean> sendSpeedDating(VideoSpeedDatingBean bean) {
        return Observable.fromCallable(() -> {
                    bean.url = ApiPaths.serverUrl(ApiPaths.videoMatchPath);
                    return bean;
                })
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new EntityTransformer<>(VideoSpeedDatingBean.class))
                .map(result -> (VideoSpeedDatingBean) result.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver(ApiPaths.videoMatchPath));
    }

}
