/*
 * A Java-crash handler configured through public fields, which should be set before a crash is
 * handled. buildReportParams packages the crash text with the "java" type tag and the app and
 * session details from these fields. shouldReport suppresses crashes whose stack trace matches a
 * filter.
 */
package com.netease.htprotect.necrash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.htprotect.necrash.nis.javacrash.handler.JavaCrashHandler;

import java.util.ArrayList;
import java.util.HashMap;

public final class JavaCrashInfo extends JavaCrashHandler {
    public Context context;
    public String versionName;
    public String packageName;
    public String uuid;
    public String userId;
    public long startTime;
    public ArrayList filters;

    @Override
    public final HashMap buildReportParams(String content) {
        return CrashReportParams.build(context, content, "java", versionName, packageName, uuid, userId, startTime);
    }

    /**
     * A throwable is suppressed when its stack trace contains any filter as a substring. An empty
     * trace, or a null or empty filter list, means the crash is reported.
     */
    @Override
    public final boolean shouldReport(Throwable throwable) {
        String stackTrace = Log.getStackTraceString(throwable);
        if (TextUtils.isEmpty(stackTrace)) {
            return true;
        }
        if ((filters != null) && (filters.size() != 0)) {
            for (String filter : (ArrayList<String>) filters) {
                if (stackTrace.contains(filter)) {
                    return false;
                }
            }
        }
        return true;
    }
}
