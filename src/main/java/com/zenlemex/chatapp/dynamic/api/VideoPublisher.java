/*
 * Publishes a user moment either as a video or as a set of pictures, and keeps the progress of the
 * last attempt in a process-wide singleton so publish() can resume where it stopped. The video
 * path asks the server for an upload signature, then uploads the video and cover through the
 * Tencent UGC publisher. It then saves the returned video id and URLs with the user's location.
 * The picture path compresses the chosen images with Luban, copies them into a fresh folder under
 * index names, zips that folder and posts it with the text and location. cancel() raises a flag
 * that only the video path checks; the class also wraps the Album picker and offers a standalone
 * compression helper.
 */
package com.zenlemex.chatapp.dynamic.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.subscriber.ErrorHandlingObserver;
import com.zenlemex.chatapp.dynamic.model.result.VideoSignResult;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublish;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublishTypeDef;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import cn.lormedex.calridex.ui.dialog.CommonDialogs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.UiUtils;
import tv.zenlemex.core.util.ZipUtil;

/**
 * One shared instance holds the state of one publish at a time, so starting a new video request
 * overwrites the paths and text kept from the previous one.
 */
public class VideoPublisher {
    public static final int ALBUM_REQUEST_CODE = 101;

    public static final int CAMERA_REQUEST_CODE = 102;

    private static final int STATE_IDLE = 0;
    private static final int STATE_RETRY = 1;

    /**
     * volatile lets the double-checked locking in getInstance see a fully constructed instance
     * from any thread.
     */
    private static volatile VideoPublisher instance;

    /**
     * The sign field of the videoSign response, handed to the Tencent upload as its signature;
     * while it or signToken is empty, publish() starts with a new sign request.
     */
    private String signKey;
    /**
     * The code field of the same response, passed to saveVideo together with the uploaded video's
     * id and URLs.
     */
    private String signToken;
    /**
     * Working folder for compressed pictures; each picture publish wipes and recreates it, and its
     * whole contents become the zip.
     */
    private String picDir = FileUtils.getSubDirPath(UiUtils.getContext(), "dynamic/dynamicPic/");

    private String videoPath;
    private String coverPath;
    private String content;
    /**
     * Set only when the Tencent upload returns retCode 0, and cleared on upload failure and after
     * a successful save; while non-null, publish() skips the upload and only repeats the save.
     */
    private TXUGCPublishTypeDef.TXPublishResult publishResult;
    // Decides what publish() retries: the video flow (STATE_IDLE) or the picture flow (STATE_RETRY)
    private int publishState = STATE_IDLE;
    /**
     * With content, the picture list that publish() resends when publishState is STATE_RETRY.
     */
    private List<AlbumBean> albumList;

    /**
     * Raised by cancel() and reset by publish() and requestVideoSign(); read only in the upload
     * progress listener and at the start of submitMoment.
     */
    private boolean cancelled;

