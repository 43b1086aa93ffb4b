package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.net.Uri;

import java.io.File;

/**
 * Avatar photo sources for the guide screens, the same flow as {@link SelectPhotoUtils}: the
 * camera (result 4129), the gallery (result 4113) and the crop screen (result 4128).
 */
public class PhotoHelper {

    /**
     * Told about the file the camera will write, before the camera starts.
     */
    public static class PhotoCallback extends SelectPhotoUtils.PhotoSelectCallback {
        public PhotoCallback(Activity activity) {
            super(activity);
        }

        @Override
        public final void onPhotoFileCreated(File photoFile) {
            onFileCreated(photoFile);
        }

        public void onFileCreated(File file) {
        }
    }

    public static void takePhoto(Activity activity, PhotoCallback callback, int cameraFacing) {
        SelectPhotoUtils.takePhoto(activity, callback, cameraFacing);
    }

    public static void pickFromGallery(Activity activity) {
        SelectPhotoUtils.pickFromGallery(activity);
    }

    public static void cropImage(Activity activity, Uri uri, boolean square) {
        SelectPhotoUtils.cropUri(activity, uri, square);
    }
}
