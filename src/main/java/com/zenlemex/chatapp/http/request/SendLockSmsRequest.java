package com.zenlemex.chatapp.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Sends the SMS code that confirms deleting the account; mobile is the encrypted phone number.
 */
public class SendLockSmsRequest extends BaseRequest {
    @SerializedName("mobile")
    public String mobile;
}
