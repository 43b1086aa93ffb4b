/*
 * An HTTP callback that deletes the crash file at filePath once the upload gets a 200 response.
 * When post fails or gets another status, onResponse is not called and the file remains.
 */
package com.netease.htprotect.necrash;

import com.netease.htprotect.necrash.nis.javacrash.handler.JavaCrashHandler;

import java.io.File;

public final class JavaFileDeleter implements HttpUtils.HttpCallback {
    public final JavaCrashHandler javaInfo;
    public final String filePath;

    public JavaFileDeleter(JavaCrashHandler javaCrashHandler, String path) {
        javaInfo = javaCrashHandler;
        filePath = path;
    }

    @Override
    public final void onResponse(String response) {
        javaInfo.fileManager.getClass();
        File localFile = new File(filePath);
        if (localFile.exists()) {
            try {
                // A failed delete is ignored, and the file then stays on disk.
                localFile.delete();
            } catch (Exception localException) {
            }
        }
    }

    @Override
    public final void onFinish() {
    }
}
