/* Stand-in for Tencent X5 / TBS (com.tencent.smtt.sdk): the real SDK downloads a native browser kernel, which can't run here; web pages use the platform WebView. Own code, only the members the app calls. */
package com.tencent.smtt.sdk;

public class QbSdk {
    private static volatile boolean sensitiveApiDisabled;

    /** Tells the kernel not to read device identifiers (there is no kernel here). */
    public static void disableSensitiveApi() {
        sensitiveApiDisabled = true;
    }
}
