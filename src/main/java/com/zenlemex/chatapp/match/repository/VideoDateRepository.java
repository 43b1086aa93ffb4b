/*
 * Uploads a video for video dating in up to three steps, keeping progress between attempts in one
 * shared instance: fetch an upload signature and code from the server, publish the local video and
 * cover through TXUGCPublish, then for video type 2 save the returned video id and URLs back to
 * the server. Signature, code and publish result are held in fields so a repeated uploadVideo call
 * resumes at the first unfinished step, and they are cleared once the sequence succeeds. cancel
 * raises a flag that is checked during upload progress and before saving. The class also opens an
 * album video picker and fetches dating settings.
 */
package com.zenlemex.chatapp.match.repository;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.LoggingObserver;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.zenlemex.chatapp.dynamic.api.DynamicApi;
import com.zenlemex.chatapp.dynamic.model.result.VideoSignResult;
import com.zenlemex.chatapp.event.VideoPublishEvent;
import com.zenlemex.chatapp.friends.model.VideoDateSettingBean;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublish;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublishTypeDef;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import io.reactivex.Observable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.EntityTransformer;
import tv.zenlemex.core.network.response.HttpResponse;
import tv.zenlemex.core.rx.ResultTransformer;
import tv.zenlemex.core.util.UiUtils;

public class VideoDateRepository {
    private static final VideoDateRepository instance = new VideoDateRepository();

    /**
     * Paths stored on a fresh start; uploadVideo publishes these, not its arguments, when it
     * resumes.
     */
    private String videoPath;
    private String coverPath;

    /**
     * Set from the sign response and used by publish and save; cleared after a successful finish,
     * which makes the next uploadVideo fetch a new one.
     */
    private String signature;
    private String verifyCode;
    /**
     * Set only when the cloud upload returns retCode 0; when non-null, uploadVideo skips straight
     * to saving.
     */
    private TXUGCPublishTypeDef.TXPublishResult publishResult;

    /**
     * Reset to false at the start of each uploadVideo or requestVideoSign call; set by cancel.
     */
    private boolean cancelled;

    private VideoDateRepository() {
    }

    public static VideoDateRepository getInstance() {
        return instance;
    }

