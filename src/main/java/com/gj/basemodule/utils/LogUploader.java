package com.gj.basemodule.utils;

import com.gj.basemodule.network.ApiPaths;

import java.io.File;

import io.reactivex.schedulers.Schedulers;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.util.UiUtils;

/**
 * Sends the app's log files (the folder the Logger writes to) to the server, once asked to from the
 * settings ("need_upload_log_key"); the request is cleared when every file went up.
 */
public class LogUploader {
    private static final String TAG = "LogUploader";
    public static final String UPLOAD_LOG_PATH = "/mf/log/upload";

    public static void upload() {
        File dir = new File(Logger.getDir());
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            SpUtils.putString(UiUtils.getContext(), "need_upload_log_key", "false");
            return;
        }
        io.reactivex.Observable.fromArray(files)
                .filter(File::isFile)
                .concatMap(file -> ApiClient.getInstance().upload(ApiPaths.serverUrl(UPLOAD_LOG_PATH), file))
                .subscribeOn(Schedulers.io())
                .toList()
                .subscribe(sent -> SpUtils.putString(UiUtils.getContext(), "need_upload_log_key", "false"),
                        e -> Logger.error(TAG, "log upload failed: " + e, false));
    }
}
