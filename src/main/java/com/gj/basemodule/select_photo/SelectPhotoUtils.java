package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.gj.rong.album.utils.CameraFileProvider;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.ImageSingleWrapper;

import java.io.File;
import java.util.ArrayList;

/**
 * Photo sources for avatars: the camera (result 4129), the album, and the crop screen
 * (result 4128 with the cropped file in "image_path").
 */
public class SelectPhotoUtils {

    public static final int REQUEST_CAMERA = 4129;
    public static final int REQUEST_CROP = 4128;
    public static final int REQUEST_GALLERY = 4113;

    /**
     * Told about the file the camera will write, before the camera starts, so the caller can
     * crop it when result 4129 comes back.
     */
    public static class PhotoSelectCallback {
        protected final Activity activity;

        public PhotoSelectCallback(Activity activity) {
            this.activity = activity;
        }

        public void onPhotoFileCreated(File photoFile) {
        }
    }

    /** Starts the camera into a new file under the app's cache; cameraFacing 0 is the back camera. */
    public static void takePhoto(Activity activity, PhotoSelectCallback callback, int cameraFacing) {
        File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "camera");
        dir.mkdirs();
        File photoFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        if (callback != null) {
            callback.onPhotoFileCreated(photoFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, CameraFileProvider.getFileProviderAuthority(activity), photoFile));
        intent.putExtra("android.intent.extras.CAMERA_FACING", cameraFacing);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Opens the album for one image; the chosen file comes back through the action. */
    public static void openAlbum(Activity activity, Action<ArrayList<AlbumFile>> action) {
        new ImageSingleWrapper(activity).camera(false).columnCount(3).onResult(action).start();
    }

    /** Opens the system gallery for one image; the chosen uri comes back as result 4113. */
    public static void pickFromGallery(Activity activity) {
        activity.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    public static void pickFromGallery(androidx.fragment.app.Fragment fragment) {
        fragment.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    private static Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /** Opens the crop screen for a file; square crops keep the centre square of the image. */
    public static void cropPath(Activity activity, String imagePath, boolean square) {
        cropUri(activity, Uri.fromFile(new File(imagePath)), square);
    }

    public static void cropUri(Activity activity, Uri uri, boolean square) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.setData(uri);
        intent.putExtra(CropImageActivity.EXTRA_SQUARE, square);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
