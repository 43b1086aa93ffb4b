package com.zenlemex.chatapp.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks to delete (lock) the account, confirmed by the SMS code vcode.
 */
public class DeleteAccountRequest extends BaseRequest {
    @SerializedName("vcode")
    private String vcode;

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
