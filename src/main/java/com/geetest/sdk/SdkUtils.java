package com.geetest.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the captcha requests one after another off the main thread and hands their replies back
 * on it; cancelRequests() drops the replies of every request started before it.
 */
public class SdkUtils {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static volatile int generation;

    public static void cancelRequests() {
        generation++;
    }

    static <T> void run(final java.util.concurrent.Callable<T> request, final ResponseCallback<T> callback) {
        final int started = generation;
        executor.execute(() -> {
            T data = null;
            int code = 200;
            String msg = "ok";
            try {
                data = request.call();
            } catch (Exception e) {
                code = -1;
                msg = String.valueOf(e.getMessage());
                GeetestLogger.info("Geetest", "request failed: " + e);
            }
            final T reply = data;
            final int replyCode = code;
            final String replyMsg = msg;
            main.post(() -> {
                if (started == generation && callback != null) {
                    callback.onResponse(replyCode, replyMsg, reply);
                }
            });
        });
    }
}
