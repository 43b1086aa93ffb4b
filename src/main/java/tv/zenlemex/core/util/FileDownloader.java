package tv.zenlemex.core.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import io.reactivex.Observable;

import java.io.File;

import tv.zenlemex.core.network.ApiClient;

/**
 * Downloads a file into a folder of the app (named after the last path segment of its URL). A
 * file already there whose MD5 matches is used as it is; with checkMd5 a download whose MD5 does
 * not match fails.
 */
public final class FileDownloader {

    private FileDownloader() {
    }

    /** A downloaded (or already present) file. */
    public static class DownloadedFile {
        public final File file;
        public final boolean downloaded;

        DownloadedFile(File file, boolean downloaded) {
            this.file = file;
            this.downloaded = downloaded;
        }
    }

    /** The outcome of downloadResult: the file, and whether it was already there. */
    public static class DownloadResult {
        public final File file;
        public final boolean cached;

        DownloadResult(File file, boolean cached) {
            this.file = file;
            this.cached = cached;
        }
    }

    static File target(Context context, String dir, String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = Md5Utils.md5Hex(url);
        }
        return new File(FileUtils.getSubDir(context, dir), name);
    }

    static boolean matches(File file, String md5) {
        if (!file.exists() || file.length() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        String actual = FileUtils.getFileMd5(file.getAbsolutePath());
        return actual != null && actual.equalsIgnoreCase(md5);
    }

    public static Observable<DownloadedFile> download(Context context, String dir, String url, String md5, boolean checkMd5) {
        return Observable.defer(() -> {
            File file = target(context, dir, url);
            if (matches(file, md5)) {
                return Observable.just(new DownloadedFile(file, false));
            }
            return ApiClient.getInstance().download(url, file).map(downloaded -> {
                if (checkMd5 && !matches(downloaded, md5)) {
                    downloaded.delete();
                    throw new IllegalStateException("md5 mismatch: " + url);
                }
                return new DownloadedFile(downloaded, true);
            });
        });
    }

    public static Observable<DownloadResult> downloadResult(Context context, String dir, String url, String md5, boolean checkMd5) {
        return download(context, dir, url, md5, checkMd5).map(d -> new DownloadResult(d.file, !d.downloaded));
    }
}
