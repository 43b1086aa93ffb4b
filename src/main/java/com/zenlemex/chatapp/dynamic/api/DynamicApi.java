/*
 * Wraps the server's moment endpoints (feed list, user page, detail, like, delete, comments,
 * replies, video signing, video saving and file upload) as RxJava Observables that run through one
 * shared ApiClient. Each method builds its request inside fromCallable, so nothing is built or
 * sent until a caller subscribes, and each subscription builds and sends a fresh request. The
 * request is then flatMapped into ApiClient get, post or upload and parsed by a list, object or
 * simple response transformer. Most methods then unwrap the data, apply ResultTransformer and log
 * through a LoggingObserver keyed by the endpoint path; getMomentList and getMoments stop after
 * unwrapping.
 */
package com.zenlemex.chatapp.dynamic.api;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.LoggingObserver;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import com.zenlemex.chatapp.dynamic.model.DynamicDetailBean;
import com.zenlemex.chatapp.dynamic.model.MaxIdBean;
import com.zenlemex.chatapp.dynamic.model.MomentLikeBean;
import com.zenlemex.chatapp.dynamic.model.UserProfileBean;
import com.zenlemex.chatapp.dynamic.model.result.CommentListResult;
import com.zenlemex.chatapp.dynamic.model.api.UploadFileRequest;
import com.zenlemex.chatapp.dynamic.model.result.VideoSignResult;
import com.zenlemex.chatapp.dynamic.model.request.DynamicIdRequest;
import com.zenlemex.chatapp.dynamic.model.request.MomentTypeRequest;
import com.zenlemex.chatapp.dynamic.model.request.MomentIdRequest;
import com.zenlemex.chatapp.dynamic.model.request.DynamicPageRequest;
import com.zenlemex.chatapp.dynamic.model.request.ReleaseVideoDynamicRequest;
import com.zenlemex.chatapp.dynamic.model.request.AddCommentRequest;
import com.zenlemex.chatapp.dynamic.model.request.CommentPageRequest;
import com.zenlemex.chatapp.match.UploadVideoDateRequest;
import com.zenlemex.chatapp.mine.setting.model.ReportSignRequest;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ListResponseTransformer;
import tv.zenlemex.core.network.response.ObjectResponseTransformer;
import tv.zenlemex.core.network.response.SimpleResponseTransformer;
import tv.zenlemex.core.rx.ResultTransformer;

public class DynamicApi {
    private static final String TAG = "a";
    /**
     * Created eagerly when the class loads and never reassigned in this class, so getInstance
     * needs no locking and every caller shares this one instance.
     */
    private static DynamicApi INSTANCE = new DynamicApi();

