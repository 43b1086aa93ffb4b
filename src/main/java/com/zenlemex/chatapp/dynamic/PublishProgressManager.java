/*
 * Singleton that tracks one moment upload at a time and shows simulated progress to listeners. A
 * start method records the owner, type and source. A Handler loop then raises progress every 500
 * ms until markComplete or markFailed stops it, and requestPublish drives those two calls from the
 * publisher's callbacks. Listeners receive updates only while the logged-in user matches the
 * owner; a finish or failure for another user clears the state instead.
 */
package com.zenlemex.chatapp.dynamic;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.dynamic.api.VideoPublisher;
import com.zenlemex.chatapp.event.RetryPublishDynamic;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 动态发布进度管理
 */
public class PublishProgressManager {


    /**
     * 发布图片类型
     */
    public static final int TYPE_IMAGE = 1;
    /**
     * 发布视频类型
     */
    public static final int TYPE_VIDEO = 2;
    /**
     * 进度状态是开始上传
     */
    public static final int STATE_STARTED = -1;
    /**
     * 进度状态是上传中
     */
    public static final int STATE_UPLOADING = 1;
    /**
     * 进度状态是上传完成
     */
    public static final int STATE_FINISHED = 2;
    /**
     * 进度状态是失败
     */
    public static final int STATE_FAILED = 3;
    /**
     * The moment video player shared with the full-screen video page; nothing in this class sets
     * or reads it.
     */
    public static DynamicVideoPlayManager videoDatePrefs;
    /**
     * Set from the logged-in id by each start method and compared in isOwner.
     */
    private String ownerId; // 标识发布者用户ID
    private List<ProgressListener> listeners;
    private int state;      // 当前进度状态
    private String sourceId;
    private int progress;   // 当前进度
    private int type;       // 当前发布进度类型

    private List<AlbumBean> albums;
    private String albumTitle;

    private static volatile PublishProgressManager instance;

    private PublishProgressManager() {
    }