    /**
     * 选择相册中的视频
     */
    public void pickVideo(Activity activity, MediaSelectListener listener) {
        // Single choice, four columns, camera off; both outcomes are forwarded only when a
        // listener was given.
        Album.video(activity)
                .singleChoice()
                .columnCount(4)
                .camera(false)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (listener != null) {
                            listener.onCancel(result);
                        }
                    }
                })
                .start();
    }

    public void uploadVideo(FragmentActivity activity, String videopath, String coverpath, int videoType, long matchId, boolean cacheAccepted, UploadCallback callback) {
        cancelled = false;
        // Example: after a failed cloud upload the signature and code are still cached and
        // publishResult is null, so a retry publishes the stored paths again without asking for a
        // new signature.
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(coverPath) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(verifyCode)) {
            videoPath = videopath;
            coverPath = coverpath;
        } else {
            if (publishResult == null) {
                publishToCloud(activity, signature, verifyCode, videoPath, coverPath, videoType, callback);
                return;
            } else {
                // The upload already succeeded, so only the save call is repeated with the stored
                // video id and URLs.
                submitVideoInfo(activity, verifyCode, publishResult.videoId, publishResult.videoURL, publishResult.coverURL, callback);
            }
            return;

        }


        // AutoDispose ends the subscription at the activity's ON_DESTROY, so none of these
        // callbacks run after it is destroyed.
        DynamicApi.getInstance().getVideoSign(videoType, matchId, cacheAccepted)
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<VideoSignResult>() {
                    @Override
                    public void onNext(VideoSignResult value) {
                        handleSignResult(value);
                    }

                    public void handleSignResult(VideoSignResult value) {
                        Logger.info("VideoSettingRepository", value.toString());
                        // Both values are cached before publishing so a later uploadVideo can
                        // resume with them.
                        signature = value.sign;
                        verifyCode = value.code;
                        // Publishes the paths passed to this call, which on this branch are the
                        // ones just stored.
                        publishToCloud(activity, signature, verifyCode, videopath, coverpath, videoType, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            // Failure hands back the local paths given to this call; nothing is
                            // reported when callback is null.
                            callback.onFailure(videopath, coverpath);
                            Logger.info("", "接口调用失败了/mf/dating/videoSign");
                        }
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        return false;
                    }
                });
    }

    /**
     * Unlike uploadVideo, this always fetches a new signature without consulting any cached
     * signature or publish result, and publishes the paths given here even when different ones are
     * stored.
     */
    public void requestVideoSign(FragmentActivity activity, String videopath, String coverpath, int videoType, long matchId, boolean cacheAccepted, UploadCallback callback) {
        cancelled = false;

        // Stored paths are replaced only when some cached value is missing; they are not what gets
        // published by this method.
        if ((TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(coverPath) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(verifyCode))) {
            videoPath = videopath;
            coverPath = coverpath;
        }

        DynamicApi.getInstance().getVideoSign(videoType, matchId, cacheAccepted)
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<VideoSignResult>() {
                    @Override
                    public void onNext(VideoSignResult value) {
                        handleSignResult(value);
                    }

                    public void handleSignResult(VideoSignResult value) {
                        Logger.info("VideoSettingRepository----mCode---", verifyCode);
                        signature = value.sign;
                        verifyCode = value.code;
                        publishToCloud(activity, signature, verifyCode, videopath, coverpath, videoType, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onFailure(videopath, coverpath);
                            Logger.info("", "接口调用失败了/mf/dating/videoSign");
                        }
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        return false;
                    }
                });
    }


    /**
     * Reports failure through callback in two ways: a non-zero code from publishVideo right away,
     * or a non-zero retCode later in onPublishComplete.
     */
    private void publishToCloud(FragmentActivity activity, String signature, String code, final String videoPath, final String coverPath, int videoType, UploadCallback callback) {
        TXUGCPublish videoPublish = new TXUGCPublish(activity, "independence_android");
        videoPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                // Cancellation is only noticed when a progress callback arrives; an upload that
                // has already completed is not stopped here.
                if (cancelled) {
                    videoPublish.canclePublish();
                }
                // Percent of bytes sent, e.g. 512 of 2048 bytes gives 512 * 100.0 / 2048 = 25.
                Logger.info("", "progress:" + (int) (uploadBytes * 100.0 / totalBytes));
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                // Only retCode 0 is treated as success; the result is cached so a retry can go
                // straight to saving.
                if (result.retCode == 0) {
                    publishResult = result;
                    Logger.info("ContentValues", "视频上传到腾讯云成功, videoID:" + result.videoId);
                    Logger.info("ContentValues", "视频上传到腾讯云成功, videoUrl:" + result.videoURL);
                    Logger.info("ContentValues", "视频上传到腾讯云成功, coverUrl:" + result.coverURL);

                    // Type 2 still needs the save call, which clears the cached state itself;
                    // types 3 and 5 finish here and clear it directly. For any other type the
                    // result stays cached and no callback fires.
                    if (videoType == 2) {
                        submitVideoInfo(activity, code, result.videoId, result.videoURL, result.coverURL, callback);
                    } else if (videoType == 3 || videoType == 5) {
                        if (callback != null) {
                            callback.onSuccess();
                        }

                        // 通知发布成功
                        EventBus.getDefault().post(new VideoPublishEvent(publishResult.videoId, verifyCode, publishResult.videoURL, publishResult.coverURL));
                        // Reset only after the event is built, since the event reads publishResult
                        // and verifyCode from these fields.
                        VideoDateRepository.this.verifyCode = null;
                        VideoDateRepository.this.signature = null;
                        VideoDateRepository.this.publishResult = null;
                    }

                } else {
                    // Dropping the result makes the next uploadVideo publish again rather than
                    // save; the signature and code stay cached.
                    publishResult = null;
                    if (callback != null) {
                        callback.onFailure(videoPath, coverPath);
                    }
                    Logger.info("", "发布视频失败：上传到腾讯云失败了，retCode=" + result.retCode);
                }
            }
        });
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = signature;
        param.videoPath = videoPath;
        param.coverPath = coverPath;
        param.enableResume = true;
        int publishCode = videoPublish.publishVideo(param);

        // A non-zero return is treated as a failure to start and reported at once.
        if (publishCode != 0) {
            Logger.info("", "上传失败 publishCode: " + publishCode);
            if (callback != null) {
                callback.onFailure(videoPath, coverPath);
            }
        }
    }

    private void submitVideoInfo(FragmentActivity activity, String verifyCode, String videoId, String videoUrl, String coverUrl, UploadCallback callback) {
        // After cancel, the save is skipped silently: neither callback is called and the cached
        // values stay.
        if (cancelled) {
            return;
        }
        // The first argument is fixed at 2 and the last two are empty strings.
        DynamicApi.getInstance().saveVideo(2, verifyCode, videoId, videoUrl, coverUrl, "", "")
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse value) {
                        handleSubmitResult(value);
                    }

                    public void handleSubmitResult(ApiResponse value) {
                        UiUtils.showToast(value.msg);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // Clearing these makes the next uploadVideo start from a fresh sign
                        // request; the stored paths remain until clearVideoPath or a new upload
                        // replaces them.
                        VideoDateRepository.this.verifyCode = null;
                        VideoDateRepository.this.signature = null;
                        VideoDateRepository.this.publishResult = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            // Unlike the other failure paths, this reports the remote video and
                            // cover URLs, not the local paths.
                            callback.onFailure(videoUrl, coverUrl);
                        }
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        return false;
                    }
                });
    }

    public void cancel() {
        // Takes effect at the next upload progress callback or before the save call; the flag
        // stays set until the next uploadVideo or requestVideoSign.
        cancelled = true;
    }

    public void clearVideoPath() {
        // Only videoPath is cleared; an empty videoPath alone is enough to make the next
        // uploadVideo store new paths and fetch a new signature.
        videoPath = null;
    }


    public interface MediaSelectListener {
        public void onResult(ArrayList<AlbumFile> result);

        public void onCancel(@NonNull String result);
    }

    /**
     * onFailure carries either local file paths or, after a failed save, the uploaded URLs.
     */
    public interface UploadCallback {
        void onSuccess();

        void onFailure(String videoPath, String coverPath);
    }
    //    视频约会设置信息
    public Observable<VideoDateSettingBean> fetchVideoDateSetting() {
        // Same deferred request chain as the match repository calls, reading a single
        // VideoDateSettingBean from the reply.
        return Observable.fromCallable(VideoDateRepository::buildVideoDateSettingRequest)
                .flatMap(ApiClient.getInstance()::execute)
                .compose(new EntityTransformer<>(VideoDateSettingBean.class))
                .map(VideoDateRepository::extractVideoDateSetting)
                .compose(new ResultTransformer<>())
                .doOnEach(new LoggingObserver(ApiPaths.datingGetConfigPath));
    }

    private static BaseRequest buildVideoDateSettingRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiPaths.serverUrl(ApiPaths.datingGetConfigPath);
        return request;
    }

    private static VideoDateSettingBean extractVideoDateSetting(HttpResponse result) throws Exception {
        return (VideoDateSettingBean) result.data;
    }
}
