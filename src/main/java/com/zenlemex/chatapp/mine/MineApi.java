/*
 * Wraps the profile, tag, gallery, verification, recommendation and ranking endpoints as RxJava
 * Observables behind one shared instance. Each method builds its request inside fromCallable, so
 * the request is only created when something subscribes. The request then goes through ApiClient,
 * with upload for calls carrying a File and request for the rest, and the reply is parsed by a
 * transformer that matches the expected body type. Most methods then unwrap the data, apply
 * ResultTransformer and log every event under the endpoint path. Three methods copy
 * processOfFillingData from the reply into the shared UserInfoConfig, and the profile update reads
 * that same object to decide which fields to send.
 */
package com.zenlemex.chatapp.mine;

import static com.gj.basemodule.network.ApiPaths.galleryByUidPath;
import static com.gj.basemodule.network.ApiPaths.galleryDeletePicPath;
import static com.gj.basemodule.network.ApiPaths.galleryResortPicPath;
import static com.gj.basemodule.network.ApiPaths.galleryUploadPath;
import static com.gj.basemodule.network.ApiPaths.recommendPath;
import static com.gj.basemodule.network.ApiPaths.serverUrl;
import static com.gj.basemodule.network.ApiPaths.uploadAuthPicPath;
import static com.gj.basemodule.network.ApiPaths.userUpdateInfoPath;

import com.lormedex.user.repository.request.UpdateUserInfoRequest;
import com.lormedex.user.repository.request.UploadHeadPicRequest;
import com.calridex.audiochat.onevone.models.Person;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.LoggingObserver;
import com.gj.basemodule.network.model.UploadResult;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.http.request.GetGalleryRequest;
import com.zenlemex.chatapp.http.request.UploadAuthPicRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.DeleteAllTagsRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.GalleryRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.GetUserTagsRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.SocialEditInfoRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.SocialSaveUserInfoRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.SocialSaveUserInfoTagRequest;
import com.zenlemex.chatapp.mine.edituser.http.request.UploadPictureRequest;
import com.zenlemex.chatapp.mine.model.RankListResponse;
import com.zenlemex.chatapp.mine.model.TypePageRequest;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ApiResponseTransformer;
import tv.zenlemex.core.network.response.HttpListResponseTransformer;
import tv.zenlemex.core.network.response.HttpResponse;
import tv.zenlemex.core.network.response.HttpResponseTransformer;
import tv.zenlemex.core.rx.ResultTransformer;
import tv.zenlemex.core.util.JsonUtils;

/**
 * Has no fields besides its single instance; the shared state it uses lives in UserInfoConfig,
 * which several methods read or write.
 */
public class MineApi {
    private static final MineApi INSTANCE = new MineApi();

    private MineApi() {
    }

    /**
     * Returns the instance created when the class loads; the private constructor allows no other.
     */
    public static MineApi getInstance() {
        return INSTANCE;
    }

    //个人信息-创建个人打招呼标签-兴趣爱好，性格标签
    public Observable<List<Tag>> getUserTags(boolean isInterest, int page, int pageSize) {
        // Each subscription runs this callable again and so sends its own request; the list reply
        // is parsed into Tag items, and only the data list is emitted.
        return Observable.fromCallable(() -> {
            GetUserTagsRequest request = new GetUserTagsRequest();
            request.url = serverUrl("/social/taginfo");
            // true gives type 1 (interest tags), false gives type 0.
            request.type = isInterest ? 1 : 0;
            request.pager = page;
            request.pagerSize = pageSize;
            return request;
        }).flatMap(ApiClient.getInstance()::request).compose(new HttpListResponseTransformer<>(Tag.class)).map(response -> {
            return response.data;
        }).compose(new ResultTransformer<>()).doOnEach(new LoggingObserver("/social/taginfo"));
    }

    /**
     * Sends bio, interest tags, personality tags and ideal type in one request, passing each
     * string on unchanged.
     */
    public Observable<UploadResult> saveUserInfo(String bio, String tags, String charTags, String type) {
        return Observable.fromCallable(() -> {
            SocialSaveUserInfoRequest request = new SocialSaveUserInfoRequest();
            request.url = serverUrl("/social/edittag");
            request.bio = bio;
            request.interestTags = tags;
            request.personalityTags = charTags;
            request.idealType = type;
            return request;
        }).flatMap(ApiClient.getInstance()::request).compose(new HttpResponseTransformer<>(UploadResult.class)).map(response -> {
            // The shared config is updated before the result is emitted; if the reply has null
            // data, this line throws and map sends the exception down the stream as an error.
            UserInfoConfig.getInstance().processOfFillingData = response.data.processOfFillingData;
            return response.data;
        }).compose(new ResultTransformer<>()).doOnEach(new LoggingObserver("/social/edittag"));
    }

