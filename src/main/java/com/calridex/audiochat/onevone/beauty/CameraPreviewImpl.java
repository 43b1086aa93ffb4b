package com.calridex.audiochat.onevone.beauty;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calridex.audiochat.onevone.viewmodel.TRTCCallingImpl;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import tv.zenlemex.core.log.Logger;

/**
 * Camera preview shown in a TXCloudVideoView. The camera is run either by a TRTC engine (calls,
 * video dating) or by a live pusher (live start page). There is no beauty SDK in this app, so the
 * camera picture is shown as the engine renders it.
 */
public class CameraPreviewImpl implements BeautyCameraView, CameraPreview {
    private static final String TAG = "CameraPreviewImpl";

    private final FrameLayout rootView;
    private final TXCloudVideoView videoView;
    private TRTCCloud trtcCloud;
    private TXLivePusher pusher;
    private boolean frontCamera = true;
    /**
     * The camera was started and not stopped since.
     */
    private boolean opened;
    /**
     * The camera is stopped for a while (page in the background, view moved) and comes back on
     * resume.
     */
    private boolean paused;
    private boolean released;

    public CameraPreviewImpl(Context context) {
        rootView = new FrameLayout(context);
        videoView = new TXCloudVideoView(context);
        rootView.addView(videoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public View getPreviewView() {
        return rootView;
    }

    @Override
    public void start(TRTCCloud trtcCloud, boolean frontCamera) {
        if (trtcCloud == null) {
            return;
        }
        this.trtcCloud = trtcCloud;
        this.frontCamera = frontCamera;
        released = false;
        paused = false;
        opened = true;
        trtcCloud.startLocalPreview(frontCamera, videoView);
    }

    @Override
    public void startPreview(TRTCCloud trtcCloud, boolean frontCamera) {
        start(trtcCloud, frontCamera);
    }

    @Override
    public void startPreview(TRTCCallingImpl calling, boolean frontCamera) {
        start(calling.getTrtcCloud(), frontCamera);
    }

    @Override
    public void pause() {
        if (!opened || paused) {
            return;
        }
        paused = true;
        if (trtcCloud != null) {
            trtcCloud.stopLocalPreview();
        } else if (pusher != null) {
            pusher.stopCameraPreview(false);
        }
    }

    @Override
    public void resume() {
        if (!opened || !paused) {
            return;
        }
        paused = false;
        if (trtcCloud != null) {
            trtcCloud.startLocalPreview(frontCamera, videoView);
        } else if (pusher != null) {
            pusher.startCameraPreview(videoView);
        }
    }

    @Override
    public void stop() {
        if (opened) {
            if (trtcCloud != null) {
                trtcCloud.stopLocalPreview();
            } else if (pusher != null) {
                pusher.stopCameraPreview(false);
            }
        }
        opened = false;
        paused = false;
    }

    @Override
    public void stopPreview() {
        stop();
    }

    @Override
    public void destroy() {
        release();
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        stop();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        trtcCloud = null;
        pusher = null;
    }

    @Override
    public void setFrontCamera(boolean frontCamera) {
        if (this.frontCamera == frontCamera) {
            return;
        }
        this.frontCamera = frontCamera;
        // Both engines toggle between the two cameras, so they are only told when the facing
        // actually changes.
        if (trtcCloud != null) {
            trtcCloud.switchCamera();
        } else if (pusher != null) {
            pusher.switchCamera();
        }
    }

    @Override
    public void switchCamera(boolean frontCamera) {
        setFrontCamera(frontCamera);
    }

    @Override
    public void beforeReparent() {
        pause();
    }

    @Override
    public void afterReparent() {
        resume();
    }

    @Override
    public void beforeRestore() {
        pause();
    }

    @Override
    public boolean hasBeautySdk() {
        return false;
    }

    @Override
    public void showBeautyPanel() {
        // No beauty SDK: there are no beauty settings to show.
        Logger.info(TAG, "showBeautyPanel: no beauty sdk");
    }

    @Override
    public void setPusher(TXLivePusher pusher) {
        this.pusher = pusher;
        if (pusher == null) {
            return;
        }
        trtcCloud = null;
        released = false;
        paused = false;
        opened = true;
        pusher.startCameraPreview(videoView);
    }

    @Override
    public boolean isCameraOpened() {
        return opened && !paused;
    }

    @Override
    public void onResume() {
        resume();
    }

    @Override
    public void onPause() {
        pause();
    }
}
