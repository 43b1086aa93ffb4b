// Stand-in for the mobile-payment SDK (com.valbedor.mobilepayment, not served): the shared state of
// one payment session. The payment server is a host that can't be had; httpURL points at 127.0.0.1.
package com.valbedor.mobilepayment.global;

import com.valbedor.mobilepayment.net.HttpTask;
import com.valbedor.mobilepayment.net.TaskExecutor;

public class AsyGlobalInfo {
    /** Base of the payment server; the tasks post to httpURL + "/payServer". */
    public static String httpURL = "http://127.0.0.1:18080";
    public static String sessionID = "";
    public static String cookie = "";
    /** The plain reply of the last request; null while waiting or after a failure. */
    public static volatile String netResult;
    public static volatile HttpTask currentHttpTask;
    public static TaskExecutor taskExecutor;
    /** Set when a reply can't be decoded. */
    public static String respCode;
    public static String respDesc;
}
