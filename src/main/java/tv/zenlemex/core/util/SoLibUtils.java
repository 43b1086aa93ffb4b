/*
 * Downloads a native library file into a so directory under the app's files dir and checks that
 * its MD5 matches the expected value. fetchSo drives one RxJava chain. resolveFileName takes the
 * last URL path segment, and verifyAndSave rejects an empty name and records fileName to url and
 * url to md5 in a private preferences file. SoFileLoader then reuses a matching local file or
 * downloads through ApiClient, followed by a final checksum check. A failure in any step reaches
 * the observer's onError, which only logs it.
 */
package tv.zenlemex.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.Logger;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import okhttp3.HttpUrl;
import tv.zenlemex.core.rx.ResultTransformer;
import tv.zenlemex.core.network.ApiClient;

public class SoLibUtils {

    private static final String TAG = "SOUtils";

    private static final String SO_DIR = "so";

    private static final String SP_NAME = "so_share_pref";

    /**
     * Only builds the path; prepareFile creates the directory when it is missing.
     */
    public static File getSoDir(Context context) {
        File dataDir = context.getFilesDir();
        File soDir = new File(dataDir, SO_DIR);
        return soDir;
    }

    public static void fetchSo(final Context context, final String url, final String
            md5) {
        // The filter never returns false: it either passes the name on or throws, so it acts as a
        // validation step with side effects.
        Observable.fromCallable(() ->
            resolveFileName(url, md5)
        ).filter(fileName ->
                verifyAndSave(context, url, md5, fileName)
        ).compose(new SoFileLoader(context, md5, url)).compose(new ResultTransformer<>())
                .subscribe(new Observer<File>() {
                    // The Disposable is dropped, so nothing here can cancel the chain once it has
                    // started.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(File file) {
                        onDownloaded(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.t(TAG)
                                .e(e.getMessage() == null ? "null" : e
                                                .getMessage(),
                                        e);
                    }

                    public void onDownloaded(@NonNull final File file) {
                        Logger.t(TAG).d("MD5校验/网络下载 成功");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @NonNull
    private static String resolveFileName(String url, String md5) throws Exception {
        Logger.t(TAG).d("url = " + url + "     , md5:" + md5);
        // Returns "" when the url cannot be parsed, and verifyAndSave then rejects that name. A
        // path ending in libs/libfoo.so yields libfoo.so, and the query is not part of the path
        // segments.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null)
            return "";
        List<String> pathSegments = httpUrl.pathSegments();
        if (pathSegments.size() == 0)
            return "";
        String fileName = pathSegments.get(pathSegments.size() - 1);
        return fileName;
    }

    private static class SoFileLoader implements ObservableTransformer<String, File> {

        private Context context;
        private String md5;
        private String url;

        public SoFileLoader(Context context, String md5, String url) {
            this.context = context;
            this.md5 = md5;
            this.url = url;
        }

        @Override
        public ObservableSource<File> apply(Observable<String>
                                      upstream) {
            // prepareFile leaves either a verified file with content or an absent one,
            // downloadIfNeeded fetches only in the second case, and verifyChecksum checks the
            // result in both cases.
            return upstream.map(fileName -> prepareFile(fileName)
            ).flatMap(presetFile -> downloadIfNeeded(presetFile)
            ).map(file -> verifyChecksum(file));
        }

        @NonNull
        private File verifyChecksum(@NonNull File file) throws Exception {
            String checksum = FileUtils.getFileMd5(file.getAbsolutePath());
            // The comparison ignores hex letter case, and a null expected md5 always fails. The
            // bad file is deleted so the next fetch downloads it again.
            if (checksum == null || md5 == null || !checksum.equalsIgnoreCase(md5)) {
                file.delete();
                throw new IllegalStateException("so file md5 mismatch: " + file.getName());
            }
            return file;
        }

        @NonNull
        private File prepareFile(String fileName) throws Exception {
            File soDir = getSoDir(context);
            if (!soDir.exists()) {
                soDir.mkdirs();
            }
            File soFile = new File(soDir, fileName);
            if (soFile.exists()) {
                if (soFile.length() > 0) {
                    String checksum =
                            FileUtils.getFileMd5(soFile.getAbsolutePath
                                    ());
                    // Reuse needs an exact, case-sensitive match, unlike the final check in
                    // verifyChecksum.
                    if (checksum.equals(md5)) {
                        Logger.t(TAG).d("文件存在，md5 校验通过");
                        return soFile;
                    }
                }
                // Empty or mismatching file: remove it so it gets downloaded again
                soFile.delete();
                Logger.t(TAG)
                        .d("文件存在，MD5 校验不通过，删除已存在的文件");
            }
            Logger.t(TAG).d("文件不存在");
            // A fresh File for the same path; after a delete its length() is 0, which
            // downloadIfNeeded reads as a file that must be downloaded.
            return new File(soFile.getAbsolutePath());
        }

        private ObservableSource<File> downloadIfNeeded(@NonNull File presetFile) throws Exception
        {
            // Length rather than existence decides, so a zero-byte file counts as missing.
            if (presetFile.length() > 0) {
                return Observable.just(presetFile);
            }
            Logger.t(TAG).d("从网络下载");
            return ApiClient.getInstance().download(url, presetFile);
        }
    }

    private static boolean verifyAndSave(Context context, String url, String md5,
                                         String fileName) throws Exception {
        Logger.t(TAG).d("url fileName = " + fileName);
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("url filename don't exists!!!");
        }
        // Both entries share one preferences file: the file name maps to its url, and the url maps
        // to its md5.
        savePref(context, fileName, url);
        savePref(context, url, md5);
        return true;
    }

    private static void savePref(Context context, String key, String value) {
        SharedPreferences share = context.getSharedPreferences(SP_NAME, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        edit.commit();
    }

    @Nullable
    private static String getPref(Context context, String key) {
        SharedPreferences share = context.getSharedPreferences(SP_NAME, Context
                .MODE_PRIVATE);

        // Null when the key was never saved.
        return share.getString(key, null);
    }


}
