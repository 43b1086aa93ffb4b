package com.gj.basemodule.network;

/**
 * API paths used by the Kotlin repositories, and the server address before them.
 */
public class NetConstants {

    public static final String MF_USER_FILLDATAWARNNING = "/mf/user/fillDataWarnning";
    public static final String USER_REPORT_DETAIL = "/mf/user/reportDetail";
    public static final String USER_REPORT_HISTORY = "/mf/user/reportHistory";

    public static String serverUrl(String path) {
        return ApiPaths.serverUrl(path);
    }
}
