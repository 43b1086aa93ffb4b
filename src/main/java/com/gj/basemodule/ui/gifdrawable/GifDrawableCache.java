/*
 * Caches decoded GIF drawables in one process-wide instance, keyed by a caller key plus an index
 * suffix. The add methods record each key's absolute file path in a map and decode the file into
 * an LRU cache. The get methods return a cached drawable or, after eviction, decode the file again
 * from the recorded path and store the result. The path map is not trimmed anywhere in the class,
 * so a key stays recoverable after its drawable is evicted. Entries are stored under key + "_" +
 * index, and the non-indexed methods use index 0.
 */
package com.gj.basemodule.ui.gifdrawable;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

public class GifDrawableCache {

    /**
     * Holds drawables under key_index strings; both the capacity and each entry's weight are in
     * KB, so eviction follows decoded memory.
     */
    private LruCache<String, Drawable> drawableCache;
    private Map<String, String> filePaths = new HashMap<>();

    private GifDrawableCache() {
        // With a 256 MB heap limit, maxMemory is 262144 KB and the cache holds up to 16384 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 使用最大内存的1/16作为缓存的存储空间
        int cacheSize = maxMemory / 16;
        // Integer division makes small GIFs light: an allocation of 3000 bytes weighs 2 KB, and
        // one under 1024 bytes weighs 0.
        drawableCache = new LruCache<String, Drawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, Drawable value) {
                // 按KB计算，与缓存大小的单位一致
                return (int) (((GifDrawable) value).getAllocationByteCount() / 1024);
            }
        };
    }

    public static GifDrawableCache getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * The holder defers construction until getInstance first reads it, and JVM class
     * initialization builds the instance once.
     */
    private static class InstanceHolder {
        private static GifDrawableCache instance = new GifDrawableCache();
    }

    /**
     * 添加gif文件
     */
    public void addFile(String key, File file) {
        // A null or missing file leaves both the path map and the cache untouched.
        if (file == null || !file.exists()) {
            return;
        }

        // The path is stored even when a drawable is already cached, so a later add with the same
        // key replaces the file used for re-decoding.
        filePaths.put(key, file.getAbsolutePath());

        try {
            // getDrawable decodes from the path just stored on a cache miss and caches the result.
            // This branch therefore decodes again only when that first decode failed.
            if (getDrawable(key) == null) {
                GifDrawable d = new GifDrawable(file);
                drawableCache.put(key + "_0", d);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addIndexedFile(String key, File file, int index){
        if (file == null || !file.exists()) {
            return;
        }

        // Only the plain key maps to a path, so every index of one key shares the same file, and
        // the last add wins.
        filePaths.put(key, file.getAbsolutePath());

        try {
            if (getDrawable(key + "" + index) == null) {
                GifDrawable d = new GifDrawable(file);
                // Each index gets its own GifDrawable instance decoded from the same file.
                drawableCache.put(key + "_" + index, d);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up key_0, and on a miss re-decodes from the path recorded by either add method.
     * Returns null when nothing is cached and the path is absent, empty, points to a missing file,
     * or fails to decode.
     */
    public Drawable getDrawable(String key) {
        String cacheKey = key + "_0";
        if (drawableCache.get(cacheKey) != null) {
            return drawableCache.get(cacheKey);
        } else if (filePaths.containsKey(key) && !TextUtils.isEmpty(filePaths.get(key))) {
            File file = new File(filePaths.get(key));
            if (file.exists()) {
                try {
                    GifDrawable d = new GifDrawable(file);
                    drawableCache.put(cacheKey, d);
                    return d;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getDrawable, but under key_index; key "a" with index 2 reads "a_2". On a miss
     * it decodes the key's single recorded file.
     */
    public Drawable getIndexedDrawable(String key, int index) {
        String cacheKey = key + "_" + index;
        if (drawableCache.get(cacheKey) != null) {
            return drawableCache.get(cacheKey);
        } else if (filePaths.containsKey(key) && !TextUtils.isEmpty(filePaths.get(key))) {
            File file = new File(filePaths.get(key));
            if (file.exists()) {
                try {
                    GifDrawable d = new GifDrawable(file);
                    drawableCache.put(cacheKey, d);
                    return d;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
