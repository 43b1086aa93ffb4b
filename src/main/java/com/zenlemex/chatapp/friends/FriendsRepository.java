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
import io.reactivex.z;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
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

    private static final String TAG = "FriendsRepository";

    /**
     * Eagerly created singleton. The class keeps no state, so sharing one instance across threads
     * needs no locking.
     */
    private static final FriendsRepository INSTANCE = new FriendsRepository();

    private FriendsRepository() {}

    @NonNull
    public static FriendsRepository getInstance() {
        return INSTANCE;
    }

    //获取其他人用户信息
    public z<OtherUserBean> getOtherUserInfo(String toUid) {
        // The request is built inside a Callable so the login check and URL are read at
        // subscription time, not when this method is called; a stream created before login still
        // picks the right path when subscribed later.
        return z.c((Callable<BaseRequest>) () -> {
            BaseRequest builder = new BaseRequest();
            // Logged-in users and visitors hit different endpoints. The error handler below
            // repeats the same check, but evaluates it when the chain is assembled, so the two can
            // differ if the login state changes in between.
            String url = ApiPaths.serverUrl(AppLocalConfig.getInstance().loggedIn ? ApiPaths.userGetUserInfoPath : ApiPaths.visitorGetUserInfoPath);
            builder.url = url + "?uid=" + toUid;
            return builder;
        }).p(ApiClient.getInstance()::post)
                .a(new DataResponseTransformer<>(OtherUserBean.class))
                .v((response) -> {
                    // The cast relies on DataResponseTransformer having been given
                    // OtherUserBean.class above; changing one without the other breaks this cast.
                    return (OtherUserBean) response.data;
                })
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(AppLocalConfig.getInstance().loggedIn ? ApiPaths.userGetUserInfoPath : ApiPaths.visitorGetUserInfoPath));
    }

    // 关注好友
    public z<BaseResponse> followUser(String toUid) {
        return z.c((Callable<BaseRequest>) () -> {
            BaseRequest builder = new BaseRequest();
            builder.url = ApiPaths.serverUrl(ApiPaths.attentionPath) + "?attentionUid=" + toUid;
            return builder;
        }).p(ApiClient.getInstance()::post)
                .a(new BaseResponseTransformer())
                .a(new SchedulerTransformer())
                .h((Consumer<BaseResponse>) (response) -> {
                    // 发送关注成功的事件
                    EventBus.getDefault().post(new OnAttentionEvent(true, toUid));
                })
                .d(new RequestErrorHandler(ApiPaths.attentionPath));
    }

    // 取消关注
    public z<BaseResponse> unfollowUser(String toUid) {
        return z.c((Callable<BaseRequest>) () -> {
            String url = ApiPaths.serverUrl(ApiPaths.removeAttentionPath) + "?removeAttentionUid=" + toUid;
            BaseRequest builder = new BaseRequest();
            builder.url = url;
            return builder;
        }).p(ApiClient.getInstance()::post)
                .a(new BaseResponseTransformer())
                .a(new SchedulerTransformer())
                .h((Consumer<BaseResponse>) (response) -> {
                    // 发送取消关注成功的事件
                    EventBus.getDefault().post(new OnAttentionEvent(false, toUid));
                })
                .d(new RequestErrorHandler(ApiPaths.removeAttentionPath));
    }

    /**
     * Relation list for another user, 20 per page. type=1 selects the attention side of the
     * relation; attentionType is passed through as given, and targetUid names the user whose list
     * is read.
     */
    public z<List<UserBean>> fetchTargetUsers(int page, String toUid, int type) {
        return z.c((Callable<BaseRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.relationPath) + "?page=" + page + "&type=1&limit=20&attentionType=" + type + "&targetUid=" + toUid;
            BaseRequest builder = new BaseRequest();
            builder.url = url;
            return builder;
        }).p(ApiClient.getInstance()::post)
                .a(new ListResponseTransformer<>(UserBean.class))
                .v((response) -> {
                    return response.list;
                })
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.relationPath));
    }

    /**
     * Same relation endpoint as fetchTargetUsers but without targetUid, so the server falls back
     * to the current user's own attention list.
     */
    public z<List<UserBean>> fetchAttentionUsers(int page, int type) {
        return z.c((Callable<BaseRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.relationPath) + "?page=" + page + "&type=1&limit=20&attentionType=" + type;
            BaseRequest builder = new BaseRequest();
            builder.url = url;
            return builder;
        }).p(ApiClient.getInstance()::post)
                .a(new ListResponseTransformer<>(UserBean.class))
                .v((response) -> {
                    return response.list;
                })
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.relationPath));
    }

    /**
     * type=2 selects fans rather than attention. Page size is fixed at 20 here and in the other
     * relation queries, so paging logic elsewhere should use the same size.
     */
    public z<List<UserBean>> fetchFansPage(int page) {
        return z.c((Callable<BaseRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.relationPath) + "?page=" + page + "&type=2&limit=20";
            BaseRequest builder = new BaseRequest();
            builder.url = url;
            return builder;
        }).p(ApiClient.getInstance()::post)
                .a(new ListResponseTransformer<>(UserBean.class))
                .v((response) -> {
                    return response.list;
                })
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.relationPath));
    }

    /**
     * The fans list of another user, the targetUid counterpart of fetchFansPage.
     */
    public z<List<UserBean>> fetchFansOfTarget(int page, String toUid) {
        return z.c((Callable<BaseRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.relationPath) + "?page=" + page + "&type=2&limit=20&targetUid=" + toUid;
            BaseRequest builder = new BaseRequest();
            builder.url = url;
            return builder;
        }).p(ApiClient.getInstance()::post)
                .a(new ListResponseTransformer<>(UserBean.class))
                .v((response) -> {
                    return response.list;
                })
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.relationPath));

    }

    // 添加黑名单
    public z<BaseResponse> addBlack(String toUid) {
        return z.c((Callable<BlackRequest>) () -> {
            // The path is written inline rather than taken from ApiPaths, and the same literal is
            // repeated for the error handler; keep both in step if it changes.
            final String url = ApiPaths.serverUrl("/user/addBlack");
            BlackRequest blackRequest = new BlackRequest();
            blackRequest.url = url;
            blackRequest.setUid(toUid);
            return blackRequest;
        }).p(ApiClient.getInstance()::post)
                .a(new BaseResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler("/user/addBlack"));
    }

    // 移除黑名单
    public z<BaseResponse> removeBlack(String toUid) {
        return z.c((Callable<BlackRequest>) () -> {
            // Same shape as addBlack; the literal path appears twice and both copies must match.
            final String url = ApiPaths.serverUrl("/user/remBlack");
            BlackRequest blackRequest = new BlackRequest();
            blackRequest.url = url;
            blackRequest.setUid(toUid);
            return blackRequest;
        }).p(ApiClient.getInstance()::post)
                .a(new BaseResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler("/user/remBlack"));
    }

    //搭讪
    public z<DataResponse<PickupResult>> pickupUsers(final String[] toUids, final long dynamicid) {
        // Returns null rather than a stream when toUids is empty, so callers must check the result
        // before subscribing; no request is sent and nothing is logged in that case.
        if (toUids.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String uid : toUids) {
                stringBuilder.append(uid + ",");
            }
            // Drops the trailing comma added after the last id, e.g. ["12","34"] becomes "12,34,".
            // Trimming is safe here because the length check above guarantees at least one comma
            // was appended.
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
            Logger.info(TAG, "pickupUser ids:[" + stringBuilder.toString() + "] dynamicId:" + dynamicid, true);
            // The joined id string is built eagerly, but the request itself is only assembled on
            // subscription, so each subscription posts a fresh request using the same ids.
            return z.c((Callable<PickupRequest>) () -> {
                final String url = ApiPaths.serverUrl(ApiPaths.businessGreetPath);
                PickupRequest request = new PickupRequest();
                request.url = url;
                request.setToUids(stringBuilder.toString());
                // The moment id is sent only when positive; 0 or a negative value leaves it unset,
                // so the greeting goes out without a linked moment.
                if (dynamicid > 0) {
                    request.setMomentId(dynamicid);
                }
                return request;
            })
                    .p(ApiClient.getInstance()::post)
                    .a(new DataResponseTransformer<>(PickupResult.class))
                    .a(new SchedulerTransformer())
                    .d(new RequestErrorHandler(ApiPaths.businessGreetPath));
        }
        return null;
    }

    /**
     * @param tab 查询的类型
     */
    public z<ListResponse<FriendsUserBean>> fetchFriendUsers(int page, int orderBy, int tab, int ageMin, int ageMax, int provinceId, int cityId, String videoFilter) {
        // The endpoint depends on login state. The remaining fields are copied as given with no
        // range checks, so an ageMin greater than ageMax is sent unchanged.
        return z.c((Callable<FriendUserListRequest>) () -> {
            String serverUrl = ApiPaths.serverUrl(AppLocalConfig.getInstance().loggedIn
                    ? ApiPaths.businessListPath : ApiPaths.visitorBusinessListPath);
            FriendUserListRequest request = new FriendUserListRequest();
            request.url = serverUrl;
            request.page = page;
            // orderBy is sent in the request field named type.
            request.type = orderBy;
            request.tab = tab;
            request.minAge = ageMin;
            request.maxAge = ageMax;
            request.pid = provinceId;
            request.cid = cityId;
            request.datingVideo = videoFilter;
            return request;
        }).p(ApiClient.getInstance()::post)
                .a(new ListResponseTransformer<>(FriendsUserBean.class))
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(AppLocalConfig.getInstance().loggedIn ? ApiPaths.businessListPath: ApiPaths.visitorBusinessListPath));
    }

    public z<List<VideoDateBean>> fetchVideoDates(int page, int tab) {
        return z.c((Callable<BaseRequest>) () -> {

            // Filters come from VideoDatePrefs, read at subscription time, so a new subscription
            // picks up preference changes made after this method was called.
            final String url = ApiPaths.serverUrl(AppLocalConfig.getInstance().loggedIn ? ApiPaths.datingListPath : ApiPaths.visitorDatingListPath) + "?page=" + page;

            BaseRequest builder = new BaseRequest();

            //拼接搜索条件
            VideoDatePrefs filterSp = VideoDatePrefs.getInstance();
            StringBuilder sb = new StringBuilder(url);
            sb.append("&tab=");
            sb.append(tab);

            sb.append("&minAge=");
            sb.append(filterSp.ageMin);
            sb.append("&maxAge=");
            sb.append(filterSp.ageMax);
            // The city id is appended only for tab 1; other tabs are filtered by age alone.
            if (tab == 1) {
                sb.append("&cid=");
                sb.append(filterSp.cityId);
            }
            builder.url = sb.toString();
            return builder;
        }).p(ApiClient.getInstance()::get)
                .a(new ListResponseTransformer<>(VideoDateBean.class))
                .a(new SchedulerTransformer())
                .v((response) -> {
                    return response.list;
                })
                .d(new RequestErrorHandler(AppLocalConfig.getInstance().loggedIn
                        ? ApiPaths.datingListPath
                        : ApiPaths.visitorDatingListPath));
    }

    public z<GalleryInfoBean> fetchGalleryInfo(String toUid) {
        return z.c((Callable<BaseRequest>) () -> {
            final String url = ApiPaths.serverUrl(AppLocalConfig.getInstance().loggedIn ? ApiPaths.datingGalleryPath : ApiPaths.visitorDatingGalleryPath);

            BaseRequest builder = new BaseRequest();
            builder.url = url + "?toUid=" + toUid;
            return builder;
        }).p(ApiClient.getInstance()::get)
                .a(new DataResponseTransformer<>(GalleryInfoBean.class))
                .a(new SchedulerTransformer())
                .v((response) -> {
                    return (GalleryInfoBean) response.data;
                })
                .d(new RequestErrorHandler(AppLocalConfig.getInstance().loggedIn ? ApiPaths.datingGalleryPath : ApiPaths.visitorDatingGalleryPath));
    }

    //视频交友状态
    public z<VideoDateStatusBean> fetchVideoDateStatus() {
        return z.c((Callable<BaseRequest>) () -> {
            BaseRequest builder = new BaseRequest();

            final String url = ApiPaths.serverUrl(ApiPaths.datingInfoPath);
            builder.url = url;
            return builder;
        }).p(ApiClient.getInstance()::get)
                .a(new DataResponseTransformer<>(VideoDateStatusBean.class))
                .a(new SchedulerTransformer())
                .v((response) -> {
                    return (VideoDateStatusBean) response.data;
                })
                .d(new RequestErrorHandler(ApiPaths.datingInfoPath));

    }

    //开启搭讪,关闭搭讪
    public z<BaseResponse> setAutoPickup(boolean isOn) {
        return z.c((Callable<AutoPickupSwitchRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.businessAutoGreetAuthPath);
            AutoPickupSwitchRequest request = new AutoPickupSwitchRequest();
            request.url = url;
            // The server expects 1 for on and -1 for off; setVideoDateEnabled uses 1 and 0
            // instead, so do not share these constants between the two.
            request.setAuthStatus(isOn ? 1 : -1);
            return request;
        }).p(ApiClient.getInstance()::post)
                .a(new BaseResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.businessAutoGreetAuthPath));
    }

    //视频交友开关
    public z<BaseResponse> setVideoDateEnabled(boolean isOn) {
        return z.c((Callable<SwitchVideoDateRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.datingSwitchPath);
            SwitchVideoDateRequest request = new SwitchVideoDateRequest();
            request.url = url;
            // On is 1 and off is 0 for this endpoint.
            request.setType(isOn ? 1 : 0);
            return request;
        }).p(ApiClient.getInstance()::post)
                .a(new BaseResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.datingSwitchPath));
    }

    //切换视频交友推荐
    public z<BaseResponse> setVideoRecommend(boolean isOn) {
        return z.c((Callable<SwitchVideoRecommendRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.autoCallChangeStatusPath);
            SwitchVideoRecommendRequest request = new SwitchVideoRecommendRequest();
            request.url = url;
            request.setStatus(isOn);
            return request;
        }).p(ApiClient.getInstance()::post)
                .a(new BaseResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.autoCallChangeStatusPath));
    }

    //拆开红包
    public z<OpenRedEnvelopeBean> openRedEnvelope(String id) {
        return z.c((Callable<OpenRedEnvelopeRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.businessReceiveRedPacketPath);
            OpenRedEnvelopeRequest request = new OpenRedEnvelopeRequest();
            request.url = url;
            request.setRedPacketId(id);
            return request;
        }).p(ApiClient.getInstance()::post)
                .a(new DataResponseTransformer<>(OpenRedEnvelopeBean.class))
                .v((response) -> {
                    return (OpenRedEnvelopeBean) response.data;
                })
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.businessReceiveRedPacketPath));
    }

    //推荐列表
    public z<List<RecommendUserBean>> fetchRecommendUsers() {
        return z.c((Callable<BaseRequest>) () -> {
            BaseRequest builder = new BaseRequest();
            //如果是男生，查询心动列表,如果是女生，查询搭讪列表
            final String url = UserInfoConfig.getInstance().sex == 1 ? ApiPaths.serverUrl(ApiPaths.businessHeartRecommendPath) :
                    ApiPaths.serverUrl(ApiPaths.businessGreetRecommendPath);
            builder.url = url;

            return builder;
        }).p(ApiClient.getInstance()::post)
                .a(new ListResponseTransformer<>(RecommendUserBean.class))
                .v((response) -> {
                    return response.list;
                })
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.businessHeartRecommendPath));
    }

    //融云连接信息
    public z<RongInfoBean> fetchRongInfo() {
        return z.c((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.rongInfoPath);
            return request;
        }).p(ApiClient.getInstance()::get)
                .a(new DataResponseTransformer<>(RongInfoBean.class))
                .v((response) -> {
                    return (RongInfoBean) response.data;
                })
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.rongInfoPath));
    }

    //融云连接信息
    public z<RongInfoBean> fetchRongConfig() {
        return z.c((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.rongConfigPath);
            return request;
        }).p(ApiClient.getInstance()::get)
                .a(new DataResponseTransformer<>(RongInfoBean.class))
                .v((response) -> {
                    return (RongInfoBean) response.data;
                })
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.rongConfigPath));
    }

    public z<FriendGiftModel> fetchFriendGift() {
        return z.c((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(ApiPaths.friendGiftPath);
            return request;
        }).p(ApiClient.getInstance()::get)
                .a(new DataResponseTransformer<>(FriendGiftModel.class))
                .v((t) -> (FriendGiftModel) t.data)
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.friendGiftPath));
    }

    //举报用户
    public z<BaseResponse> reportUser(String type, String id, int reason, String desc,
                           File file, String fileId, String code,
                           String path, String imgPath) {
        // Sent through upload, so the optional file can travel with the request. Null optional
        // arguments leave their fields untouched.
        return z.c((Callable<ReportRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.userReportPath);
            ReportRequest request = new ReportRequest();
            request.url = url;
            request.type = type;
            request.id = id;
            request.reason = reason;
            request.desc = desc;

            if (file != null) {
                request.pic = file;
            }
            // videoUrl is set only together with fileId; a path passed without a fileId is
            // ignored.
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
        }).p(ApiClient.getInstance()::upload)
                .a(new BaseResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.userReportPath));
    }

    /**
     * For a top-level moment the id goes into momentId; for a reply it goes into id and is sent to
     * the reply-report path. The error handler always uses the moment path.
     */
    public z<BaseResponse> reportDynamic(long id,
                              int reason,
                              String msg,
                              File file,
                              String fileId,
                              String code,
                              String path,
                              String imgPath,
                              boolean isParent) {
        return z.c((Callable<DynamicReportRequest>) () -> {
            final String url = ApiPaths.serverUrl(isParent ? ApiPaths.momentReportPath : ApiPaths.momentReplyReportPath);
            DynamicReportRequest request = new DynamicReportRequest();
            request.url = url;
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
            // As in reportUser, path is used only when fileId is non-null.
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
        }).p(ApiClient.getInstance()::upload)
                .a(new BaseResponseTransformer())
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.momentReportPath));
    }

    /**
     * 搜索好友（通过ID）
     */
    public z<List<FriendSearchModel>> searchFriends(String id) {
        // The path is held in a local variable so the request and the error handler report the
        // same string.
        final String thisPath = "/mf/user/search";
        return z.c((Callable<FriendSearchRequest>) () -> {
            String serverUrl = ApiPaths.serverUrl(thisPath);
            FriendSearchRequest request = new FriendSearchRequest();
            request.url = serverUrl;
            request.id = id;
            return request;
        }).p(ApiClient.getInstance()::get)
                .a(new ListResponseTransformer<>(FriendSearchModel.class))
                .v((response) -> response.list)
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(thisPath));
    }

    /**
     * 获取自己的属地
     */
    public z<FriendLocationResponse> fetchMyLocation() {
        final String thisPath = "/mf/user/myLocation";
        return z.c((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(thisPath);
            return request;
        }).p(ApiClient.getInstance()::get)
                .a(new DataResponseTransformer<>(FriendLocationResponse.class))
                .v((response) -> (FriendLocationResponse) response.data)
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(thisPath));
    }

    /**
     * The caller's MatchRelation is itself sent as the request: its url field is overwritten on
     * subscription, so it is mutated in place.
     */
    public z<MatchRelation> saveMatchInfo(MatchRelation request) {
        return z.c((Callable<MatchRelation>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.videoMatchPath);
            request.url = url;
            return request;
        }).p(ApiClient.getInstance()::post)
                .a(new DataResponseTransformer<>(MatchRelation.class))
                .v((response) -> {
                    return (MatchRelation) response.data;
                })
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.videoMatchPath));

    }

    public z<BaseResponse> fetchVerifyResult() {
        return z.c((Callable<BaseRequest>) () -> {
            final String url = ApiPaths.serverUrl(ApiPaths.videoMatchCheckPath);
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        }).p(ApiClient.getInstance()::get)
                .a(new DataResponseTransformer<>(BaseResponse.class))
                .v((response) -> {
                    return (BaseResponse) response.data;
                })
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(ApiPaths.videoMatchCheckPath));

    }


    /**
     * Posts to the dating recommend-list path and parses the result as CheckVideoSpeedBean.
     */
    public z<CheckVideoSpeedBean> fetchVideoSpeedCheck() {
        final String thisPath =  ApiPaths.datingRecommendListPath;
        return z.c((Callable<BaseRequest>) () -> {
            final String url = ApiPaths.serverUrl(thisPath);
            BaseRequest request = new BaseRequest();
            request.url = url;
            return request;
        }).p(ApiClient.getInstance()::post)
                .a(new DataResponseTransformer<>(CheckVideoSpeedBean.class))
                .v((response) -> (CheckVideoSpeedBean) response.data)
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(thisPath));
    }

    public z<List<String>> fetchStringList() {
        final String thisPath = ApiPaths.commonHobbiesAvatarPath;
        return z.c((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiPaths.serverUrl(thisPath);
            return request;
        }).p(ApiClient.getInstance()::get)
                .a(new ListResponseTransformer<>(String.class))
                .v((response) -> (List<String>) response.list)
                .a(new SchedulerTransformer())
                .d(new RequestErrorHandler(thisPath));
    }
}
