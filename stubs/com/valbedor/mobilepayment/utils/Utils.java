// Stand-in for the mobile-payment SDK (com.valbedor.mobilepayment, not served): request packing,
// HTTP task creation and the payment result handed back to the app. The real SDK signs and
// encrypts its messages; this stand-in only wraps them in Base64.
package com.valbedor.mobilepayment.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.valbedor.mobilepayment.global.AsyGlobalInfo;
import com.valbedor.mobilepayment.global.ResultInfo;
import com.valbedor.mobilepayment.net.HttpTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Utils {
    public static String packageName;
    private static ResultInfo resultInfo;

    public static String encode(String plain) throws Exception {
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Unpacks a reply into AsyGlobalInfo.netResult; false (with respCode/respDesc set) when it can't. */
    public static boolean decode(String packed) {
        try {
            AsyGlobalInfo.netResult = new String(Base64.decode(packed, Base64.DEFAULT), StandardCharsets.UTF_8);
            return true;
        } catch (IllegalArgumentException e) {
            AsyGlobalInfo.respCode = "9802";
            AsyGlobalInfo.respDesc = "报文解析失败";
            return false;
        }
    }

    public static HttpTask getHttpTask(String url, String body) {
        return new HttpTask(null, url, body);
    }

    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }

    public static String getMD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void updateConfigFile(Activity activity, String configFile) {
        activity.getSharedPreferences("mobilepayment", Context.MODE_PRIVATE).edit()
                .putString("configFile", configFile).apply();
    }

    /** Keeps the outcome for the app (getResultInfo), tells the user and closes the payment screen. */
    public static void returnResultInfo(Activity activity, String respCode, String respDesc, String orderInfo) {
        resultInfo = new ResultInfo(respCode, respDesc, orderInfo);
        LogUtils.i("result " + respCode + " " + respDesc);
        Toast.makeText(activity, respDesc, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    public static ResultInfo getResultInfo() {
        return resultInfo;
    }
}
