/*
 * Wraps the family-related server endpoints as RxJava Observables behind one shared repository
 * instance. Every public method follows the same chain: it builds a request object inside
 * fromCallable, sends it through ApiClient by get, post or upload, passes the result through a
 * response transformer and ResultTransformer, and logs it with a LoggingObserver tagged with the
 * endpoint path. Object and list endpoints unwrap the response's data field, while status-only
 * endpoints emit the ApiResponse itself. The five family edits share saveFamily, the two apply
 * decisions share postProcApply, and joining and cancelling share sendApply. deleteFamily and
 * cancelApply also post an OnExitFamilyEvent for each emitted result, and deleteFamily also resets
 * the fid held in UserInfoConfig.
 */
package com.zenlemex.chatapp.d;

import androidx.annotation.IntRange;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.LoggingObserver;
import com.zenlemex.chatapp.event.OnExitFamilyEvent;
import com.zenlemex.chatapp.model.request.FamilyApplyListRequest;
import com.zenlemex.chatapp.model.request.FamilyApplyRequest;
import com.zenlemex.chatapp.model.request.FamilyCanApplyRequest;
import com.zenlemex.chatapp.model.request.FamilyCreateRequest;
import com.zenlemex.chatapp.model.request.FamilyDetailRequest;
import com.zenlemex.chatapp.model.request.FamilyInfoRequest;
import com.zenlemex.chatapp.model.request.FamilyInviteAcceptRequest;
import com.zenlemex.chatapp.model.request.FamilyInviteRequest;
import com.zenlemex.chatapp.model.request.FamilyKickRequest;
import com.zenlemex.chatapp.model.request.FamilyOptApplyRequest;
import com.zenlemex.chatapp.model.request.FamilySearchRequest;
import com.zenlemex.chatapp.model.request.FamilySquareRequest;
import com.zenlemex.chatapp.model.request.FamilyUpdateRoleRequest;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.model.response.FamilyDetailResponse;
import com.zenlemex.chatapp.model.response.FamilyInviteResponse;
import com.zenlemex.chatapp.model.response.FamilyMemberResponse;
import com.zenlemex.chatapp.model.response.FamilySquareResponse;
import com.zenlemex.chatapp.model.response.SearchMemberResponse;

import io.reactivex.Observable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ApiResponseTransformer;
import tv.zenlemex.core.network.response.ListResponseTransformer;
import tv.zenlemex.core.network.response.ObjectResponseTransformer;
import tv.zenlemex.core.rx.ResultTransformer;

public class FamilyRepository {

    private static final String TAG = "FamilyRepository";

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed repository.
     */
    private static volatile FamilyRepository instance;

    private FamilyRepository() {
    }

    /**
     * Checks instance once without the lock as the fast path and again inside the lock, so two
     * threads racing on the first call create only one repository.
     */
    public static FamilyRepository getInstance() {
        if (instance == null) {
            synchronized (FamilyRepository.class) {
                if (instance == null) {
                    instance = new FamilyRepository();
                }
            }
        }
        return instance;
    }

    /**
     * No fid is passed, so the save request carries none. A non-null pic makes saveFamily send the
     * request as an upload instead of a plain post.
     */
    public Observable<FamilyCreateResponse> createFamily(File pic, String name) {
        return saveFamily(pic, name, null, null, null);
    }

    /**
     * Sends only fid and pic, with name, announcement and guest access left null. A non-null pic
     * selects the upload branch of saveFamily.
     */
    public Observable<FamilyCreateResponse> updateFamilyPic(String fid, File pic) {
        return saveFamily(pic, null, null, fid, null);
    }

    /**
     * The text reaches the request's announcement field through saveFamily's notice parameter.
     * With no pic, this save is sent by post.
     */
    public Observable<FamilyCreateResponse> updateFamilyAnnouncement(String fid, String announcement) {
        return saveFamily(null, null, announcement, fid, null);
    }

    /**
     * Example: updateFamilyName("12", "Owls") builds a save request with fid 12, name Owls and
     * every other field null. It is posted because pic is null.
     */
    public Observable<FamilyCreateResponse> updateFamilyName(String fid, String name) {
        return saveFamily(null, name, null, fid, null);
    }

