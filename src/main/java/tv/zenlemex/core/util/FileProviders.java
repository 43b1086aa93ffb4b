package tv.zenlemex.core.util;

import android.net.Uri;
import android.text.TextUtils;

import io.reactivex.Observable;

import java.io.File;

import tv.zenlemex.core.network.ApiClient;

/**
 * Gets a file at a local path, downloading it from its URL when it is not there yet.
 */
public final class FileProviders {

    private FileProviders() {
    }

    /** A local file and whether it was there before. */
    public static class FileChecker {
        public final File file;
        public final boolean exists;

        public FileChecker(File file, boolean exists) {
            this.file = file;
            this.exists = exists;
        }
    }

    /**
     * The file name a URL is stored under: its last path segment, or the MD5 of the URL.
     */
    public static String getFileName(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? Md5Utils.md5Hex(String.valueOf(url)) : name;
    }

    /**
     * The file at path; when missing or empty it is downloaded from url first.
     */
    public static Observable<FileChecker> get(String path, String url) {
        return Observable.defer(() -> {
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                return Observable.just(new FileChecker(file, true));
            }
            return ApiClient.getInstance().download(url, file).map(f -> new FileChecker(f, false));
        });
    }
}