    //标签保存
    public Observable<UploadResult> saveInterestTags(String sport, String music, String food, String movie, String travel) {
        // Saves all five interest categories in a single request, each string exactly as the
        // caller gives it.
        return Observable.fromCallable(() -> {
            SocialSaveUserInfoTagRequest request = new SocialSaveUserInfoTagRequest();
            request.url = serverUrl("/social/editInterest");
            request.sport = sport;
            request.music = music;
            request.food = food;
            request.movie = movie;
            request.travel = travel;
            return request;
        }).flatMap(ApiClient.getInstance()::request).compose(new HttpResponseTransformer<>(UploadResult.class)).map(response -> {
            return response.data;
        }).compose(new ResultTransformer<>()).doOnEach(new LoggingObserver("/social/editInterest"));
    }

    //删除个人打招呼标签
    public Observable<UploadResult> deleteAllTags(boolean isInterest) {
        return Observable.fromCallable(() -> {
            DeleteAllTagsRequest request = new DeleteAllTagsRequest();
            request.url = serverUrl("/social/deleteFullTag");
            // Selects which kind of tags to clear: true maps to "interest", false to "character".
            request.tagType = isInterest ? "interest" : "character";
            return request;
        }).flatMap(ApiClient.getInstance()::request).compose(new HttpResponseTransformer<>(UploadResult.class)).map(response -> {
            return response.data;
        }).compose(new ResultTransformer<>()).doOnEach(new LoggingObserver("/social/deleteFullTag"));
    }

    //社交形象编辑资料
    public Observable<ApiResponse> editInfo(String sex, String birthday, File headPic) {
        return Observable.fromCallable(() -> {
            SocialEditInfoRequest request = new SocialEditInfoRequest();
            request.url = serverUrl("/social/editinfo");
            request.sex = sex;
            request.birthday = birthday;
            request.headPic = headPic;
            return request;
        }).flatMap(ApiClient.getInstance()::upload).compose(new ApiResponseTransformer<>()).compose(new ResultTransformer<>()).doOnEach(new LoggingObserver("/social/editinfo"));
    }

    public Observable<List<AlbumBean>> getGallery(String uid){
        return Observable.fromCallable(() -> {
            GetGalleryRequest request = new GetGalleryRequest();
            // The path from ApiPaths is also used as the log tag below, so the two always match.
            request.url = serverUrl(galleryByUidPath);
            request.uid = uid;
            return request;
        }).flatMap(ApiClient.getInstance()::request).compose(new HttpListResponseTransformer<>(AlbumBean.class)).map(response -> {
            return response.data;
        }).compose(new ResultTransformer<>()).doOnEach(new LoggingObserver(galleryByUidPath));
    }

    public Observable<AlbumBean> uploadPicture(File file){
        return Observable.fromCallable(() ->{
            UploadPictureRequest request = new UploadPictureRequest();
            request.url = serverUrl(galleryUploadPath);
            request.pic = file;
            return request;
        }).flatMap(ApiClient.getInstance()::upload).compose(new HttpResponseTransformer<>(AlbumBean.class)).map(response -> {
            return response.data;
        }).doOnEach(new LoggingObserver(galleryUploadPath));
    }

    /**
     * Deletes every listed picture in one call and emits only the generic ApiResponse.
     */
    public Observable<ApiResponse> deleteGalleryPictures(List<Integer> idList){
        return Observable.fromCallable(() ->{
            GalleryRequest request = new GalleryRequest();
            // The ids go as a JSON array, for example [3,7].
            request.url = serverUrl(galleryDeletePicPath);
            request.ids = JsonUtils.getInstance().toJson(idList);
            return request;
        }).flatMap(ApiClient.getInstance()::request).compose(new ApiResponseTransformer<>()).compose(new ResultTransformer<>()).doOnEach(new LoggingObserver(galleryDeletePicPath));
    }


    public Observable<UploadResult> updateUserInfo(String nickName, int sex, String signature, String birthday, File headPic, boolean updateForBirthday){
        // The request is built lazily, so the comparison reads UserInfoConfig when the stream is
        // subscribed, not when this method is called.
        return Observable.fromCallable(() -> buildUpdateUserInfoRequest(nickName, signature, sex, birthday, headPic, updateForBirthday)).flatMap(ApiClient.getInstance()::upload).compose(new HttpResponseTransformer<>(UploadResult.class)).map(response -> {
            UserInfoConfig.getInstance().processOfFillingData = response.data.processOfFillingData;
            return response.data;
        }).compose(new ResultTransformer<>()).doOnEach(new LoggingObserver(userUpdateInfoPath));
    }

