package com.zenlemex.chatapp.dynamic.api;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.LoggingObserver;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import com.zenlemex.chatapp.dynamic.model.DynamicDetailBean;
import com.zenlemex.chatapp.dynamic.model.MaxIdBean;
import com.zenlemex.chatapp.dynamic.model.MomentLikeBean;
import com.zenlemex.chatapp.dynamic.model.UserProfileBean;
import com.zenlemex.chatapp.dynamic.model.api.ReplyListResult;
import com.zenlemex.chatapp.dynamic.model.api.UploadFileRequest;
import com.zenlemex.chatapp.dynamic.model.api.VideoSignResult;
import com.zenlemex.chatapp.dynamic.model.api.request.DeleteRequest;
import com.zenlemex.chatapp.dynamic.model.api.request.LikeMomentRequest;
import com.zenlemex.chatapp.dynamic.model.api.request.MomentDetailRequest;
import com.zenlemex.chatapp.dynamic.model.api.request.ReplyListRequest;
import com.zenlemex.chatapp.dynamic.model.api.request.SaveMomentVideoRequest;
import com.zenlemex.chatapp.dynamic.model.api.request.SaveReplyRequest;
import com.zenlemex.chatapp.dynamic.model.api.request.SecondReplyListRequest;
import com.zenlemex.chatapp.match.UploadVideoDateRequest;
import com.zenlemex.chatapp.mine.setting.model.ReportSignRequest;

