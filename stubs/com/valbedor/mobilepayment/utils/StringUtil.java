// Stand-in for the mobile-payment SDK (com.valbedor.mobilepayment, not served): string helper.
package com.valbedor.mobilepayment.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
