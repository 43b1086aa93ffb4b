// Stand-in for the mobile-payment SDK (com.valbedor.mobilepayment, not served): the outcome of the
// last payment, kept until the app reads it.
package com.valbedor.mobilepayment.global;

public class ResultInfo {
    private static String orderInfo;
    private final String respCode;
    private final String respDesc;

    public ResultInfo(String respCode, String respDesc, String orderInfo) {
        this.respCode = respCode;
        this.respDesc = respDesc;
        ResultInfo.orderInfo = orderInfo;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    /** The order info of a paid order; null or empty otherwise. */
    public static String getOrderInfo() {
        return orderInfo;
    }
}
