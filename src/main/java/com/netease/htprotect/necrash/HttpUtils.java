/*
 * A blocking HTTP helper. buildQuery turns a map into an application/x-www-form-urlencoded body,
 * and post sends it with network I/O on the calling thread. HttpCallback.onResponse is invoked
 * only for a 200 reply; post never calls onFinish.
 */
package com.netease.htprotect.necrash;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

public final class HttpUtils {
    static {
        new Handler(Looper.getMainLooper());
        Executors.newSingleThreadExecutor();
    }

    /**
     * Keys are appended raw and only values are URL-encoded as UTF-8. The trailing "&" is cut off,
     * so {a=1, b=x y} gives "a=1&b=x+y" in the map's iteration order. A null or empty map yields
     * "".
     */
    public static String buildQuery(Map map) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (map != null && map.size() != 0) {
            Iterator iterator = map.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry)iterator.next();
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8")).append("&");
            }

            return sb.substring(0, sb.length() - 1);
        } else {
            return sb.toString();
        }
    }

    /**
     * Every exception is swallowed, and the connection is disconnected in finally on each path. A
     * non-200, non-redirect status or an error therefore ends silently without any callback.
     */
    public static void post(String url, String params, final HttpCallback callback) {
        HttpURLConnection urlConnection = null;

        try {
            URL requestUrl = new URL(url);
            urlConnection = (HttpURLConnection)requestUrl.openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("connection", "Keep-Alive");
            // When params is null, no body is written and the POST goes out empty.
            if(params != null) {
                DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
                byte[] body = params.getBytes("UTF-8");
                out.write(body, 0, body.length);
                out.flush();
                out.close();
            }

            urlConnection.connect();
            // Lines are joined without separators, so a multi-line response body reaches the
            // callback with its line breaks removed.
            if(urlConnection.getResponseCode() == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder builder = new StringBuilder();

                String line;
                while((line = reader.readLine()) != null) {
                    builder.append(new String(line.getBytes("UTF-8")));
                }

                final String response = builder.toString();
                reader.close();
                callback.onResponse(response);
            } else if(urlConnection.getResponseCode() == 302) {
                String redirectedUrl = urlConnection.getHeaderField("Location");
                if(redirectedUrl != null && !redirectedUrl.isEmpty()) {
                    urlConnection.disconnect();
                    post(redirectedUrl, params, callback);
                    return;
                }

                urlConnection.getResponseCode();
            } else {
                urlConnection.getResponseCode();
            }
        } catch (Exception e) {
            e.getMessage();
            (new StringBuilder("网络连接出现异常:")).append(e.toString());
        } finally {
            if(urlConnection != null) {
                urlConnection.disconnect();
            }

        }

    }

    public interface HttpCallback {
        void onResponse(String response);

        void onFinish();
    }
}
