package com.gj.basemodule.select_photo;

import android.app.Activity;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

/**
 * Album pick and crop for the sign-up screens; the same flow as {@link SelectPhotoUtils}.
 */
public class PhotoSelectHelper {

    public static void openAlbum(Activity activity, Action<ArrayList<AlbumFile>> action) {
        SelectPhotoUtils.openAlbum(activity, action);
    }

    public static void startCrop(Activity activity, String imagePath, boolean square) {
        SelectPhotoUtils.cropPath(activity, imagePath, square);
    }
}
