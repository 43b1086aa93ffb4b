package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.List;

/**
 * Photo sources for the verification screens, the same flow as {@link SelectPhotoUtils}: a sheet
 * to choose the camera (result 4129) or the gallery (result 4113), each after its permissions,
 * and the crop screen (result 4128).
 */
public class SelectPhotoHelper {

    /**
     * Told about the camera's file before the camera starts, and about refused permissions.
     */
    public static class PhotoCallback {
        protected final Activity activity;

        public PhotoCallback(Activity activity) {
            this.activity = activity;
        }

        public void onCameraFileCreated(File file) {
        }

        public void onPermissionDenied(List<String> permissions) {
        }
    }

    public static void showSelectPhotoDialog(Activity activity, PhotoCallback callback) {
        new ActionSheetDialog(activity).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(activity.getString(R.string.system_camera), ActionSheetDialog.SheetItemColor.BLACK,
                        which -> AndPermission.with(activity).runtime()
                                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                                .onGranted(permissions -> callback.onCameraFileCreated(openCamera(activity, 0)))
                                .onDenied(callback::onPermissionDenied)
                                .start())
                .addSheetItem(activity.getString(R.string.system_gallery_select), ActionSheetDialog.SheetItemColor.BLACK,
                        which -> AndPermission.with(activity).runtime()
                                .permission(Permission.Group.STORAGE)
                                .onGranted(permissions -> SelectPhotoUtils.pickFromGallery(activity))
                                .onDenied(callback::onPermissionDenied)
                                .start())
                .show();
    }

    public static void openAlbum(Fragment fragment) {
        SelectPhotoUtils.pickFromGallery(fragment);
    }

    /**
     * Starts the camera (cameraFacing 0 is the back camera) and gives the file it will write.
     */
    public static File openCamera(Activity activity, int cameraFacing) {
        final File[] created = new File[1];
        SelectPhotoUtils.takePhoto(activity, new SelectPhotoUtils.PhotoSelectCallback(activity) {
            @Override
            public void onPhotoFileCreated(File photoFile) {
                created[0] = photoFile;
            }
        }, cameraFacing);
        return created[0];
    }

    public static void cropImage(Activity activity, Uri uri, boolean square) {
        SelectPhotoUtils.cropUri(activity, uri, square);
    }

    public static void cropPhoto(Activity activity, String imagePath, boolean square) {
        SelectPhotoUtils.cropPath(activity, imagePath, square);
    }
}
