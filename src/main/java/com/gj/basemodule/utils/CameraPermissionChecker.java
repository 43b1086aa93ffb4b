package com.gj.basemodule.utils;

import android.hardware.Camera;

/**
 * Whether the camera can really be used: a granted permission is not enough on devices whose
 * own permission manager blocks the camera, or when another app holds it.
 */
public class CameraPermissionChecker {

    /**
     * Opens the camera and releases it at once; false when it can't be opened.
     */
    @SuppressWarnings("deprecation")
    public static boolean isCameraAvailable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            if (camera == null) {
                // No back camera: the front one, if any, is tried.
                if (Camera.getNumberOfCameras() == 0) {
                    return false;
                }
                camera = Camera.open(0);
            }
            // Some devices open the camera but refuse it on first use.
            camera.getParameters();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
