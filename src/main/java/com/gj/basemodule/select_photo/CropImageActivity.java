/*
 * Turns the image behind the intent's data URI into a cached JPEG without showing any layout,
 * finishing at once so the caller gets its answer only through onActivityResult.
 */
package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop step: cuts the centre square (or keeps the whole image), saves it as JPEG in the cache
 * and answers RESULT_OK with the file in "image_path"; an unreadable image answers RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    public static final String EXTRA_SQUARE = "square";
    public static final String EXTRA_IMAGE_PATH = "image_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // The square crop is the default when the caller passes no "square" extra.
        boolean square = getIntent().getBooleanExtra(EXTRA_SQUARE, true);
        Bitmap source = null;
        if (uri != null) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // decodeStream returns null for data it cannot read, so the null check below also
                // catches undecodable files, not only failed opens.
                source = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                source = null;
            }
        }
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bitmap cropped = source;
        if (square) {
            int side = Math.min(source.getWidth(), source.getHeight());
            // Example: a 1200x800 image gives side 800 and offsets (200, 0), the centred 800x800
            // square.
            cropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        }
        File dir = new File(getCacheDir(), "crop");
        dir.mkdirs();
        // The millisecond timestamp gives each crop its own file name.
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_PATH, out.getAbsolutePath()));
        finish();
    }
}
