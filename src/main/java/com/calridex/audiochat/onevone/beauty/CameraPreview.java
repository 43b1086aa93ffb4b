package com.calridex.audiochat.onevone.beauty;

import android.view.View;

import com.tencent.rtmp.TXLivePusher;

/**
 * The camera preview of the live start page. Without a beauty SDK the preview is the live pusher's
 * own camera preview, shown in this view.
 */
public interface CameraPreview {

    View getView();

    /**
     * Whether a beauty SDK renders the camera. When false the page hands its pusher over with
     * setPusher.
     */
    boolean hasBeautySdk();

    void showBeautyPanel();

    void setPusher(TXLivePusher pusher);

    void switchCamera(boolean frontCamera);

    boolean isCameraOpened();

    void onResume();

    void onPause();

    /**
     * Stops the camera and takes the view out of its parent. A second call does nothing.
     */
    void release();
}