    /**
     * guestAccess is passed through unchanged as a string. pic is null, so this call also takes
     * the post branch.
     */
    public Observable<FamilyCreateResponse> updateGuestAccess(String fid, String guestAccess) {
        return saveFamily(null, null, null, fid, guestAccess);
    }

    /**
     * The request is built inside fromCallable, so nothing is created or sent until subscription,
     * and each new subscription issues a fresh call. ApiClient.get sends page, type and onlyRank,
     * and the response's data field becomes the emitted FamilySquareResponse.
     */
    public Observable<FamilySquareResponse> getFamilySquare(int page, String type, int onlyRank) {
        return Observable.fromCallable((Callable<FamilySquareRequest>) () -> {
            FamilySquareRequest request = new FamilySquareRequest();
            request.url = ApiPaths.getFullUrl("/mf/family/rank");
            request.page = page;
            request.type = type;
            request.onlyRank = onlyRank;
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(FamilySquareResponse.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/rank"));
    }

    /**
     * Emits the family info as a FamilyCreateResponse, the same type that saveFamily emits.
     */
    public Observable<FamilyCreateResponse> getFamilyInfo(String fid) {
        return Observable.fromCallable((Callable<FamilyInfoRequest>) () -> {
            FamilyInfoRequest request = new FamilyInfoRequest();
            request.url = ApiPaths.getFullUrl("/mf/family/info");
            request.fid = fid;
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(FamilyCreateResponse.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/info"));
    }

    /**
     * isExtra is sent as the request's onlyMember flag, and page is passed through unchanged.
     */
    public Observable<FamilyDetailResponse> getFamilyMembers(String fid, boolean isExtra, int page) {
        return Observable.fromCallable((Callable<FamilyDetailRequest>) () -> {
            FamilyDetailRequest request = new FamilyDetailRequest();
            request.url = ApiPaths.getFullUrl("/mf/family/members");
            request.fid = fid;
            request.onlyMember = isExtra;
            request.page = page;
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(FamilyDetailResponse.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/members"));
    }

    /**
     * 根据 fid 搜索家族
     */
    public Observable<List<FamilyCreateResponse>> searchFamily(String fid, int page) {
        // Uses ListResponseTransformer, so the emitted value is the whole list taken from the data
        // field rather than a single object.
        return Observable.fromCallable((Callable<FamilySearchRequest>) () -> {
            FamilySearchRequest request = new FamilySearchRequest();
            request.url = ApiPaths.getFullUrl("/mf/family/search");
            request.fid = fid;
            request.page = page;
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(FamilyCreateResponse.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/search"));
    }

    /**
     * 请求家族申请列表
     */
    public Observable<FamilyMemberResponse> getApplyList(int page) {
        // Only the page number is sent; no fid is set on this request.
        return Observable.fromCallable((Callable<FamilyApplyListRequest>) () -> {
            FamilyApplyListRequest request = new FamilyApplyListRequest();
            request.url = ApiPaths.getFullUrl("/mf/family/applyList");
            request.page = page;
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectResponseTransformer<>(FamilyMemberResponse.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/applyList"));
    }

    /**
     * Sent by post rather than get, and emits the data field of the invite response.
     */
    public Observable<FamilyInviteResponse> inviteMember(String uid) {
        return Observable
                .fromCallable((Callable<FamilyInviteRequest>) () -> {
                    FamilyInviteRequest request = new FamilyInviteRequest();
                    request.url = ApiPaths.getFullUrl("/mf/family/invite");
                    request.uid = uid;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectResponseTransformer<>(FamilyInviteResponse.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/invite"));
    }

    /**
     * A status-only call: ApiResponseTransformer is composed with no data mapping, so the emitted
     * item is the ApiResponse itself.
     */
    public Observable<ApiResponse> checkCanApply(String fid) {
        return Observable
                .fromCallable((Callable<FamilyCanApplyRequest>) () -> {
                    FamilyCanApplyRequest request = new FamilyCanApplyRequest();
                    request.url = ApiPaths.getFullUrl("/mf/family/canApply");
                    request.fid = fid;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/canApply"));
    }

    /**
     * Posts the invite id. Like the other status-only calls, it emits the ApiResponse after
     * ResultTransformer.
     */
    public Observable<ApiResponse> acceptInvite(String inviteId) {
        return Observable
                .fromCallable((Callable<FamilyInviteAcceptRequest>) () -> {
                    FamilyInviteAcceptRequest request = new FamilyInviteAcceptRequest();
                    request.url = ApiPaths.getFullUrl("/mf/family/acceptInvite");
                    request.inviteId = inviteId;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/acceptInvite"));
    }

    /**
     * A bare BaseRequest with only its url set is enough here, since this endpoint is sent no
     * parameters.
     */
    public Observable<ApiResponse> checkCanCreate() {
        return Observable
                .fromCallable((Callable<BaseRequest>) () -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.getFullUrl("/mf/family/canCreate");
                    return request;
                })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/canCreate"));
    }

    /**
     * 踢出家族
     */
    public Observable<ApiResponse> kickMember(String toUid, String kickAllGuest) {
        // toUid goes into the request's uid field and kickAllGuest is passed through as a string.
        // The request is sent by get.
        return Observable
                .fromCallable((Callable<FamilyKickRequest>) () -> {
                    FamilyKickRequest request = new FamilyKickRequest();
                    request.url = ApiPaths.getFullUrl("/mf/family/kickMember");
                    request.uid = toUid;
                    request.kickAllGuest = kickAllGuest;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/kickMember"));
    }

    /**
     * toUid, type and role are copied unchanged into the request, which is then posted.
     */
    public Observable<ApiResponse> updateRole(String toUid, int type, int role) {
        return Observable
                .fromCallable((Callable<FamilyUpdateRoleRequest>) () -> {
                    FamilyUpdateRoleRequest request = new FamilyUpdateRoleRequest();
                    request.url = ApiPaths.getFullUrl("/mf/family/updateRole");
                    request.toUid = toUid;
                    request.type = type;
                    request.role = role;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/updateRole"));
    }

    /**
     * Reuses FamilyUpdateRoleRequest but fills only url and uid; toUid, type and role are not set
     * here.
     */
    public Observable<ApiResponse> changeOwner(String uid) {
        return Observable
                .fromCallable((Callable<FamilyUpdateRoleRequest>) () -> {
                    FamilyUpdateRoleRequest request = new FamilyUpdateRoleRequest();
                    request.url = ApiPaths.getFullUrl("/mf/family/changeOwner");
                    request.uid = uid;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/changeOwner"));
    }

    /**
     * Both side effects run for each emitted item, after logging. The OnExitFamilyEvent carrying
     * the given fid is posted first, and only then is the UserInfoConfig fid set to "0", so event
     * subscribers that read UserInfoConfig still see the old fid.
     */
    public Observable<ApiResponse> deleteFamily(String fid) {
        return Observable
                .fromCallable((Callable<BaseRequest>) () -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.getFullUrl("/mf/family/delete");
                    return request;
                })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/delete"))
                .doOnNext(result -> EventBus.getDefault().post(new OnExitFamilyEvent(fid)))
                .doOnNext(result -> UserInfoConfig.getInstance().fid = "0");
    }

    /**
     * Passes the applicant uid with status 1 and a null id range.
     */
    public Observable<ApiResponse> acceptApply(String uid) {
        return postProcApply(uid, null, null, 1);
    }

    /**
     * Sends minId and maxId with status 2 and a null uid.
     */
    public Observable<ApiResponse> rejectApply(String minId, String maxId) {
        return postProcApply(null, minId, maxId, 2);
    }

    /**
     * 申请加入某家族
     */
    public Observable<ApiResponse> applyToFamily(String fid, String reason) {
        // Calls sendApply with type 1; reason is sent with the request.
        return sendApply(fid, reason, 1);
    }

    /**
     * Calls sendApply with type 2 and a null reason, and posts an OnExitFamilyEvent for fid for
     * each emitted item.
     */
    public Observable<ApiResponse> cancelApply(String fid) {
        return sendApply(fid, null, 2)
                .doOnNext(result -> EventBus.getDefault().post(new OnExitFamilyEvent(fid)));
    }

    /**
     * Shared by acceptApply (status 1, uid set) and rejectApply (status 2, id range set). status
     * goes into the request's type field, and the arguments a caller leaves unused are sent as
     * null.
     */
    private Observable<ApiResponse> postProcApply(String uid, String minId, String maxId, int status) {
        return Observable
                .fromCallable((Callable<FamilyOptApplyRequest>) () -> {
                    FamilyOptApplyRequest request = new FamilyOptApplyRequest();
                    request.url = ApiPaths.getFullUrl("/mf/family/procApply");
                    request.type = status;
                    request.uid = uid;
                    request.minId = minId;
                    request.maxId = maxId;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/procApply"));
    }

    private Observable<ApiResponse> sendApply(String fid, String reason, @IntRange(from = 1, to = 2) int type) {
        return Observable
                .fromCallable((Callable<FamilyApplyRequest>) () -> {
                    FamilyApplyRequest request = new FamilyApplyRequest();
                    request.url = ApiPaths.getFullUrl("/mf/family/apply");
                    request.fid = fid;
                    request.reason = reason;
                    request.type = type;
                    return request;
                })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/apply"));
    }

    /**
     * Builds one save request from whichever arguments the caller set; null arguments stay null in
     * the request. Example: createFamily(file, "Owls") gives pic=file, name=Owls and fid=null and
     * takes the upload branch, while updateGuestAccess("12", "1") gives fid=12 and guestAccess=1
     * and takes the post branch.
     */
    private Observable<FamilyCreateResponse> saveFamily(File pic, String name, String notice, String fid, String guestAccess) {
        return Observable
                .fromCallable((Callable<FamilyCreateRequest>) () -> {
                    FamilyCreateRequest request = new FamilyCreateRequest();
                    request.url = ApiPaths.getFullUrl("/mf/family/save");
                    request.fid = fid;
                    request.pic = pic;
                    request.name = name;
                    request.announcement = notice;
                    request.guestAccess = guestAccess;
                    return request;
                })
                .flatMap(request -> {
                    // 带图片时走上传接口
                    if (request.pic == null) {
                        return ApiClient.getInstance().post(request);
                    } else {
                        return ApiClient.getInstance().upload(request);
                    }
                })
                .compose(new ObjectResponseTransformer<>(FamilyCreateResponse.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/save"));
    }

    /**
     * Posts a request with no parameters and emits the ApiResponse.
     */
    public Observable<ApiResponse> signFamily() {
        return Observable
                .fromCallable((Callable<BaseRequest>) () -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.getFullUrl("/mf/family/sign");
                    return request;
                })
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ApiResponseTransformer())
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/sign"));
    }

    /**
     * Unlike the other lookups, fid, keyword and page are appended to the url as a query string
     * instead of being set as request fields, which is why a plain BaseRequest is enough. Example:
     * fid 12, keyword "a b" and page 1 give a url ending in ?fid=12&keyword=a+b&page=1.
     */
    public Observable<List<SearchMemberResponse>> searchMembers(String fid, String keyword, int page) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            BaseRequest request = new BaseRequest();
            // encodeParam declares UnsupportedEncodingException. Because it runs inside the
            // callable, such an exception reaches subscribers as onError instead of being thrown
            // to the caller.
            request.url = ApiPaths.getFullUrl("/mf/family/searchMember") + "?fid=" + encodeParam(fid)
                    + "&keyword=" + encodeParam(keyword) + "&page=" + page;
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseTransformer<>(SearchMemberResponse.class))
                .map(response -> response.data)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver<>("/mf/family/searchMember"));
    }

    // 对查询参数做 URL 编码，null 仍按 "null" 拼接
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return value == null ? "null" : URLEncoder.encode(value, "UTF-8");
    }
}
