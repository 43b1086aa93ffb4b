/*
 * Downloads a resource archive, unzips it beside the archive into a folder named after it without
 * ".zip", and checks the unpacked files against the MD5 list in its config through ZipConfig. load
 * chains download, unzip and check in one Observable and keeps an AtomicBoolean loading flag.
 * loadFromFile and unzip start from an archive already on disk, while fetchArchive and check
 * expose the download and a cache lookup on their own. A failed check deletes the unpacked folder
 * and throws ResourceValidationException, which RetryHandler turns into an immediate
 * resubscription, so the next attempt extracts afresh.
 */
package tv.zenlemex.core.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import io.reactivex.Observable;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.FileDownloader;
import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.ZipUtil;

/**
 * 下载和解压文件
 */
public final class ResourceLoader {

    /**
     * Tag for Logger calls.
     */
    private static final String TAG = "ResourceLoader";

    /**
     * 是不是正在加载中
     */
    @NonNull
    private AtomicBoolean loading = new AtomicBoolean(false);

    @NonNull
    private Context context;

    /**
     * Each factory call builds a new instance, so isLoading reflects only loads started through
     * that instance.
     */
    private ResourceLoader(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public static ResourceLoader create(@NonNull Context context) {
        return new ResourceLoader(context);
    }

    /**
     * Same as create.
     */
    public static ResourceLoader of(@NonNull Context context) {
        return create(context);
    }

    /**
     * Same as create.
     */
    public static ResourceLoader with(@NonNull Context context) {
        return create(context);
    }

    public boolean isLoading() {
        return loading.get();
    }

    /**
     * 下载文件
     */
    public Observable<ZipConfig> load(@NonNull ResourceInfo resourceInfo) {
        // The pipeline is download, then unzip and validate. Validation failures are retried by
        // RetryHandler, and the loading flag is set on subscribe and cleared on completion,
        // error or dispose.
        return FileDownloader.download(context, resourceInfo.getDir(), resourceInfo.getUrl(), resourceInfo.getMd5(), true)
                .map(ResourceLoader::extractFile)
                .map(this::unzipAndLoad)
                .retryWhen(new RetryHandler())
                .doOnSubscribe(this::markLoading)
                .doOnComplete(this::markIdle)
                .doOnError(this::markFailed)
                .doOnDispose(this::markIdle);
    }

    /**
     * Keeps only the file from the download result for the unzip step.
     */
    private static File extractFile(FileDownloader.DownloadedFile downloadedFile) throws Exception {
        return downloadedFile.file;
    }

    private void markLoading(io.reactivex.disposables.Disposable d) throws Exception {
        loading.set(true);
    }

    private void markIdle() throws Exception {
        loading.set(false);
    }

    private void markFailed(Throwable e) throws Exception {
        loading.set(false);
    }

    /**
     * 下载资源。
     */
    public Observable<FileDownloader.DownloadResult> fetchArchive(@NonNull ResourceInfo resourceInfo) {
        return FileDownloader.downloadResult(
                context,
                resourceInfo.getDir(),
                resourceInfo.getUrl(),
                resourceInfo.getMd5(),
                true
        );
    }

    /**
     * Whether a good local copy of the resource is there, and where it belongs.
     */
    public Observable<tv.zenlemex.core.util.CacheChecker.Result> check(@NonNull ResourceInfo resourceInfo) {
        // fromCallable defers the cache lookup until subscription.
        return Observable.fromCallable(() -> tv.zenlemex.core.util.CacheChecker.check(context, resourceInfo));
    }

    /**
     * Unpacks and checks a downloaded archive.
     */
    public Observable<ResourceResult> unzip(@NonNull File file) {
        // The result pairs the folder derived from the archive name with the checked config.
        return loadFromFile(file).map(config -> new ResourceResult(unzippedDir(file), config));
    }

    /**
     * 对已经存在的文件进行处理.
     */
    public Observable<ZipConfig> loadFromFile(@NonNull File file) {
        // retryWhen resubscribes to just(file), which emits the same file again for another unzip
        // attempt.
        return Observable.just(file)
                .map(this::unzipAndLoad)
                .retryWhen(new RetryHandler());
    }

    /**
     * 校验解压出来的文件
     */
    private ZipConfig validateDir(File unzippedDir) throws ResourceValidationException {
        ZipConfig config;
        try {
            // ZipConfig.load returns null for a missing config or hash mismatch and may throw;
            // both paths delete the folder so the next attempt cannot reuse it.
            config = ZipConfig.load(unzippedDir);
            if (config == null) {
                FileUtils.deleteRecursively(unzippedDir);
                throw new ResourceValidationException();
            } else {
                Logger.debug(TAG, "校验文件夹：" + unzippedDir.getAbsolutePath() + " 中的内容，成功啦~~", true);
            }
        } catch (Exception e) {
            FileUtils.deleteRecursively(unzippedDir);
            // Any exception, an IOException from reading the config included, is turned into this
            // type so RetryHandler retries it.
            throw new ResourceValidationException();
        }
        return config;
    }

    /**
     * 解压文件并校验
     */
    private ZipConfig unzipAndLoad(File file) throws Exception {
        Logger.debug(TAG, "下载后的文件位置：" + file.getAbsolutePath(), true);
        File unzippedDir = unzippedDir(file);
        Logger.debug(TAG, "解压后的路径为：" + unzippedDir.getAbsolutePath(), true);
        // validateDir throws rather than returning null, so a bad existing folder ends this
        // attempt; the folder is gone by then, so the retry reaches the unzip below.
        if (unzippedDir.exists()) {
            ZipConfig config = validateDir(unzippedDir);
            if (config != null) {
                Logger.debug(TAG, unzippedDir.getName() + " 文件夹存在，且校验文件夹中的内容成功了", true);
                return config;
            }
        }
        Logger.debug(TAG, unzippedDir.getName() + "  文件夹不存在，或者校验失败了，重新去去解压", true);
        // Errors thrown by ZipUtil are not ResourceValidationException and so reach the subscriber
        // without a retry.
        unzip(file, unzippedDir);
        return validateDir(unzippedDir);
    }

    private File unzippedDir(File zipFile) {
        String zipName = zipFile.getName();
        // For /data/res/pack.zip this gives /data/res/pack, and "a.zip.zip" gives "a.zip"; a name
        // without ".zip" makes substring throw.
        String unzippedName = zipName.substring(0, zipName.lastIndexOf(".zip"));
        return new File(zipFile.getParentFile(), unzippedName);
    }

    /**
     * 解压缩
     */
    private void unzip(@NonNull File zipFile, @NonNull File destDir) throws Exception {
        ZipUtil.unzip(zipFile.getAbsolutePath(), destDir.getAbsolutePath());
    }
}
