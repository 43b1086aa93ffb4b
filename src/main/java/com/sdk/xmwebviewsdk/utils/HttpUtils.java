/*
 * Runs blocking HttpURLConnection requests on a new thread per call and reports through callbacks,
 * for GET, JSON POST, single-file multipart upload, and download to a path. Each method starts its
 * own Thread, so callbacks, progress included, run on that worker thread, and callers must post to
 * the UI thread themselves. Success means HTTP 200 and a readable body. A different status, a null
 * body or a caught exception ends in onFailure. The shared instance holds no request state; each
 * request keeps its connection inside its own Runnable.
 */
package com.sdk.xmwebviewsdk.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * Created lazily under the class lock by getInstance.
     */
    public static HttpUtils mHttpUtils;

    public static synchronized HttpUtils getInstance() {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        return mHttpUtils;
    }

    private HttpUtils() {

    }

    /**
     * 网络请求回调接口
     *
     * @param <T>
     */
    public interface HttpResponseCallback<T> {
        /**
         * 成功回调
         *
         * @param t
         */
        void onSuccess(T t);

        /**
         * 失败回调
         */
        void onFailure();
    }

    /**
     * get请求
     *
     * @param requestUrl
     */
    public void requestGet(final String requestUrl, final HttpResponseCallback<String> callback) {
        // The connection is a field of the Runnable so the finally block can disconnect it,
        // whichever step failed.
        new Thread(new Runnable() {
            HttpURLConnection urlConnection = null;

            @Override
            public void run() {
                try {
                    urlConnection = (HttpURLConnection) new URL(requestUrl).openConnection();
                    urlConnection.setConnectTimeout(20000);
                    urlConnection.setReadTimeout(20000);
                    urlConnection.setUseCaches(true);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.addRequestProperty("Connection", "Keep-Alive");
                    urlConnection.connect();
                    // Only 200 counts; every other status, including other 2xx codes such as 204,
                    // calls onFailure.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String result = streamToString(urlConnection.getInputStream());
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            Log.i("WebViewHttp", "请求url失败1");
                            callback.onFailure();
                        }
                    } else {
                        Log.i("WebViewHttp", "请求url失败2");
                        callback.onFailure();
                    }
                } catch (Exception e) {
                    // String.valueOf avoids passing null to Log when the exception has no message.
                    Log.i("WebViewHttp", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                    callback.onFailure();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * post请求
     *
     * @param baseUrl
     * @param params
     * @param callback
     */
    public void requestPost(final String baseUrl, final String params, final HttpResponseCallback<String> callback) {
        new Thread(new Runnable() {
            HttpURLConnection urlConnection = null;

            @Override
            public void run() {
                try {
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    byte[] data = params.getBytes();
                    URL url = new URL(baseUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(20000);
                    urlConnection.setReadTimeout(20000);
                    //Post请求必须设置允许输出
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);
                    //设定请求的方法为"POST"，默认是GET
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setInstanceFollowRedirects(true);
                    //设置Content-Type，此处important
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    // The body is written and its stream closed before getResponseCode, which
                    // completes the exchange and waits for the reply.
                    urlConnection.connect();
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                    dos.write(data);
                    dos.flush();
                    dos.close();
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String result = streamToString(urlConnection.getInputStream());
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure();
                        }
                    } else {
                        callback.onFailure();
                    }
                } catch (Exception e) {
                    callback.onFailure();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * 上传文件接口回调
     **/
    public interface HttpResponseFileCallback {

        void onProcess(long processSize, long totalSize);

        void onSuccess(String result);

        void onFailure();
    }

    /**
     * 上传文件
     *
     * @param baseUrl
     * @param filePath
     * @param httpResponseFileCallback
     */
    public void upLoadFile(final String baseUrl, final String filePath, final HttpResponseFileCallback httpResponseFileCallback) {
        new Thread(new Runnable() {
            // These live in the Runnable so the finally block can release whichever ones were
            // opened before a failure.
            HttpURLConnection urlConnection = null;
            DataOutputStream dos = null;
            FileInputStream fileInputStream = null;

            @Override
            public void run() {
                try {
                    File file = new File(filePath);
                    URL url = new URL(baseUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    /* 允许Input、Output，不使用Cache */
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);
                    urlConnection.setConnectTimeout(20000);
                    urlConnection.setReadTimeout(20000);
                    //设定请求的方法为"POST"，默认是GET
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("connection", "Keep-Alive");
                    urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
                    //设置Content-Type，此处important
                    urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
                    dos = new DataOutputStream(urlConnection.getOutputStream());
                    // The body is one multipart part: a header naming field file with the file's
                    // name, the raw bytes, then the closing boundary; the boundary text must match
                    // the one declared in Content-Type.
                    dos.writeBytes("--*****\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n\r\n");
                    fileInputStream = new FileInputStream(file);
                    long size = 0L;
                    // totalSize is the length read before streaming; onProcess gets the running
                    // count after each read of up to 1024 bytes, e.g. a 2500-byte file read in
                    // full chunks reports 1024, 2048 and 2500 of 2500.
                    long totalSize = file.length();
                    byte[] buffer = new byte[1024];
                    // The read stream wraps fileInputStream, so closing fileInputStream closes it
                    // too.
                    DataInputStream dataInputStream = new DataInputStream(fileInputStream);
                    int length = -1;
                    while ((length = dataInputStream.read(buffer)) != -1) {
                        dos.write(buffer, 0, length);
                        size = size + length;
                        httpResponseFileCallback.onProcess(size, totalSize);
                    }
                    dos.writeBytes("\r\n--*****--\r\n");
                    dos.flush();
                    // Closed here and again by closeQuietly in finally; a second close of a
                    // FileInputStream does nothing.
                    fileInputStream.close();
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String result = streamToString(urlConnection.getInputStream());
                        if (result != null) {
                            httpResponseFileCallback.onSuccess(result);
                        } else {
                            httpResponseFileCallback.onFailure();
                        }
                    } else {
                        httpResponseFileCallback.onFailure();
                    }
                } catch (IOException e) {
                    httpResponseFileCallback.onFailure();
                } finally {
                    closeQuietly(fileInputStream);
                    closeQuietly(dos);
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * 下载文件
     *
     * @param fileUrl
     * @param downPath
     * @param httpResponseFileCallback
     */
    public void downloadFile(final String fileUrl, final String downPath, final HttpResponseFileCallback httpResponseFileCallback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Here the connection and file stream are locals rather than Runnable fields; both
                // are still released in finally.
                HttpURLConnection urlConnection = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(fileUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(20000);
                    urlConnection.setReadTimeout(20000);
                    urlConnection.setUseCaches(true);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.addRequestProperty("Connection", "Keep-Alive");
                    urlConnection.connect();
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // The output file is created only after a 200, so a failed status writes
                        // nothing to downPath; an exception mid-copy leaves the bytes written so
                        // far.
                        fos = new FileOutputStream(downPath);
                        byte[] buffer = new byte[1024];
                        long size = 0L;
                        // getContentLength returns -1 when the server sends no length, so the
                        // total passed to onProcess can be -1.
                        long length = urlConnection.getContentLength();
                        InputStream inputStream = urlConnection.getInputStream();
                        int len = -1;
                        while ((len = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            size = size + len;
                            httpResponseFileCallback.onProcess(size, length);
                        }
                        // fos is closed before success is reported.
                        fos.close();
                        // The caller gets a fixed text; the downloaded data is at downPath.
                        httpResponseFileCallback.onSuccess("上传成功");
                    } else {
                        httpResponseFileCallback.onFailure();
                    }
                } catch (Exception e) {
                    httpResponseFileCallback.onFailure();
                } finally {
                    closeQuietly(fos);
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * Skips null and ignores close errors, so cleanup in finally cannot replace the outcome
     * already reported.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 解析数据流
     *
     * @param inputStream
     * @return
     * @throws IOException
     */
    private String streamToString(InputStream inputStream) throws IOException {
        // Buffers the whole body in memory, closes the input stream, and decodes the bytes with
        // the platform default charset. Any exception returns null, which every caller here treats
        // as failure, so the declared IOException never leaves this method.
        String result = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.close();
            inputStream.close();
            byte[] data = byteArrayOutputStream.toByteArray();
            result = new String(data);
            return result;
        } catch (Exception e) {
            return result;
        }
    }
}
