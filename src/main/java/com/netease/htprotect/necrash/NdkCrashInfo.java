/*
 * A native-crash handler configured through public fields. buildReportParams packages the crash
 * content with the "ndk" type tag and the app and session details. shouldReport suppresses reports
 * whose content matches a filter.
 */
package com.netease.htprotect.necrash;

import android.content.Context;
import android.text.TextUtils;

import com.netease.htprotect.necrash.nis.crashreport.NdkCrashHandler;

import java.util.ArrayList;
import java.util.HashMap;

public final class NdkCrashInfo extends NdkCrashHandler {
    public Context context;
    public String versionName;
    public String packageName;
    public String uuid;
    public String userId;
    public long startTime;
    public ArrayList filters;

    @Override
    public final HashMap buildReportParams(String content) {
        return CrashReportParams.build(context, content, "ndk", versionName, packageName, uuid, userId, startTime);
    }

    /**
     * Filters are matched as plain substrings of the native crash content. Empty content is always
     * reported, as is any content when no filters are set.
     */
    @Override
    public final boolean shouldReport(String content) {
        if (TextUtils.isEmpty(content)) {
            return true;
        }
        if (filters != null && filters.size() > 0) {
            for (String filter : (ArrayList<String>) filters) {
                if (content.contains(filter)) {
                    return false;
                }
            }
        }
        return true;
    }
}
