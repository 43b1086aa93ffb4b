/*
 * Turns an image picked by Uri into a file that stays near or under 100 KiB when possible.
 * compressImage resolves the Uri to a path through ImagePathUtils. It returns the source file
 * untouched when ImagePathUtils.shouldKeepOriginal says so or when the file is already small.
 * Otherwise it decodes a downsampled bitmap and writes it as JPEG into a new file in the app cache
 * directory, created by createTempImageFile. The Context given to the constructor is used for both
 * path resolution and that cache directory.
 */
package com.zenlemex.chatapp.mine.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.zenlemex.core.util.IOUtils;

/**
 * Description:  照片压缩工具类
 */
public class ImageCompressor {

    private Context context;

    public ImageCompressor(Context context) {
        this.context = context;
    }

    /**
     * Copies the whole source by transferring source.size() bytes starting at position 0.
     * FileOutputStream creates destFile or truncates it first. Both channels are closed quietly in
     * the finally block even when the transfer throws.
     */
    private static void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            IOUtils.closeQuietly(source);
            IOUtils.closeQuietly(destination);
        }
    }

    /**
     * The name is IMG_ plus a timestamp to the second, and createTempFile adds its own unique part
     * before the .jpg suffix, so two calls in the same second still get separate files. The
     * IOException is swallowed, so the result is null when the file cannot be created.
     */
    private File createTempImageFile(Context context) {
        File tempImage = null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").
                format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        try {
            tempImage = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    context.getCacheDir()      /* directory */
            );
        } catch (IOException e) {
        }
        return tempImage;
    }

    public File compressImage(Uri uri) throws Exception {

        final String sourceFilePath = ImagePathUtils.getPath(context, uri);

        File sourceFile = new File(sourceFilePath);

        // Files that ImagePathUtils flags are returned as the source file itself, skipping the
        // size check and re-encoding.
        if (ImagePathUtils.shouldKeepOriginal(sourceFilePath)) {

            return sourceFile;
        }

        File newFile;
        long fileSize = sourceFile.length();
        // The threshold is 100 KiB (102,400 bytes), and files at or above it are re-encoded.
        long fileMaxSize = 100 * 1024;

        if (fileSize >= fileMaxSize) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass returns no bitmap and allocates no pixels. Only the second
            // decodeFile call below loads pixel data.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourceFilePath, options);
            // The sample size follows the square root of the size ratio, because each step of
            // sampling shrinks both width and height. For example, a 1,600 KiB file gives sqrt(16)
            // = 4, a 1/4-scale decode, while a 300 KiB file gives about 1.71, which truncates to 1
            // (full size). The decoder rounds the sample size down to a power of two.
            double scale = Math.sqrt((float) fileSize / fileMaxSize);
            options.inSampleSize = (int) scale;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(sourceFilePath, options);
            newFile = createTempImageFile(context);
            FileOutputStream out = new FileOutputStream(newFile);
            try {
                // Quality 50 is applied to every file that reaches this branch. If encoding
                // throws, the stream is closed and the partial file deleted before rethrowing, so
                // no half-written file is left in the cache.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            } catch (RuntimeException e) {
                IOUtils.closeQuietly(out);
                newFile.delete();
                throw e;
            }
            out.close();
            Log.d("", "sss ok " + newFile.length());
            // Recycling frees the bitmap's pixel memory right away instead of waiting for garbage
            // collection. The file has already been written and closed by this point.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            // Small files are returned as-is with no copy, so the caller may get the original
            // file.
            newFile = sourceFile;
        }

        return newFile;
    }
}
