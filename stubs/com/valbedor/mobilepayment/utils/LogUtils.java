// Stand-in for the mobile-payment SDK (com.valbedor.mobilepayment, not served): its log helper.
package com.valbedor.mobilepayment.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "MobilePayment";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
