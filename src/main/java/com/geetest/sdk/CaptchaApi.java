/*
 * Runs the network side of a captcha run through SdkUtils.run, which takes a task that may throw
 * and the callback. requestApi1 stores challenge and gt in the params, requestGet and requestAjax
 * read them and store servers and results back into the params' state, and requestApi2 reads the
 * api2 URL and the challenge, so each request relies on data the earlier ones stored. Every
 * request goes through request(), which sends and keeps cookies in the shared
 * CaptchaCookies.MANAGER, and JSONP-wrapped replies are unwrapped before parsing.
 */
package com.geetest.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.geetest.sdk.Bind.CaptchaController;
import com.geetest.sdk.Bind.CaptchaParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The requests of a captcha run: api1 and api2 go to the app's own server (the URLs the caller
 * gives), gettype/get/ajax to the captcha service. A reply arrives on the main thread; a failed
 * request or an unreadable reply arrives as null.
 */
public class CaptchaApi {
    private static final int TIMEOUT_MS = 15000;
    private static final String SERVICE = "https://api.geetest.com/";

    /** api1: the challenge of this run; the reply is parsed into the params. */
    public static void requestApi1(Context context, final String api1Url, final CaptchaParams params, ResponseCallback<JSONObject> callback) {
        SdkUtils.run(() -> {
            // The timestamp joins with "&" when the URL already has a query, so "/api1?x=1"
            // becomes "/api1?x=1&t=<millis>", and with "?" otherwise.
            String sep = api1Url.contains("?") ? "&" : "?";
            String body = request(api1Url + sep + "t=" + System.currentTimeMillis(), null);
            // A body that is JSON but lacks success, challenge or gt also comes back as null,
            // through parseApi1Response.
            return params.parseApi1Response(new JSONObject(body));
        }, callback);
    }

    /** gettype: the page types and their aspect ratios. */
    public static void requestGettype(Context context, final String url, CaptchaParams params, ResponseCallback<JSONObject> callback) {
        // The gettype reply is not stored in the params; only the callback gets it.
        SdkUtils.run(() -> parseJsonp(request(url, null)), callback);
    }

    /** get: the servers the captcha page loads from. */
    public static void requestGet(Context context, String url, final CaptchaParams params, ResponseCallback<JSONObject> callback) {
        SdkUtils.run(() -> {
            // The url argument is not requested; it is URL-encoded and sent as the lang value,
            // while gt and challenge go in as they are.
            String getUrl = SERVICE + "get.php?gt=" + params.getGt() + "&challenge=" + params.getChallenge()
                    + "&client_type=android&lang=" + URLEncoder.encode(nonNull(url), "UTF-8");
            JSONObject reply = parseJsonp(request(getUrl, null));
            // optJSONObject gives null both when "data" is absent and when it is not an object,
            // and the top level is read then.
            JSONObject data = reply.optJSONObject("data") != null ? reply.getJSONObject("data") : reply;
            // Missing fields become "", and a missing "static" counts as true.
            params.getState().setServers(data.optString("type"), data.optString("api_server"),
                    data.optString("static_servers"), data.optBoolean("static", true));
            return reply;
        }, callback);
    }

    /** ajax: whether this device passes at once or has to solve the puzzle. */
    public static void requestAjax(Context context, final String deviceId, final String appKey, final CaptchaParams params,
                         final Map<String, String> custom, ResponseCallback<JSONObject> callback) {
        SdkUtils.run(() -> {
            // A LinkedHashMap keeps this order in the form; a custom entry with a base key
            // replaces that value but keeps its place.
            Map<String, String> form = new LinkedHashMap<>();
            form.put("gt", params.getGt());
            form.put("challenge", params.getChallenge());
            form.put("client_type", "android");
            form.put("device_id", nonNull(deviceId));
            form.put("session", nonNull(appKey));
            if (custom != null) {
                form.putAll(custom);
            }
            JSONObject reply = parseJsonp(request(SERVICE + "ajax.php", form));
            JSONObject data = reply.optJSONObject("data") != null ? reply.getJSONObject("data") : reply;
            // "results" falls back to "result", so a reply that has only "result" stores that
            // value in both.
            params.getState().setResult(data.optString("result"), data.optString("results", data.optString("result")),
                    data.optString("validate"));
            return reply;
        }, callback);
    }

    /**
     * api2: hands the passed check (geetest_challenge/validate/seccode) to the app's server; without
     * a result (the service was down) the check is built from the challenge as the controller does.
     */
    public static void requestApi2(Context context, final String result, final String type, final Map<String, String> extra,
                         final CaptchaParams params, ResponseCallback<String> callback) {
        SdkUtils.run(() -> {
            Map<String, String> form = new LinkedHashMap<>();
            // A null or "" result takes the else branch; a result that is not JSON throws here.
            if (!TextUtils.isEmpty(result)) {
                JSONObject check = new JSONObject(result);
                form.put("geetest_challenge", check.optString("geetest_challenge"));
                form.put("geetest_validate", check.optString("geetest_validate"));
                form.put("geetest_seccode", check.optString("geetest_seccode"));
            } else {
                String md5 = CaptchaController.md5(params.getChallenge());
                form.put("geetest_challenge", nonNull(params.getChallenge()));
                form.put("geetest_validate", md5);
                form.put("geetest_seccode", md5 + "|jordan");
            }
            // type and the extra entries come after the check fields, and an extra entry with the
            // same key replaces one of them.
            form.put("type", nonNull(type));
            if (extra != null) {
                form.putAll(extra);
            }
            // The api2 reply is passed on as raw text, not parsed.
            return request(params.getApi2Url(), form);
        }, callback);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** A reply may come wrapped as a JSONP call "name({...})". */
    private static JSONObject parseJsonp(String body) throws Exception {
        // Example: "cb({\"a\":1})" becomes "{\"a\":1}"; text that starts with "{" is parsed as it
        // is.
        String text = body.trim();
        int open = text.indexOf('(');
        if (!text.startsWith("{") && open >= 0 && text.endsWith(")")) {
            text = text.substring(open + 1, text.length() - 1);
        }
        return new JSONObject(text);
    }

    /** GET without a form, POST (form-encoded) with one; the cookies of earlier replies go along. */
    private static String request(String url, Map<String, String> form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        URI uri = URI.create(url);
        // CookieManager.get maps request header names to the cookies stored for this URI; each
        // non-empty list becomes one header, joined with "; ".
        Map<String, List<String>> cookies = CaptchaCookies.MANAGER.get(uri, Collections.emptyMap());
        for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                conn.setRequestProperty(entry.getKey(), TextUtils.join("; ", entry.getValue()));
            }
        }
        try {
            if (form != null) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : form.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(nonNull(entry.getValue()), "UTF-8"));
                }
                // The method and setDoOutput are set before getOutputStream, which opens the
                // connection.
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(sb.toString().getBytes("UTF-8"));
                }
            }
            int code = conn.getResponseCode();
            // Cookies are stored before the status check, so the Set-Cookie headers of a failing
            // reply still go with later requests.
            CaptchaCookies.MANAGER.put(uri, conn.getHeaderFields());
            // Any status outside 200–299 throws; a 404 becomes the IOException "HTTP 404".
            if (code / 100 != 2) {
                throw new java.io.IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                // The whole body is gathered as bytes and decoded once, so a UTF-8 character split
                // across two chunks comes out whole.
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            // Runs after success and after any exception alike.
            conn.disconnect();
        }
    }
}
