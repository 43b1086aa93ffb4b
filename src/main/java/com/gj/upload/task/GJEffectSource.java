/*
 * Fetches a keyed resource into a local path and reports through a listener.
 */
package com.gj.upload.task;

public interface GJEffectSource {

    void upload(final String key, String path, DownloadListener listener, int from);
}
