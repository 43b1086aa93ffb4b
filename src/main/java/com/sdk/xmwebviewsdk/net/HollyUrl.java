/*
 * Holds mutable static base addresses for the main, alternate and test web service hosts, plus
 * upload and domain values that start empty.
 */
package com.sdk.xmwebviewsdk.net;

public class HollyUrl {
    public static String WEBRTCURL = "https://a1.service.example";
    public static String WEBRTCURL2 = "https://a6.service.example";
    public static String WEBRTCURL_TEST = "https://test02.service.example";
    public static String UPLOAD_URL= "";
    public static String DOMAIN_URL= "";
    public static String REQUESTDOMAINURL="https://test.a6.service.example/commonInte";

}
