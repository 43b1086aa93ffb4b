/* Stand-in for Tencent X5 / TBS (com.tencent.smtt.sdk): the real SDK downloads a native browser kernel, which can't run here; web pages use the platform WebView. Own code, only the members the app calls. */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    private static volatile String dataDirectorySuffix;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The per-process suffix of the kernel's data folder (kept; no kernel here). */
    public static void setDataDirectorySuffix(String suffix) {
        dataDirectorySuffix = suffix;
    }
}
