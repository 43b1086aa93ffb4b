package com.gj.basemodule.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images that a chat message carries as data (base64, optionally as a "data:image/...;base64,"
 * URI) instead of by address.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Writes the image data to a file in the cache folder, named by the data's hash, and gives its
     * path; null when the data can't be decoded or written.
     */
    public static String getImagePath(String imageData) {
        byte[] bytes = decode(imageData);
        if (bytes == null) {
            return null;
        }
        File file = new File(tv.zenlemex.core.util.UiUtils.getContext().getCacheDir(),
                "msg_img_" + Integer.toHexString(imageData.hashCode()));
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            } catch (IOException e) {
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Shows the image data in the view; data that can't be decoded leaves the view empty.
     */
    public static void loadImage(Context context, String data, ImageView imageView) {
        byte[] bytes = decode(data);
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        imageView.setImageBitmap(bitmap);
    }

    private static byte[] decode(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        int comma = data.startsWith("data:") ? data.indexOf(',') : -1;
        try {
            return Base64.decode(comma >= 0 ? data.substring(comma + 1) : data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
