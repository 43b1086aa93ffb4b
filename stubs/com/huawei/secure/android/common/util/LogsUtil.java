/* Stand-in for Huawei HMS SecurityBase LogsUtil (com.huawei.secure.android.common.util): served only by Huawei's own repository. Own code, only the members the app calls: it logs through android.util.Log. */
package com.huawei.secure.android.common.util;

import android.util.Log;

public class LogsUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
