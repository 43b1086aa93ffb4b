/*
 * Builds key/value requests for the user's charge settings. Fields are private, so the five
 * factories are the only way to fill a request, and each one fixes the key and sets the value.
 * On/off toggles map to 1 or -1, and prices are stored as the given int.
 */
package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ChargeSetRequest extends BaseRequest {
    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private Object value;

    public static ChargeSetRequest createFromAudioAllow(boolean isAudio) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.key = "voice_auth";
        // true sends 1 and false sends -1, not 0.
        request.value = isAudio ? 1 : -1;
        return request;
    }

    public static ChargeSetRequest createFromVideoAllow(boolean isVideo) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.key = "video_auth";
        request.value = isVideo ? 1 : -1;
        return request;
    }

    public static ChargeSetRequest createFromMessagePrice(int price) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.key = "text_fee";
        // The price is stored without any range check, so zero or negative values are sent as
        // given.
        request.value = price;
        return request;
    }

    public static ChargeSetRequest createFromAudioPrice(int price) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.key = "voice_fee";
        request.value = price;
        return request;
    }

    public static ChargeSetRequest createFromVideoPrice(int price) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.key = "video_fee";
        request.value = price;
        return request;
    }
}
