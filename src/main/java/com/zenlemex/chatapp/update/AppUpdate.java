/*
 * Runs on a background thread started by start(). download() streams the url into update.apk under
 * the activity's files directory and posts progress to the listener on the main thread.
 * certificateMd5() then hashes the first signing certificate of the downloaded archive. A null
 * certMD5 or any exception also deletes the file, after logging a warning. Every start() writes
 * the same file name, so a later download replaces the earlier one.
 */
package com.zenlemex.chatapp.update;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.zenlemex.chatapp.event.InstallApkEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * One APK update: downloads the package from url into the app's files, reporting the progress,
 * and hands it to the main screen for installing (InstallApkEvent) only when it is signed with the
 * certificate whose MD5 is certMD5; any other package is deleted.
 */
public class AppUpdate {
    private static final String TAG = "AppUpdate";

    private final Activity activity;
    private final String url;
    private final String certMD5;
    private final ProgressListener listener;

    private AppUpdate(Activity activity, String url, String certMD5, ProgressListener listener) {
        this.activity = activity;
        this.url = url;
        this.certMD5 = certMD5;
        this.listener = listener;
    }

    /** certIcon, appDesc and appVersion describe the update to the user; the download needs none. */
    public static AppUpdate create(Activity activity, String url, String certMD5, Bitmap certIcon,
            String appDesc, String appVersion, ProgressListener listener) {
        return new AppUpdate(activity, url, certMD5, listener);
    }

    public void start() {
        File apk = new File(activity.getFilesDir(), "update.apk");
        new Thread(() -> {
            try {
                download(apk);
                // The comparison ignores case, so an uppercase certMD5 still matches the lowercase
                // hex that certificateMd5 builds.
                if (certMD5 != null && certMD5.equalsIgnoreCase(certificateMd5(apk))) {
                    UiUtils.runOnMain(() -> EventBus.getDefault().post(new InstallApkEvent(apk.getAbsolutePath())));
                } else {
                    Logger.warn(TAG, "update package not signed with the expected certificate", true);
                    apk.delete();
                }
            } catch (Exception e) {
                Logger.warn(TAG, "update download failed: " + e.getMessage(), true);
                apk.delete();
            }
        }, TAG).start();
    }

    private void download(File apk) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
            // This is -1 when the server sends no length, so a listener can receive a total
            // smaller than the progress.
            int total = connection.getContentLength();
            int done = 0;
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; it never returns 0
            // for a non-empty buffer.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    // Copies the running count, because the lambda runs later on the main thread
                    // and needs an effectively final value.
                    final int progress = done;
                    UiUtils.runOnMain(() -> listener.onProgress(progress, total));
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private String certificateMd5(File apk) throws Exception {
        PackageInfo info = activity.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        StringBuilder md5 = new StringBuilder();
        // Only signatures[0] is hashed. Each byte becomes two lowercase hex digits; for example,
        // -1 gives b & 0xff = 255, which becomes "ff".
        for (byte b : MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray())) {
            md5.append(String.format("%02x", b & 0xff));
        }
        return md5.toString();
    }
}