    public static DynamicApi getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the file together with key and topic to the moment save path through ApiClient.upload,
     * and emits the ApiResponse left after SimpleResponseTransformer and ResultTransformer.
     */
    public Observable<ApiResponse> uploadFile(String key, File file, String topic) {
        return Observable
                .fromCallable(() -> {
                    // Built inside fromCallable so ApiPaths.serverUrl is resolved at subscription
                    // time, not when the Observable is created.
                    UploadFileRequest request = new UploadFileRequest();
                    request.url = ApiPaths.serverUrl(ApiPaths.momentSavePath);
                    request.key = key;
                    request.topic = topic;
                    request.file = file;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::upload)
                .compose(new SimpleResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(ApiPaths.momentSavePath));
    }

    /**
     * Picks the signing endpoint from functionType: 1 uses the moment path, 2 the dating path, and
     * 3 and 5 share the report path; any other value falls through the default with url still
     * empty.
     */
    public Observable<VideoSignResult> getVideoSign(int functionType, long mid, boolean baned) {
        String url = "";
        switch (functionType) {
            case 1:
                // 动态
                url = "/mf/moment/videoSign";
                break;
            case 2:
                // 约会
                url = "/mf/dating/videoSign";
                break;
            case 3:
            case 5:
                url = "/app/reportVideoSign";
                break;
            default:
                break;
        }
        // url is reassigned in the switch, so it is not effectively final and cannot be captured
        // by the lambda; this copy can.
        String finalUrl = url;
        return Observable
                .fromCallable(() -> {
                    ReportSignRequest request = new ReportSignRequest();
                    request.url = ApiPaths.serverUrl(finalUrl);
                    // type is set only for the report cases and stays at its default for
                    // functionType 1 and 2.
                    if (functionType == 3) {
                        // For functionType 3, mid 0 or below gives type 1; mid 42 with baned true
                        // gives type 2; mid 42 with baned false gives type 3.
                        if (mid <= 0) {
                            request.type = 1;
                        } else {
                            if (baned) {
                                request.type = 2;
                            } else {
                                request.type = 3;
                            }
                        }
                    } else if (functionType == 5) {
                        // For functionType 5 the type simply mirrors the function type.
                        request.type = 5;
                    }
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(VideoSignResult.class))
                .map(response -> (VideoSignResult) response.data)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(finalUrl));
    }

    /**
     * functionType 1 saves to the moment path; any other value, not only 2, saves to the dating
     * path.
     */
    public Observable<ApiResponse> saveVideo(int functionType, String mid, String videoID, String videoFrontConver, String videoURL, String topic, String atInfo) {
        String url;
        if (functionType == 1) {
            url = "/mf/moment/saveVideo";
        } else {
            // 约会 接口
            url = "/mf/dating/saveVideo";
        }
        String finalUrl = url;
        return Observable
                .fromCallable(() -> {
                    BaseRequest baseRequest;
                    // Only the moment request takes topic and atInfo; for the dating request both
                    // arguments are ignored.
                    if (functionType == 1) {
                        baseRequest = new ReleaseVideoDynamicRequest(mid, videoID, videoFrontConver, videoURL, topic, atInfo);
                    } else {
                        baseRequest = new UploadVideoDateRequest(mid, videoID, videoFrontConver, videoURL);
                    }
                    // The URL is set after either branch because both request types extend
                    // BaseRequest and share its url field.
                    baseRequest.url = ApiPaths.serverUrl(finalUrl);
                    return baseRequest;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new SimpleResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver(finalUrl));
    }

    /**
     * Paging is sent as a GET query string. For example, page 2 and tab 1 give the moment list
     * path followed by ?page=2&tab=1. The list is emitted straight from response.data, with no
     * ResultTransformer or logging step.
     */
    public Observable<List<DynamicBean>> getMomentList(int tab, int page) {
        return Observable
                .fromCallable(() -> {
                    // tab and page are ints, so their decimal text needs no escaping in the query.
                    String url = ApiPaths.serverUrl("/mf/moment/list") + "?page=" + page + "&" + "tab=" + tab;
                    BaseRequest request = new BaseRequest();
                    request.url = url;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(DynamicBean.class))
                .map(response -> response.data);
    }

    /**
     * Parameterless GET whose MaxIdBean payload is unwrapped, then checked by ResultTransformer
     * and logged under the prompt path.
     */
    public Observable<MaxIdBean> getMomentPrompt() {
        return Observable
                .fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.serverUrl("/mf/moment/prompt");
                    return request;
                })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(MaxIdBean.class))
                .map(response -> (MaxIdBean) response.data)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/moment/prompt"));
    }

