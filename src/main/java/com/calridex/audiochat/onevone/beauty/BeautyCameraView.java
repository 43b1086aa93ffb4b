package com.calridex.audiochat.onevone.beauty;

import android.view.View;

import com.calridex.audiochat.onevone.preview.CameraPreview;
import com.calridex.audiochat.onevone.viewmodel.TRTCCallingImpl;
import com.tencent.trtc.TRTCCloud;

/**
 * The camera preview of the call screens: a view that shows the local camera of a TRTC engine.
 * getPreviewView and getView are the same view.
 */
public interface BeautyCameraView extends CameraPreview {

    View getPreviewView();

    /**
     * Starts the camera on the engine; frontCamera picks the front camera when true.
     */
    void startPreview(TRTCCloud trtcCloud, boolean frontCamera);

    /**
     * Starts the camera on the engine of the call.
     */
    void startPreview(TRTCCallingImpl calling, boolean frontCamera);

    void setFrontCamera(boolean frontCamera);

    void stopPreview();

    /**
     * Stops the camera and takes the view out of its parent. A second call does nothing.
     */
    void release();
}