import io.reactivex.z;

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
     * Eagerly created single shared instance. All methods return fresh chains and keep no state.
     */
    private static DynamicApi INSTANCE = new DynamicApi();

    public static DynamicApi getInstance() {
        return INSTANCE;
    }

    /**
     * Uploads a file to the moment save path through ApiClient.upload. The server tells files
     * apart by key and topic.
     */
    public z<ApiResponse> uploadFile(String key, File file, String topic) {
        return z
                .c(() -> {
                    // The request is built inside the lambda, not when uploadFile is called, so
                    // its fields are read when the chain runs.
                    UploadFileRequest request = new UploadFileRequest();
                    request.url = ApiPaths.serverUrl(ApiPaths.momentSavePath);
                    request.key = key;
                    request.topic = topic;
                    request.file = file;
                    return request;
                })
                .p(ApiClient.getInstance()::upload)
                .a(new SimpleResponseTransformer())
                .a(new ResultTransformer())
                .d(new LoggingObserver(ApiPaths.momentSavePath));
    }

    /**
     * Picks the sign endpoint from functionType. 1 uses the moment path, 2 the dating path, and 3
     * and 5 share the report path. Any other value leaves url empty. mid and baned are read only
     * when functionType is 3.
     */
    public z<VideoSignResult> getVideoSign(int functionType, long mid, boolean baned) {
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
        // The lambda needs an effectively final copy of url, which is reassigned inside the
        // switch. The same value also names the log entry.
        String finalUrl = url;
        return z
                .c(() -> {
                    ReportSignRequest request = new ReportSignRequest();
                    request.url = ApiPaths.serverUrl(finalUrl);
                    // For functionType 3, request.type is 1 when mid <= 0, 2 when mid > 0 and
                    // baned is true, and 3 when mid > 0 and baned is false. For example, mid = 0
                    // gives 1 whatever baned is.
                    if (functionType == 3) {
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
                        request.type = 5;
                    }
                    return request;
                })
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer(VideoSignResult.class))
                .v(response -> (VideoSignResult) response.data)
                .a(new ResultTransformer())
                .d(new LoggingObserver(finalUrl));
    }

    /**
     * Only functionType 1 is a moment. Every other value, not just 2, goes to the dating endpoint.
     */
    public z<ApiResponse> saveVideo(int functionType, String mid, String videoID, String videoFrontConver, String videoURL, String topic, String atInfo) {
        String url;
        if (functionType == 1) {
            url = "/mf/moment/saveVideo";
        } else {
            // 约会 接口
            url = "/mf/dating/saveVideo";
        }
        String finalUrl = url;
        return z
                .c(() -> {
                    BaseRequest baseRequest;
                    // This must branch on the same condition as the url choice above. The moment
                    // request carries topic and atInfo. The dating request takes only mid,
                    // videoID, the cover and videoURL, so topic and atInfo are dropped for
                    // non-moment saves.
                    if (functionType == 1) {
                        baseRequest = new SaveMomentVideoRequest(mid, videoID, videoFrontConver, videoURL, topic, atInfo);
                    } else {
                        baseRequest = new UploadVideoDateRequest(mid, videoID, videoFrontConver, videoURL);
                    }
                    baseRequest.url = ApiPaths.serverUrl(finalUrl);
                    return baseRequest;
                })
                .p(ApiClient.getInstance()::post)
                .a(new SimpleResponseTransformer())
                .a(new ResultTransformer())
                .d(new LoggingObserver(finalUrl));
    }

    /**
     * This returns the bare list from the response data for the given tab and page.
     */
    public z<List<DynamicBean>> getMomentList(int tab, int page) {
        return z
                .c(() -> {
                    // The query string is appended by hand. For example, page 2 and tab 1 give
                    // "...?page=2&tab=1". page and tab are ints, so they need no escaping.
                    String url = ApiPaths.serverUrl("/mf/moment/list") + "?page=" + page + "&" + "tab=" + tab;
                    BaseRequest request = new BaseRequest();
                    request.url = url;
                    return request;
                })
                .p(ApiClient.getInstance()::get)
                .a(new ListResponseTransformer(DynamicBean.class))
                .v(response -> response.data);
    }

    /**
     * Reads the prompt endpoint and returns its MaxIdBean.
     */
    public z<MaxIdBean> getMomentPrompt() {
        return z
                .c(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.serverUrl("/mf/moment/prompt");
                    return request;
                })
                .p(ApiClient.getInstance()::get)
                .a(new ObjectResponseTransformer(MaxIdBean.class))
                .v(response -> (MaxIdBean) response.data)
                .a(new ResultTransformer())
                .d(new LoggingObserver("/mf/moment/prompt"));
    }

    /**
     * 用户动态主页
     */
    public z<UserProfileBean> getMoments(String uid, int page) {
        return z
                .c(() -> {
                    BaseRequest request = new BaseRequest();
                    // uid is concatenated into the query unescaped. It must already be safe to
                    // place in a URL.
                    request.url = ApiPaths.serverUrl("/mf/moment/moments") + "?uid=" + uid + "&page=" + page;
                    return request;
                })
                .p(ApiClient.getInstance()::get)
                .a(new ObjectResponseTransformer(UserProfileBean.class))
                .v(response -> response.data == null ? new UserProfileBean() : (UserProfileBean) response.data);
    }

    /**
     * 发表动态评论/回复
     */
    public z<DynamicCommentBean> saveMomentReply(long mid, long momentReplyId, String content) {
        return z
                .c(() -> {
                    SaveReplyRequest r = new SaveReplyRequest();
                    r.url = ApiPaths.serverUrl("/mf/momentReply/save");
                    r.content = content;
                    r.momentId = mid;
                    // replyId is set only for a positive momentReplyId, so 0 or a negative value
                    // posts a top-level comment on the moment. A positive value posts a reply to
                    // that comment.
                    if (momentReplyId > 0) {
                        r.replyId = momentReplyId;
                    }
                    return r;
                })
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer(DynamicCommentBean.class))
                .v(response -> (DynamicCommentBean) response.data)
                .a(new ResultTransformer())
                .d(new LoggingObserver("/mf/momentReply/save"));
    }

    /**
     * 获取评论列表
     */
    public z<List<DynamicCommentBean>> getMomentReplies(long momentId, long momentReplyId) {
        return z
                .c(() -> {
                    String url = ApiPaths.serverUrl("/mf/momentReply/list");
                    ReplyListRequest r = new ReplyListRequest();
                    r.url = url;
                    r.momentId = momentId;
                    r.momentReplyId = momentReplyId;
                    return r;
                })
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer(ReplyListResult.class))
                .v(response -> ((ReplyListResult) response.data).list)
                .a(new ResultTransformer())
                .d(new LoggingObserver("/mf/momentReply/list"));
    }

    /**
     * 二级回复
     */
    public z<List<DynamicCommentBean>> getReplyList(long secondMomentReplyId, long secondMomentReply) {
        return z
                .c(() -> {
                    String url = ApiPaths.serverUrl("/mf/momentReply/replylist");
                    SecondReplyListRequest r = new SecondReplyListRequest();
                    r.url = url;
                    r.replyId = secondMomentReplyId;
                    r.secondReplyId = secondMomentReply;
                    return r;
                })
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer(ReplyListResult.class))
                .v(response -> ((ReplyListResult) response.data).list)
                .a(new ResultTransformer())
                .d(new LoggingObserver("/mf/momentReply/replylist"));
    }

    /**
     * 点赞
     */
    public z<MomentLikeBean> likeMoment(long mid, int type) {
        return z
                .c(() -> {
                    LikeMomentRequest request = new LikeMomentRequest();
                    request.url = ApiPaths.serverUrl("/mf/moment/like");
                    request.momentId = mid;
                    request.type = type;
                    return request;
                })
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer(MomentLikeBean.class))
                .v(response -> (MomentLikeBean) response.data)
                .a(new ResultTransformer())
                .d(new LoggingObserver("/mf/moment/like"));
    }

    /**
     * 动态详情
     */
    public z<DynamicDetailBean> getMomentDetail(long mid) {
        return z
                .c(() -> {
                    MomentDetailRequest request = new MomentDetailRequest();
                    request.url = ApiPaths.serverUrl("/mf/moment/view");
                    request.momentId = mid;
                    return request;
                })
                .p(ApiClient.getInstance()::post)
                .a(new ObjectResponseTransformer(DynamicDetailBean.class))
                .v(response -> (DynamicDetailBean) response.data)
                .a(new ResultTransformer())
                .d(new LoggingObserver("/mf/moment/view"));
    }

    /**
     * 删除动态
     */
    public z<ApiResponse> deleteMoment(long mid) {
        return z
                .c(() -> {
                    DeleteRequest request = new DeleteRequest();
                    request.url = ApiPaths.serverUrl("/mf/moment/delete");
                    request.id = mid;
                    return request;
                })
                .p(ApiClient.getInstance()::post)
                .a(new SimpleResponseTransformer())
                .a(new ResultTransformer())
                .d(new LoggingObserver("/mf/moment/delete"));
    }

    /**
     * 删除动态评论
     */
    public z<ApiResponse> deleteReply(long momentReplyId) {
        return z
                .c(() -> {
                    DeleteRequest request = new DeleteRequest();
                    request.url = ApiPaths.serverUrl("/mf/momentReply/delete");
                    request.id = momentReplyId;
                    return request;
                })
                .p(ApiClient.getInstance()::post)
                .a(new SimpleResponseTransformer())
                .a(new ResultTransformer())
                .d(new LoggingObserver("/mf/moment/delete"));
    }
}
