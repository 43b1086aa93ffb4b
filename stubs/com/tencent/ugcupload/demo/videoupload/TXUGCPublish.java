/* Stand-in for the Tencent VOD upload demo module (com.tencent.ugcupload.demo.videoupload): its maker's cloud can't be had here, so the "cloud" is a folder of the app's own cache: an upload copies the video and its cover there under a new id and answers their file addresses. Own code, only the members the app calls. */
package com.tencent.ugcupload.demo.videoupload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public class TXUGCPublish {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cloud;
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private volatile boolean cancelled;

    public TXUGCPublish(Context context, String customKey) {
        this.cloud = new File(context.getCacheDir(), "vod/" + customKey);
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /**
     * Returns PUBLISH_RESULT_PARAM_ERROR for a missing signature or file; otherwise 0, and the
     * listener then hears the progress and the result on the main thread.
     */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null || TextUtils.isEmpty(param.signature) || param.videoPath == null || !new File(param.videoPath).isFile()) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_PARAM_ERROR;
        }
        TXUGCPublishTypeDef.ITXVideoPublishListener l = listener;
        new Thread(() -> {
            TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
            try {
                String id = UUID.randomUUID().toString();
                File video = store(param.videoPath, id);
                long size = video.length();
                handler.post(() -> {
                    if (l != null) l.onPublishProgress(size, size);
                });
                result.videoId = id;
                result.videoURL = Uri.fromFile(video).toString();
                if (param.coverPath != null && new File(param.coverPath).isFile()) {
                    result.coverURL = Uri.fromFile(store(param.coverPath, id)).toString();
                }
                result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
            } catch (IOException e) {
                result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_FAILED;
                result.descMsg = e.getMessage();
            }
            handler.post(() -> {
                if (cancelled) result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_CANCELED;
                if (l != null) l.onPublishComplete(result);
            });
        }).start();
        return TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
    }

    private File store(String path, String id) throws IOException {
        String name = new File(path).getName();
        File target = new File(cloud, id + name.substring(Math.max(0, name.lastIndexOf('.'))));
        Files.createDirectories(cloud.toPath());
        Files.copy(new File(path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }

    public void canclePublish() {
        cancelled = true;
    }
}
