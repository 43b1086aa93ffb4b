// Stand-in for the mobile-payment SDK (com.valbedor.mobilepayment, not served): the order and
// terminal fields that the request builders of the SDK's order package read.
package com.valbedor.mobilepayment.global;

import android.os.Build;

public class CPGlobalInfo {
    public static String Version = "1.0.0";
    public static String configVersion = "1.0.0";
    public static String terminalModel = Build.MODEL;
    public static String terminalOs = "Android" + Build.VERSION.RELEASE;
    public static String terminalPhysicalNo = "";
    public static String deviceId = "";
    public static String merchantId = "";
    public static String pluginSerialNo = "";
    /** The configuration file sent by the server on init; null or empty when none came. */
    public static String configFile;
    public static String orderInfo = "";
    public static String payMode = "";
    public static String tranType = "";
    public static String tranDate = "";
    public static String merOrderNo = "";
}
