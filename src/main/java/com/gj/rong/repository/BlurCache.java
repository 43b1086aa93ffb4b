/*
 * Builds blurred, darkened copies of images and keeps them as files in a "Blur" folder under the
 * app's external files directory, named by the MD5 of the image URL. preload walks the URLs on an
 * IO thread and creates a file for each URL that has none. loadBlurred decodes an existing file or
 * returns null. Preload observers sit in a shared CompositeDisposable, which clearOldCache clears
 * before it trims the folder.
 */
package com.gj.rong.repository;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.utils.BitmapUtils;
import com.gj.rong.R;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import tv.zenlemex.core.util.Md5Utils;

public class BlurCache {

    /**
     * Also used as the name of the cache subfolder.
     */
    private static final String TAG = "Blur";
    /**
     * Holds running preload observers; each removes itself on completion or error.
     */
    private static CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Cancels pending preloads, then deletes every file in the folder, but only when it holds more
     * than 100 files: 100 files are kept, while 101 are all removed.
     */
    public static void clearOldCache() {
        try {
            disposables.clear();
        } catch (Throwable ignored) {
        }

        String cacheDir = cacheDir();
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }
        File dir = new File(cacheDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 100) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }


    public static void preload(FragmentActivity activity, List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // Failures for one URL are only printed, so the remaining URLs still get processed.
        DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onNext(String url) {
                try {
                    blurIfMissing(activity, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                disposables.delete(this);
            }

            @Override
            public void onComplete() {
                disposables.delete(this);
            }
        };
        disposables.add(observer);
        // Subscribing and observing on the IO scheduler keeps Glide's blocking get() off the main
        // thread.
        Observable.fromIterable(urls)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

    private static void blurIfMissing(FragmentActivity activity, String url) throws Exception {
        if (!isCached(url)) {//缓存不存在就加载保存
            blurAndSave(activity, url);
        }
    }

    /**
     * Decodes on the caller's thread and returns null when no blurred file exists yet or external
     * storage is unavailable.
     */
    public static Bitmap loadBlurred(Activity activity, String originUrl) {
        if (isCached(originUrl)) {
            Md5Utils.md5Format(originUrl);
            return BitmapFactory.decodeFile(cachePath(originUrl));
        } else {
            return null;
        }
    }

    /**
     * Returns false when there is no external directory; because it goes through cachePath, it
     * also creates the folder.
     */
    private static boolean isCached(String url) {
        String path = cachePath(url);
        return path != null && new File(path).exists();
    }

    /**
     * Joins the cache folder and the MD5 of the URL, creating the folder if it is absent; returns
     * null without external storage.
     */
    private static String cachePath(String url) {
        String name = Md5Utils.md5Format(url);
        String dir = cacheDir();
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File cache = new File(dir);
        if (!cache.exists()) { // just ensure dirs exist
            cache.mkdirs();
        }
        return dir + File.separator + name;
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable, and callers treat
     * that as no cache.
     */
    private static String cacheDir() {
        File cache = BaseApp.appContext.getExternalFilesDir(null);
        if (cache != null) {
            String subDir = TAG;
            return cache.getAbsolutePath() + File.separator + subDir;
        } else {
            return null;
        }
    }


    /**
     * Blurs with radius 25 at sampling 1 and then applies a semi-transparent black filter. The
     * image is loaded synchronously, and the result is saved using the same directory and MD5 name
     * that cachePath joins. Errors are only printed, so the URL stays uncached and a later preload
     * tries it again.
     */
    private static void blurAndSave(FragmentActivity activity, String url) {
        Transformation<Bitmap> bitmapTransformation = new MultiTransformation<>(
                new BlurTransformation(25, 1),
                new ColorFilterTransformation(0x66000000)
        );

        RequestOptions requestOptions = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.chat_default_bg)
                .error(R.drawable.chat_default_bg);

        RequestOptions bitmapTransform = RequestOptions.bitmapTransform(bitmapTransformation);
        try {
            Bitmap bitmap = Glide.with(activity)
                    .asBitmap()
                    .apply(bitmapTransform)
                    .load(url)
                    .submit()
                    .get();
            BitmapUtils.saveBitmapWithDefaultQuality(bitmap, cacheDir(), Md5Utils.md5Format(url));
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