    /**
     * The unlocked check skips the class lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static VideoPublisher getInstance() {
        if (instance == null) {
            synchronized (VideoPublisher.class) {
                if (instance == null) {
                    instance = new VideoPublisher();
                }
            }
        }

        return instance;
    }


    /**
     * Resumes from the first step that has not succeeded. Example: sign received but Tencent
     * upload failed, so signKey and signToken are set and publishResult is null, and this goes
     * straight to uploadToTencent with the saved paths and text, without a new sign request.
     */
    public void publish(FragmentActivity activity, PublishCallback callback) {
        cancelled = false;
        if (publishState == STATE_IDLE) {
            if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(coverPath)) {
                Logger.info("", "mVideoPath或者mCover为空");
                if (callback != null) {
                    callback.onVideoError(videoPath, coverPath);
                }
                return;
            }
            if (TextUtils.isEmpty(signKey) || TextUtils.isEmpty(signToken)) {
                requestVideoSign(activity, videoPath, coverPath, content, callback);
            } else if (publishResult == null) {
                uploadToTencent(activity, signKey, signToken, videoPath, coverPath, content, callback);
            } else {
                // Location is "longitude,latitude" from the user config, e.g. 116.4 and 39.9 give
                // "116.4,39.9".
                String location = UserInfoConfig.getInstance().longitude + "," + UserInfoConfig.getInstance().latitude;
                submitMoment(activity, signToken, publishResult.videoId, publishResult.videoURL, publishResult.coverURL, content, location, callback);
            }

        } else {
            // STATE_RETRY is set only by picture failures, so this branch resends the saved text
            // and list.
            compressAndPublishPics(activity, content, albumList, callback);
        }
    }

    /**
     * Paths and text are stored before the request so publish() can retry with them even if it
     * fails; the subscription is disposed when the activity reaches ON_DESTROY.
     */
    public void requestVideoSign(FragmentActivity activity, String videoPath, String coverPath, String content, PublishCallback callback) {
        cancelled = false;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.content = content;

        DynamicApi.getInstance().getVideoSign(1, 0L, false)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<VideoSignResult>() {
                    @Override
                    public void onNext(VideoSignResult result) {
                        Logger.info("mmm",result.toString());
                        VideoPublisher.this.signKey = result.sign;
                        VideoPublisher.this.signToken = result.code;
                        // The fresh sign is used at once to start the upload.
                        uploadToTencent(activity, signKey, signToken, videoPath, coverPath, content, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onVideoError(videoPath, coverPath);
                            publishState = STATE_IDLE;
                            Logger.info("", "发布视频失败：接口调用失败了/mf/moment/videoSign");
                        }
                    }
                });
    }

    private void uploadToTencent(
            FragmentActivity activity,
            String signKey,
            String signToken,
            String videoPath,
            String coverPath,
            String content,
            PublishCallback callback
    ) {
        // A new publisher per upload; the listener captures it so the progress handler cancels
        // exactly this upload.
        TXUGCPublish publisher = new TXUGCPublish(activity, "independence_android");
        publisher.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                if (cancelled) {
                    // Cancellation is only requested when progress is reported, and the flag stays
                    // raised afterwards.
                    publisher.canclePublish();
                }
                // Percent of bytes sent, e.g. 512 of 2048 gives 512 * 100.0 / 2048 = 25.
                int progress = (int) (uploadBytes * 100.0 / totalBytes);
                Logger.info("", "progress:" + progress);
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                // The result is stored before the save request, so if saving fails, publish()
                // retries only the save instead of uploading again.
                if (result.retCode == 0) {
                    publishResult = result;
                    Logger.info("", "视频上传到腾讯云成功, videoID:" + result.videoId);
                    Logger.info("", "视频上传到腾讯云成功, videoUrl:" + result.videoURL);
                    Logger.info("", "视频上传到腾讯云成功, coverUrl:" + result.coverURL);
                    String location = UserInfoConfig.getInstance().longitude + "," + UserInfoConfig.getInstance().latitude;
                    submitMoment(activity, signToken, result.videoId, result.videoURL, result.coverURL, content, location, callback);
                } else {
                    // Dropping any earlier result makes the next publish() upload again with the
                    // kept signature.
                    publishResult = null;
                    if (callback != null) {
                        callback.onVideoError(videoPath, coverPath);
                    }
                    publishState = STATE_IDLE;
                    Logger.info("", "发布视频失败：上传到腾讯云失败了，retCode=" + result.retCode);
                }
            }
        });

        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = signKey;
        param.videoPath = videoPath;
        param.coverPath = coverPath;
        // Turns on the SDK's resumable upload.
        param.enableResume = true;

        // A nonzero return is reported right here through onVideoError, the same way as a failed
        // upload.
        int publishCode = publisher.publishVideo(param);
        if (publishCode != 0) {
            Logger.info("", "上传失败 publishCode: " + publishCode);
            if (callback != null) {
                callback.onVideoError(videoPath, coverPath);
                publishState = STATE_IDLE;
            }
        }
    }

    /**
     * Last step of the video path, reached from a successful upload or directly from publish()
     * when an upload result is kept.
     */
    private void submitMoment(FragmentActivity activity,
                              String signToken,
                              String videoId,
                              String videoUrl,
                              String coverUrl,
                              String content,
                              String location,
                              PublishCallback callback) {
        // When cancelled, it returns without any callback, and the signature and upload result
        // stay saved.
        if (cancelled) return;
        DynamicApi.getInstance().saveVideo(1, signToken, videoId, videoUrl, coverUrl, content, location)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        UiUtils.showToast(response.msg);
                        if (callback != null) {
                            callback.onSuccess();
                        }

                        // Clearing the signature and result after success makes the next publish()
                        // start with a new sign request rather than saving the same video again.
                        VideoPublisher.this.signToken = null;
                        signKey = null;
                        publishResult = null;
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        // Code 60003 opens a real-person dialog, chosen by AppConfig check mode,
                        // and returns false; other codes go to the base handler.
                        if (e.getCode() == 60003) {
                            if (AppConfig.getInstance().isCheckMode()) {
                                // 审核版
                                CommonDialogs.showAuditRealPersonDialog(activity);
                            } else {
                                // 正式版
                                CommonDialogs.showRealPersonImageDialog(activity);
                            }
                            return false;
                        }
                        return super.onApiFailed(e);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            // Reports the instance's saved paths, which publish() will reuse on
                            // retry.
                            callback.onVideoError(VideoPublisher.this.videoPath, VideoPublisher.this.coverPath);
                            publishState = STATE_IDLE;
                        }
                    }
                });
    }

    /**
     * Opens the Album picker for multiple files in a four-column grid, at most maxNum selections,
     * with camera capture and no duration or size limit on recorded video, and checkedList
     * preselected. The picked list or cancel text goes to callback when it is non-null; fromWay is
     * not read.
     */
    public void pickAlbum(
            String fromWay,
            ArrayList<AlbumFile> checkedList,
            int maxNum,
            Activity activity,
            PickCallback callback) {
        Album.album(activity)
                .multipleChoice()
                .columnCount(4)
                .selectCount(maxNum)
                .camera(true)
                .cameraVideoQuality(1)
                .cameraVideoLimitDuration(Long.MAX_VALUE)
                .cameraVideoLimitBytes(Long.MAX_VALUE)
                .checkedList(checkedList)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (callback != null) {
                            callback.onCancel(result);
                        }
                    }
                })
                .start();
    }

    public void compressAndPublishPics(FragmentActivity activity, String content, List<AlbumBean> album, PublishCallback callback) {
        // Text and list are stored first so publish() can resend them after a failure.
        this.content = content;
        this.albumList = album;
        // A list of zero or one item (the add slot) holds no picture: the text alone is saved,
        // with no file, which the upload sends as a plain form post.
        if (album.size() <= 1) {
            uploadZip(activity, content, album, callback, null);
            return;
        }

        List<String> paths = new ArrayList<>();
        List<File> resultFile = new ArrayList<>();
        for (int i = 0; i < album.size(); i++) {
            // Items without a path are left out of compression.
            if (album.get(i).getPath() == null) {
                continue;
            }
            paths.add(album.get(i).getPath());
        }
        // The folder is emptied and recreated first because the zip takes everything in it, so
        // leftovers from an earlier attempt would otherwise be sent again.
        FileUtils.deleteRecursively(picDir);
        FileUtils.ensureDir(picDir);
        // observeOn(io) moves the blocking Luban compression off the calling thread; the copying
        // and zipping in collectCompressedPics then run on the main thread. Disposed on
        // ON_DESTROY.
        Flowable.<List<String>>just(paths)
                .observeOn(Schedulers.io())
                .map(this::compressImages)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(files -> collectCompressedPics(resultFile, callback, content, album, activity, files),
                        throwable -> {
                            if (callback != null) {
                                callback.onPicsError(content, album);
                                // Marks the picture flow so the next publish() compresses again.
                                publishState = STATE_RETRY;
                            }
                        });
    }

    /**
     * Renames each compressed file to its list index, keeping the extension, e.g. item 2 at
     * ".../x.jpg" becomes picDir/2.jpg, so names inside the zip are unique and follow the list
     * order.
     */
    private void collectCompressedPics(List<File> resultFile, PublishCallback callback, String content, List<AlbumBean> album, FragmentActivity activity, List<File> files) throws Exception {
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String outFile = picDir + "/" + i
                    + file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."));
            // Files Luban already wrote into picDir use the three-argument copy; files elsewhere
            // use the two-argument one.
            if (file.getAbsolutePath().contains(picDir)) {
                FileUtils.copyFile(file.getAbsolutePath(), outFile, true);
            } else {
                FileUtils.copyFile(file.getAbsolutePath(), outFile);
            }
            resultFile.add(new File(outFile));
        }
        File zipDir = new File(picDir);
        // The archive goes into picDir's parent as dynamic.zip, outside the folder being zipped;
        // e.g. picDir ".../dynamic/dynamicPic/" gives ".../dynamic/dynamic.zip".
        File zipFile = ZipUtil.zip(picDir, zipDir.getParent() + "/dynamic.zip");
        // A null result is handled as a zip failure and marks the picture flow for retry.
        if (zipFile == null) {
            if (callback != null) {
                callback.onPicsError(content, album);
                publishState = STATE_RETRY;
            }
        } else {
            uploadZip(activity, content, album, callback, zipFile);
        }
    }

    /**
     * Called on the io thread; get() compresses synchronously into picDir, and ignoreBy(70) sets
     * Luban's 70 KB threshold below which images are not compressed.
     */
    private List<File> compressImages(List<String> paths) throws IOException {
        List<File> files = Luban.with(UiUtils.getContext())
                .load(paths)
                .ignoreBy(70)
                .setTargetDir(picDir)
                .get();

        return files;
    }

    /**
     * Posts text, location and an optional zip (null for text only) on the io thread, with
     * callbacks on the main thread; unlike the other requests here, it is not tied to the activity
     * lifecycle.
     */
    private void uploadZip(Context activity, String content, List<AlbumBean> album, PublishCallback callback, File zipFile) {
        String location = UserInfoConfig.getInstance().longitude + "," + UserInfoConfig.getInstance().latitude;
        DynamicApi.getInstance()
                .uploadFile(content, zipFile, location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        UiUtils.showToast(response.msg);
                        // The zip is deleted after success, on error and on network error, so a
                        // retry builds it again from scratch.
                        if (zipFile != null) zipFile.delete();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Toast.makeText(UiUtils.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        if (zipFile != null) zipFile.delete();
                        if (callback != null) {
                            callback.onPicsError(content, album);
                            publishState = STATE_RETRY;
                        }
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        if (e.getCode() == 60003) {
                            if (AppConfig.getInstance().isCheckMode()) {
                                // 审核版
                                CommonDialogs.showAuditRealPersonDialog(activity);
                            } else {
                                // 正式版
                                CommonDialogs.showRealPersonImageDialog(activity);
                            }
                            return false;
                        }
                        // Returns true for every other code instead of calling the base handler,
                        // unlike submitMoment.
                        return true;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        // Deletes the zip before passing the error on to the base handler.
                        if (zipFile != null) zipFile.delete();
                        return super.onNetworkError(e);
                    }
                });
    }

    /**
     * Asynchronous compression into the dynamicPic subfolder with a 100 KB threshold and the
     * filter below; each finished file is passed to callback, which must be non-null, while errors
     * and start events are ignored.
     */
    public void compressToFiles(List<String> paths, FileCallback callback) {
        Luban.with(UiUtils.getContext())
                .load(paths).ignoreBy(100)
                .setTargetDir(FileUtils.getSubDir(UiUtils.getContext(), "dynamicPic/").getAbsolutePath())
                .filter((CompressionPredicate) path -> isCompressible(path))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        callback.onFileReady(file);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onStart() {

                    }
                }).launch();
    }

    /**
     * True for a non-empty path that does not end in ".gif" in any letter case, e.g. "a.GIF" gives
     * false and "a.png" gives true.
     */
    private static boolean isCompressible(String input) {
        return !TextUtils.isEmpty(input) && !input.toLowerCase().endsWith(".gif");
    }


    public void cancel() {
        // Only raises the flag; a running compression or zip upload goes on regardless.
        this.cancelled = true;
    }

    /**
     * onVideoError gets the paths and onPicsError the text and list that a later publish() will
     * reuse.
     */
    public interface PublishCallback {
        void onVideoError(String videoPath, String coverPath);

        void onPicsError(String content, List<AlbumBean> albumBeans);

        void onSuccess();

    }

    public interface FileCallback {
        void onFileReady(File file);
    }


    public interface PickCallback {
        void onResult(ArrayList<AlbumFile> result);

        void onCancel(@NonNull String result);
    }
}
