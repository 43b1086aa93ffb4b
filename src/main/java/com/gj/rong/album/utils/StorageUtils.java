package com.gj.rong.album.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Helper for external storage operations
 */
public class StorageUtils {

    /**
     * Check that the external storage is mounted for read-write
     */
    public static boolean isExternalStorageMounted() {
        String storageState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        return storageState.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Create a directory including parent directory, when it does not already exists.
     * External storage must be mounted
     * @param absolutePath path of the directory to be created
     * @return true when the directory exists or is successfully created, otherwise false
     */
    public static boolean createDirectory(String absolutePath) throws IOException {

        // ensure external storage is mounted
        if (!StorageUtils.isExternalStorageMounted())
            return false;

        // An existing path returns true even if it is a file rather than a directory.
        File file = new File(absolutePath);
        if (!file.exists())
            return file.mkdirs();
        else
            return true;
    }
}
