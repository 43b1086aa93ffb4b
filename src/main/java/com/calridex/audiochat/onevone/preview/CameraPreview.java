package com.calridex.audiochat.onevone.preview;

import android.view.View;

import com.tencent.trtc.TRTCCloud;

/**
 * The local camera preview of a call as the call manager and the floating window drive it. The
 * preview lives in its own view, which the call screen and the floating window move between them.
 */
public interface CameraPreview {
    /**
     * Starts the local camera on the given engine; frontCamera picks the front camera when true.
     */
    void start(TRTCCloud trtcCloud, boolean frontCamera);

    void pause();

    void resume();

    void stop();

    void destroy();

    View getView();

    /**
     * Switches to the front camera when true, to the back camera otherwise.
     */
    void switchCamera(boolean frontCamera);

    /**
     * Called before the view is taken out of its parent to go into the floating window.
     */
    void beforeReparent();

    /**
     * Called after the view was added to its new parent.
     */
    void afterReparent();

    /**
     * Called before the view goes back from the floating window to the call screen.
     */
    void beforeRestore();
}
