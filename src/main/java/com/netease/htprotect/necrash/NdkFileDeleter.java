/*
 * Deletes a native crash file after its upload receives a 200 reply. The constructor takes an
 * NdkCrashInfo but stores it only as its NdkCrashHandler base type.
 */
package com.netease.htprotect.necrash;

import com.netease.htprotect.necrash.nis.crashreport.NdkCrashHandler;

import java.io.File;

public final class NdkFileDeleter implements HttpUtils.HttpCallback {
    public final NdkCrashHandler ndkInfo;
    public final String filePath;

    public NdkFileDeleter(NdkCrashInfo ndkCrashInfo, String path) {
        ndkInfo = ndkCrashInfo;
        filePath = path;
    }

    @Override
    public final void onResponse(String response) {
        ndkInfo.fileManager.getClass();
        File localFile = new File(filePath);
        if (localFile.exists()) {
            try {
                localFile.delete();
            } catch (Exception localException) {
            }
        }
    }

    @Override
    public final void onFinish() {
    }
}