    /**
     * 用户动态主页
     */
    public Observable<UserProfileBean> getMoments(String uid, int page) {
        // uid is appended to the query exactly as given. When the response carries no data, an
        // empty UserProfileBean is emitted instead, because RxJava 2 map may not return null. Like
        // getMomentList, this skips ResultTransformer and logging.
        return Observable
                .fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.serverUrl("/mf/moment/moments") + "?uid=" + uid + "&page=" + page;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(UserProfileBean.class))
                .map(response -> response.data == null ? new UserProfileBean() : (UserProfileBean) response.data);
    }

    /**
     * 发表动态评论/回复
     */
    public Observable<DynamicCommentBean> saveMomentReply(long mid, long momentReplyId, String content) {
        return Observable
                .fromCallable(() -> {
                    AddCommentRequest r = new AddCommentRequest();
                    r.url = ApiPaths.serverUrl("/mf/momentReply/save");
                    r.content = content;
                    r.momentId = mid;
                    // replyId is set only for a positive momentReplyId; 0 or a negative value
                    // leaves it at its default, so the request carries just the moment id and
                    // content.
                    if (momentReplyId > 0) {
                        r.replyId = momentReplyId;
                    }
                    return r;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(DynamicCommentBean.class))
                .map(response -> (DynamicCommentBean) response.data)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/momentReply/save"));
    }

    /**
     * 获取评论列表
     */
    public Observable<List<DynamicCommentBean>> getMomentReplies(long momentId, long momentReplyId) {
        // Pages comments of one moment: momentReplyId is sent as lastId. The emitted value is the
        // comments list inside CommentListResult, so a response whose data is null makes the map
        // step throw and the stream ends in an error.
        return Observable
                .fromCallable(() -> {
                    String url = ApiPaths.serverUrl("/mf/momentReply/list");
                    DynamicPageRequest r = new DynamicPageRequest();
                    r.url = url;
                    r.momentId = momentId;
                    r.lastId = momentReplyId;
                    return r;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(CommentListResult.class))
                .map(response -> ((CommentListResult) response.data).comments)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/momentReply/list"));
    }

    /**
     * 二级回复
     */
    public Observable<List<DynamicCommentBean>> getReplyList(long secondMomentReplyId, long secondMomentReply) {
        return Observable
                .fromCallable(() -> {
                    String url = ApiPaths.serverUrl("/mf/momentReply/replylist");
                    CommentPageRequest r = new CommentPageRequest();
                    r.url = url;
                    // Paging works as in getMomentReplies, but the parent reply's id goes in
                    // replyId instead of a moment id, and secondMomentReply is the lastId cursor.
                    r.replyId = secondMomentReplyId;
                    r.lastId = secondMomentReply;
                    return r;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(CommentListResult.class))
                .map(response -> ((CommentListResult) response.data).comments)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/momentReply/replylist"));
    }

    /**
     * 点赞
     */
    public Observable<MomentLikeBean> likeMoment(long mid, int type) {
        // type is forwarded unchanged next to the moment id. The server's MomentLikeBean is
        // emitted after ResultTransformer.
        return Observable
                .fromCallable(() -> {
                    MomentTypeRequest request = new MomentTypeRequest();
                    request.url = ApiPaths.serverUrl("/mf/moment/like");
                    request.momentId = mid;
                    request.type = type;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(MomentLikeBean.class))
                .map(response -> (MomentLikeBean) response.data)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/moment/like"));
    }

    /**
     * 动态详情
     */
    public Observable<DynamicDetailBean> getMomentDetail(long mid) {
        // Posts the moment id in the body rather than the query, and emits the unwrapped
        // DynamicDetailBean.
        return Observable
                .fromCallable(() -> {
                    MomentIdRequest request = new MomentIdRequest();
                    request.url = ApiPaths.serverUrl("/mf/moment/view");
                    request.momentId = mid;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(DynamicDetailBean.class))
                .map(response -> (DynamicDetailBean) response.data)
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/moment/view"));
    }

    /**
     * 删除动态
     */
    public Observable<ApiResponse> deleteMoment(long mid) {
        // Uses the same DynamicIdRequest as deleteReply and differs only in path. The id field
        // carries the moment id.
        return Observable
                .fromCallable(() -> {
                    DynamicIdRequest request = new DynamicIdRequest();
                    request.url = ApiPaths.serverUrl("/mf/moment/delete");
                    request.id = mid;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new SimpleResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/moment/delete"));
    }

    /**
     * 删除动态评论
     */
    public Observable<ApiResponse> deleteReply(long momentReplyId) {
        // Here the DynamicIdRequest id field carries the reply id, and only the bare ApiResponse
        // is emitted after SimpleResponseTransformer and ResultTransformer.
        return Observable
                .fromCallable(() -> {
                    DynamicIdRequest request = new DynamicIdRequest();
                    request.url = ApiPaths.serverUrl("/mf/momentReply/delete");
                    request.id = momentReplyId;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new SimpleResponseTransformer())
                .compose(new ResultTransformer())
                .doOnEach(new LoggingObserver("/mf/momentReply/delete"));
    }
}
