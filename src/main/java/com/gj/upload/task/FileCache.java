/*
 * Looks up a local file by URL and removes cached entries.
 */
package com.gj.upload.task;

import java.io.File;

public interface FileCache {

    File getFile(String url);

    void remove(String url);
}
