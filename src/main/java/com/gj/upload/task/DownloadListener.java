/*
 * Callbacks for download progress, the saved path on success, and failure details.
 */
package com.gj.upload.task;

public interface DownloadListener {
    void onProgress(long progress, long total);

    void onSuccess(String path);

    void onError(Throwable errorResponse, String downloadKey, int from);
}
