package com.gj.effect.util;

import java.io.File;
import java.io.IOException;

/**
 * File steps of an effect download: the target file is removed and created empty before the
 * download writes into it.
 */
public class EffectFileUtils {

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        file.createNewFile();
    }
}
