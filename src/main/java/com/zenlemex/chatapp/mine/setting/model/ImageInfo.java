package com.zenlemex.chatapp.mine.setting.model;

import java.io.File;
import java.io.Serializable;

public class ImageInfo implements Serializable {
    //path 本地路径需正常传递，需带上此前缀。 网络路径不变。
    private static final String prefix = "file://";
    public String path;
    public long photoId;
    public int width;
    public int height;

    public ImageInfo(String path) {
        this.path = pathAddPreFix(path);
    }


    public static String pathAddPreFix(String _path) {
        if (_path == null || _path.startsWith(prefix)){
            return _path;
        }else {
            return prefix + _path;
        }
    }

    /**
     * path must not be null, since startsWith on null throws NullPointerException.
     */
    public static boolean isLocalFile(String path) {
        return path.startsWith(prefix);
    }

    public static File getLocalFile(String path) {
        if (isLocalFile(path)){
            path = path.substring(prefix.length(), path.length());
        }
        return new File(path);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImageInfo imageInfo = (ImageInfo) o;

        if (photoId != imageInfo.photoId) return false;
        if (width != imageInfo.width) return false;
        if (height != imageInfo.height) return false;
        return path != null ? path.equals(imageInfo.path) : imageInfo.path == null;

    }

    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        // Folds the 64-bit photoId into an int by XORing its high and low halves, which matches
        // Long.hashCode.
        result = 31 * result + (int) (photoId ^ (photoId >>> 32));
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
