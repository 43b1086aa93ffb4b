/* Stand-in for Tencent LiteAV (com.tencent.rtmp / trtc / ugc / liteav): the real SDK needs its native libraries, its maker's cloud and a licence. Here there is no decoder, encoder or camera; the licence (TXLiveBase / TXUGCBase) always refuses. Own code, only the members the app calls. */
package com.tencent.rtmp;

import android.content.Context;

/** Keeps the pusher's settings; pushing needs the live licence, which is never valid here. */
public class TXLivePusher {
    private TXLivePushConfig config = new TXLivePushConfig();
    private ITXLivePushListener listener;
    private int videoQuality;
    private float exposure;
    private boolean pushing;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        this.videoQuality = quality;
    }

    public void setExposureCompensation(float value) {
        this.exposure = value;
    }

    /** Returns PUSH_ERR_LICENCE_FAILED: the licence check refuses. */
    public int startPusher(String url) {
        if (!TXLiveBase.isLicenceValid()) {
            return TXLiveConstants.PUSH_ERR_LICENCE_FAILED;
        }
        pushing = true;
        return 0;
    }

    public void stopPusher() {
        pushing = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    private com.tencent.rtmp.ui.TXCloudVideoView previewView;
    private boolean frontCamera = true;

    /** Shows the camera in view; there is no camera here, so the view stays empty. */
    public void startCameraPreview(com.tencent.rtmp.ui.TXCloudVideoView view) {
        previewView = view;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }
}
