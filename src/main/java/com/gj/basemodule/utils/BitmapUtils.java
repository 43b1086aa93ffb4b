package com.gj.basemodule.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving bitmaps to files and reading picture files at a bounded size.
 */
public class BitmapUtils {
    /** The JPEG quality used when no other is asked for. */
    public static final int DEFAULT_QUALITY = 90;

    /**
     * Writes the bitmap as JPEG to dir/name, creating dir. Returns the file, or null when it could
     * not be written.
     */
    public static File saveBitmapWithDefaultQuality(Bitmap bitmap, String dir, String name) {
        if (bitmap == null || dir == null || name == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_QUALITY, out);
            out.flush();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes the picture file so that neither side is much longer than maxLength (sampled down by
     * powers of two). Returns null when the file is not a picture.
     */
    public static Bitmap decodeFileScaled(String path, int maxLength) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        while (maxLength > 0 && longest / (sample * 2) >= maxLength) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