    /**
     * Builds a diff of the edited profile against the values stored in UserInfoConfig.
     */
    private static UpdateUserInfoRequest buildUpdateUserInfoRequest(String newNickname, String newDesc, int newSex, String newBirthday, File headPic, boolean updateForBirthday) throws Exception {
        String oldNickName = UserInfoConfig.getInstance().nickname;
        String oldSignature = UserInfoConfig.getInstance().signature;
        // Concatenation turns the stored sex into text, so oldSex is never null, even when the
        // stored value is missing.
        String oldSex = UserInfoConfig.getInstance().sex + "";
        String oldBirthday = UserInfoConfig.getInstance().birthday;

        UpdateUserInfoRequest request = new UpdateUserInfoRequest();
        request.url = serverUrl(userUpdateInfoPath);
        // Any field equal to the stored value is sent as null so only changed fields are
        // submitted; a value never stored (null) counts as changed.
        request.nickname = java.util.Objects.equals(oldNickName, newNickname) ? null : newNickname;
        request.desc = java.util.Objects.equals(oldSignature, newDesc) ? null : newDesc;
        // The sexes are compared as strings: stored 2 and new 2 give "2" equals "2", so sex is
        // sent as null; new 1 gives "2" versus "1", so 1 is sent.
        request.sex = oldSex.equals(newSex + "") ? null : newSex;
        request.birthday = java.util.Objects.equals(oldBirthday, newBirthday) ? null : newBirthday;
        // The head picture is always passed on as given, unlike the four fields compared above.
        request.headPic = headPic;
        //社交接口使用
        request.scene = "social";
        // The flag is "1" only when true; false leaves it null, the same as an unchanged field.
        request.updateForBirthday = updateForBirthday ? "1" : null;
        return request;
    }

    public Observable<HttpResponse<UploadResult>> uploadAvatar(File headPic){
        // Emits the whole HttpResponse instead of only its data, after first copying
        // processOfFillingData into the shared config.
        return Observable.fromCallable(() -> buildAvatarRequest(headPic)).flatMap(ApiClient.getInstance()::upload).compose(new HttpResponseTransformer<>(UploadResult.class)).map(response -> {
            UserInfoConfig.getInstance().processOfFillingData = response.data.processOfFillingData;
            return response;
        }).compose(new ResultTransformer<>()).doOnEach(new LoggingObserver(userUpdateInfoPath));
    }

    /**
     * Builds a request for the same user-update path as updateUserInfo, carrying only the head
     * picture and the social scene.
     */
    private static UploadHeadPicRequest buildAvatarRequest(File headPic) throws Exception {
        UploadHeadPicRequest request = new UploadHeadPicRequest();
        request.url = serverUrl(userUpdateInfoPath);
        request.headPic = headPic;
        //社交接口使用
        request.scene = "social";
        return request;
    }

    //我的-实名认证
    public Observable<ApiResponse> uploadAuthPic(File file) {
        // Sends the verification photo through upload in the auth_pic field; the emitted value is
        // the plain ApiResponse.
        return Observable.fromCallable(() -> {
            UploadAuthPicRequest request = new UploadAuthPicRequest();
            request.url = serverUrl(uploadAuthPicPath);
            request.auth_pic = file;
            return request;
        }).flatMap(ApiClient.getInstance()::upload).compose(new ApiResponseTransformer<>()).compose(new ResultTransformer<>()).doOnEach(new LoggingObserver(uploadAuthPicPath));
    }

    //个人中心-相册页面-设置封面
    public Observable<UploadResult> sortGalleryPictures(List<Integer> idList) {
        // Posts the whole ordered id list in one request and emits the parsed UploadResult.
        return Observable.fromCallable(() -> {
            GalleryRequest request = new GalleryRequest();
            // The ids go as a JSON array in the chosen order.
            request.url = serverUrl(galleryResortPicPath);
            request.ids = JsonUtils.getInstance().toJson(idList);
            return request;
        }).flatMap(ApiClient.getInstance()::request).compose(new HttpResponseTransformer<>(UploadResult.class)).map(response -> {
            return response.data;
        }).compose(new ResultTransformer<>()).doOnEach(new LoggingObserver(galleryResortPicPath));
    }

    //社交首页--为你推荐
    public Observable<List<Person>> getRecommendPersons(int page) {
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            // The page number is part of the path, not a field: page 3 produces the recommend URL
            // followed by /page/3.
            request.url = serverUrl(recommendPath) + "/page/" + page;
            return request;
        }).flatMap(ApiClient.getInstance()::request).compose(new HttpListResponseTransformer<>(Person.class)).map(response -> {
            return response.data;
        }).compose(new ResultTransformer<>()).doOnEach(new LoggingObserver(recommendPath));
    }

    /**
     * Requests one page of the ranking list of the given type; the reply is parsed as a single
     * RankListResponse, not as a list.
     */
    public Observable<RankListResponse> getAngelList(int type, int page) {
        return Observable.fromCallable(() -> {
            TypePageRequest request = new TypePageRequest();
            request.url = serverUrl("/mf/user/angelList");
            request.type = type;
            request.page = page;
            return request;
        }).flatMap(ApiClient.getInstance()::request).compose(new HttpResponseTransformer<>(RankListResponse.class)).map(response -> {
            return response.data;
        }).compose(new ResultTransformer<>()).doOnEach(new LoggingObserver("/mf/user/angelList"));
    }
}
