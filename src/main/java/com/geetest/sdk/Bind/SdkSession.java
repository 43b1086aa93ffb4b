/*
 * Process-wide singleton that holds the application context, an active flag that start() and
 * stop() switch, and a read of the stored device id.
 */
package com.geetest.sdk.Bind;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's captcha session: its id is the random id CaptchaController stores once per install
 * ("mydata"/"uuid").
 */
public class SdkSession {
    private static SdkSession instance;
    private final Context context;
    private boolean active;

    private SdkSession(Context context) {
        // Only the application context is kept, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized SdkSession getInstance(Context context) {
        if (instance == null) {
            instance = new SdkSession(context);
        }
        return instance;
    }

    public void start() {
        active = true;
    }

    public String getDeviceId() {
        SharedPreferences prefs = context.getSharedPreferences("mydata", Context.MODE_PRIVATE);
        // Gives "unknown" until the "uuid" key has been written.
        return prefs.getString("uuid", "unknown");
    }

    public void stop() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }
}
