/*
 * Picks where each requested effect comes from, in this order: a local folder, a cache folder that
 * already holds the config, a local zip unpacked into the cache, or else a download saved as a zip
 * in the cache and then unpacked. A generation counter, raised by release, is captured by each
 * download, and download results that arrive after a release are dropped. Config reads run as
 * tasks kept in a list so that release can cancel them.
 */
package com.gj.effect;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.gj.effect.util.StorageUtils;
import com.gj.upload.task.CacheKeyHelper;
import com.gj.upload.task.DefaultGJEffectSource;
import com.gj.upload.task.DownloadListener;
import com.gj.upload.task.GJEffectSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.UiUtils;
import tv.zenlemex.core.util.ZipUtil;

/**
 * Loads effects: an effect is a zip (by URL or local path) or an unpacked folder holding
 * {@link GJEffectResult#CONFIG_FILE} and its layer files. A zip is fetched through the effect
 * source once, unpacked into the cache under the key of its address, and read from there
 * afterwards. The result (null on any failure) is handed to the listener on the main thread.
 */
public class GJEffectManager {
    private static final String CACHE_DIR = "effect";
    private static volatile GJEffectManager instance;

    private final Context appContext;
    private GJEffectSource source = new DefaultGJEffectSource();
    /**
     * These are the config reads still running. Each task is given tasks::remove as its own
     * listener, and release cancels whatever is left in the list.
     */
    private final List<ConfigLoadTask> tasks = new ArrayList<>();
    /**
     * This counts release calls. A download compares its captured copy with this value before each
     * step, so loads started before a release never reach their listener.
     */
    private volatile int generation;

    private GJEffectManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * The first caller's context fixes the instance, and only its application context is kept.
     * Later contexts are ignored.
     */
    public static GJEffectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GJEffectManager.class) {
                if (instance == null) {
                    instance = new GJEffectManager(context);
                }
            }
        }
        return instance;
    }

    public static GJEffectManager with(Context context) {
        return getInstance(context);
    }

    public GJEffectManager setSource(GJEffectSource source) {
        this.source = source;
        return this;
    }

    public GJEffectManager setEffectSource(GJEffectSource source) {
        return setSource(source);
    }

    public void load(String url, GJEffectLoadListener listener) {
        load(url, null, listener);
    }

    public void load(String url, String extra, GJEffectLoadListener listener) {
        // An empty or null url is answered at once with null, on the caller's thread.
        if (TextUtils.isEmpty(url)) {
            listener.onLoadComplete(null);
            return;
        }
        // A directory path is read in place and never touches the cache.
        File local = new File(url);
        if (local.isDirectory()) {
            readConfig(local.getAbsolutePath(), extra, listener);
            return;
        }
        String key = CacheKeyHelper.cacheKey(url);
        String cacheDir = StorageUtils.getCachePath(appContext, CACHE_DIR);
        final String folder = cacheDir + File.separator + key;
        // A cache folder that already holds config.json is read directly, so a repeated request
        // with the same key skips both the download and the unpacking.
        if (new File(folder, GJEffectResult.CONFIG_FILE).exists()) {
            readConfig(folder, extra, listener);
            return;
        }
        // A local zip file is unpacked here on the caller's thread before its config is read.
        if (local.isFile()) {
            unpackAndRead(local.getAbsolutePath(), folder, extra, listener);
            return;
        }
        String zipPath = cacheDir + File.separator + key + ".zip";
        final int gen = generation;
        source.upload(url, zipPath, new DownloadListener() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onSuccess(String path) {
                // Unzipping runs on the pool, off the main thread. The generation is checked
                // before unzipping and again on the main thread, because a release may come in
                // between.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                    if (gen != generation) {
                        return;
                    }
                    try {
                        ZipUtil.unzip(path, folder);
                    } catch (Exception e) {
                        UiUtils.runOnMain(() -> {
                            if (gen == generation) {
                                listener.onLoadComplete(null);
                            }
                        });
                        return;
                    }
                    UiUtils.runOnMain(() -> {
                        if (gen == generation) {
                            readConfig(folder, extra, listener);
                        }
                    });
                });
            }

            @Override
            public void onError(Throwable errorResponse, String downloadKey, int from) {
                UiUtils.runOnMain(() -> {
                    if (gen == generation) {
                        listener.onLoadComplete(null);
                    }
                });
            }
        }, 0);
    }

    /**
     * Unpacks synchronously on the caller's thread. A failed unzip gives the listener null, and no
     * config is read.
     */
    private void unpackAndRead(String zipPath, String folder, String extra, GJEffectLoadListener listener) {
        try {
            ZipUtil.unzip(zipPath, folder);
        } catch (Exception e) {
            listener.onLoadComplete(null);
            return;
        }
        readConfig(folder, extra, listener);
    }

    private void readConfig(String folder, String extra, GJEffectLoadListener listener) {
        ConfigLoadTask task = new ConfigLoadTask(appContext, listener, extra);
        // The task is added before it starts, so a release that comes at any time afterwards finds
        // it in the list.
        task.listener = tasks::remove;
        tasks.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folder);
    }

    /**
     * Cancels the loads still running; their listeners are not told.
     */
    public void release() {
        // The generation is raised first so downloads in flight see the change. The loop then
        // walks a copy, so changes to tasks during the loop don't disturb it.
        generation++;
        for (ConfigLoadTask task : new ArrayList<>(tasks)) {
            task.cancel(true);
        }
        tasks.clear();
    }
}
