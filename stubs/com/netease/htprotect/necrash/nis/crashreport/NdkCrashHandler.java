/*
 * Stand-in for the NetEase HTProtect crash-report SDK's native crash handler (the SDK is not
 * served, and there are no native crashes here): only what the in-tree
 * com.netease.htprotect.necrash classes use.
 */
package com.netease.htprotect.necrash.nis.crashreport;

import java.util.HashMap;

public abstract class NdkCrashHandler {

    /** The store of the crash files; set once crash files are kept. */
    public Object fileManager;

    public abstract HashMap buildReportParams(String content);

    public abstract boolean shouldReport(String content);
}
