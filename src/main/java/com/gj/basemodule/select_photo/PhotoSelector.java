package com.gj.basemodule.select_photo;

import android.app.Activity;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Avatar photo sources for the profile editor, the same flow as {@link SelectPhotoUtils}: the
 * camera (result 4129), the album and the crop screen (result 4128).
 */
public class PhotoSelector {

    /**
     * Told about the file the camera will write, before the camera starts.
     */
    public static class CameraCallback extends SelectPhotoUtils.PhotoSelectCallback {
        public CameraCallback(Activity activity) {
            super(activity);
        }

        @Override
        public final void onPhotoFileCreated(File photoFile) {
            onCameraFile(photoFile);
        }

        public void onCameraFile(File file) {
        }
    }

    public static void openCamera(Activity activity, CameraCallback callback, int cameraFacing) {
        SelectPhotoUtils.takePhoto(activity, callback, cameraFacing);
    }

    public static void selectFromAlbum(Activity activity, Action<ArrayList<AlbumFile>> action) {
        SelectPhotoUtils.openAlbum(activity, action);
    }

    public static void crop(Activity activity, String imagePath, boolean square) {
        SelectPhotoUtils.cropPath(activity, imagePath, square);
    }
}
