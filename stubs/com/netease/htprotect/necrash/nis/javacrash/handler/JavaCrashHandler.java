/*
 * Stand-in for the NetEase HTProtect crash-report SDK's Java crash handler (the SDK is not served):
 * only what the in-tree com.netease.htprotect.necrash classes use. A subclass says whether a
 * crash is reported and with which parameters; the stand-in reports nowhere.
 */
package com.netease.htprotect.necrash.nis.javacrash.handler;

import java.util.HashMap;

public abstract class JavaCrashHandler {

    /** The store of the crash files; set once crash files are kept. */
    public Object fileManager;

    public abstract HashMap buildReportParams(String content);

    public abstract boolean shouldReport(Throwable throwable);
}