    public static PublishProgressManager getInstance() {
        if (instance == null) {
            synchronized (PublishProgressManager.class) {
                if (instance == null) {
                    instance = new PublishProgressManager();
                }
            }
        }

        return instance;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * first calls getInstance.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == STATE_UPLOADING) {
                // Worked ticks from 0: six steps of 10 reach 60, four of 5 reach 80, and ten of 1
                // reach 90, about 10 seconds in all; from 90 no branch adds, so progress holds
                // there until the upload ends.
                if (progress < 60) {
                    progress += 10;
                } else if (progress < 80) {
                    progress += 5;
                } else if (progress < 90) {
                    progress += 1;
                }
                if (progress >= 99) {
                    progress = 99;
                }

                if (isOwner() && listeners != null && listeners.size() > 0) {
                    for (ProgressListener l : listeners) {
                        l.onProgress(state, type, sourceId, progress);
                    }
                }

                // Each tick schedules the next, so the loop stops only when removeMessages is
                // called.
                progressHandler.sendEmptyMessageDelayed(STATE_UPLOADING, 500);
            }
        }
    };

    /**
     * 重试上传
     */
    public void retryPublish() {
        // A video retry reuses sourceId; anything else restarts the album with its stored list and
        // title and type 1, so the event posted afterwards also carries type 1.
        if (type == TYPE_VIDEO) {
            startVideoPublish(sourceId, type);
        } else {
            startAlbumPublish(albums, albumTitle, 1);
        }
        EventBus.getDefault().post(new RetryPublishDynamic(type));
    }

    /**
     * 重置进度管理的所有信息
     */
    public void reset() {
        // Listeners are told state 0 and progress 0 with the old type and sourceId before the
        // fields are cleared; ownerId is kept.
        if (listeners != null && listeners.size() > 0) {
            for (ProgressListener l : listeners) {
                l.onProgress(0, type, sourceId, 0);
            }
        }

        state = 0;
        sourceId = null;
        progress = 0;
        type = 0;
        albums = null;
        albumTitle = null;
    }

    /**
     * 判断当前是否正在上传
     */
    public boolean isUploading() {
        return state == STATE_UPLOADING;
    }

    /**
     * 添加进度监听器
     */
    public void addListener(ProgressListener l) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(l);

        // A new listener receives the current snapshot at once, but only when the current user
        // owns it.
        if (isOwner()) {
            l.onProgress(state, type, sourceId, progress);
        }
    }

    private boolean isOwner() {
        // 进度的所有者可以是未登录用户(退出登录时)
        return TextUtils.isEmpty(ownerId) || TextUtils.equals(ownerId, UserInfoConfig.getInstance().id);
    }

    /**
     * 移除进度监听器
     */
    public void removeListener(ProgressListener l) {
        if (listeners == null || listeners.size() <= 0) return;

        listeners.remove(l);

        // The list is dropped once it is empty, so the null checks elsewhere cover both cases.
        if (listeners.size() == 0) {
            listeners = null;
        }
    }

    /**
     * 开启图片发布
     */
    public void startAlbumPublish(List<AlbumBean> albums, String albumTitle, int type) {
        ownerId = UserInfoConfig.getInstance().id;
        state = STATE_UPLOADING;
        this.albumTitle = albumTitle;
        this.albums = albums;
        progress = 0;
        this.type = type;

        // The start is announced with -1 (STATE_STARTED) and progress 0 to every listener, without
        // the owner check; for an album, sourceId keeps its previous value.
        if (listeners != null && listeners.size() > 0) {
            for (ProgressListener l : listeners) {
                l.onProgress(-1, type, sourceId, 0);
            }
        }

        // Pending ticks are removed first so that only one tick chain runs after a restart.
        progressHandler.removeMessages(STATE_UPLOADING);
        progressHandler.sendEmptyMessageDelayed(STATE_UPLOADING, 500);
    }

    /**
     * 开启视频发布
     */
    public void startVideoPublish(String videoId, int commandType) {
        ownerId = UserInfoConfig.getInstance().id;
        state = STATE_UPLOADING;
        this.sourceId = videoId;
        progress = 0;
        type = commandType;

        if (listeners != null && listeners.size() > 0) {
            for (ProgressListener l : listeners) {
                l.onProgress(-1, type, sourceId, 0);
            }
        }

        progressHandler.removeMessages(STATE_UPLOADING);
        progressHandler.sendEmptyMessageDelayed(STATE_UPLOADING, 500);
    }

    /**
     * 标记为上传完成状态
     */
    public void markComplete() {
        state = STATE_FINISHED;
        progress = 100;

        if (isOwner()) {
            if (listeners != null && listeners.size() > 0) {
                for (ProgressListener l : listeners) {
                    l.onProgress(state, type, sourceId, progress);
                }
            }
        } else {
            // When another user owns the upload, the state is cleared rather than reported.
            reset();
        }

        progressHandler.removeMessages(STATE_UPLOADING);
    }

    /**
     * 标记为上传失败状态
     */
    public void markFailed() {
        state = STATE_FAILED;

        if (isOwner()) {
            if (listeners != null && listeners.size() > 0) {
                for (ProgressListener l : listeners) {
                    l.onProgress(state, type, sourceId, progress);
                }
            }
        } else {
            reset();
        }

        progressHandler.removeMessages(STATE_UPLOADING);
    }


    public interface ProgressListener {
        void onProgress(int state, int type, String name, int progress);
    }

    public void requestPublish(BaseMFragmentActivity activity) {

        // Success maps to markComplete and either error callback to markFailed; requestPublish
        // does not start the progress loop itself.
        VideoPublisher.getInstance().publish(activity, new VideoPublisher.PublishCallback() {
            @Override
            public void onSuccess() {
                markComplete();
            }

            @Override
            public void onVideoError(String videoPath, String coverPath) {
                markFailed();
            }

            @Override
            public void onPicsError(String content, List<AlbumBean> pics) {
                markFailed();
            }
        });

    }

}
