/*
 * Stand-in for the NetEase HTProtect crash-report SDK's report parameters (the SDK is not served):
 * the fields of one crash report as a map.
 */
package com.netease.htprotect.necrash;

import android.content.Context;

import java.util.HashMap;

public final class CrashReportParams {

    private CrashReportParams() {
    }

    public static HashMap build(Context context, String content, String type, String versionName, String packageName,
                                String uuid, String userId, long startTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("type", type);
        params.put("versionName", versionName);
        params.put("packageName", packageName);
        params.put("uuid", uuid);
        params.put("userId", userId);
        params.put("startTime", String.valueOf(startTime));
        params.put("crashTime", String.valueOf(System.currentTimeMillis()));
        return params;
    }
}
