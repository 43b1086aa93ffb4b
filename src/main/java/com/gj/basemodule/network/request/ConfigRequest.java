package com.gj.basemodule.network.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * One switch of the user's message settings for /mf/user/setConfig: which setting ("type"),
 * on or off ("status", 1 or 0), and for the fans setting a value.
 */
public class ConfigRequest extends BaseRequest {

    @SerializedName("type")
    public String type;

    @SerializedName("status")
    public int status;

    @SerializedName("value")
    public String value;

    private static ConfigRequest create(String url, String type, boolean status) {
        ConfigRequest request = new ConfigRequest();
        request.url = url;
        request.type = type;
        request.status = status ? 1 : 0;
        return request;
    }

    /** New-message notifications. */
    public static ConfigRequest createNotify(String url, boolean status) {
        return create(url, "notify", status);
    }

    /** Notification sound. */
    public static ConfigRequest createSound(String url, boolean status) {
        return create(url, "sound", status);
    }

    /** Notification vibration. */
    public static ConfigRequest createVibrate(String url, boolean status) {
        return create(url, "vibrate", status);
    }

    /** Message details in the notification. */
    public static ConfigRequest createDetail(String url, boolean status) {
        return create(url, "detail", status);
    }

    /** The fans setting, with its value passed through unchanged. */
    public static ConfigRequest createWithValue(String url, boolean status, String fans) {
        ConfigRequest request = create(url, "fans", status);
        request.value = fans;
        return request;
    }
}
