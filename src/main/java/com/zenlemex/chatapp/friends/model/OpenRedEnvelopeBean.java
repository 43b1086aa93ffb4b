/*
 * Gson-mapped response with one long coin amount under mfCoin.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

public class OpenRedEnvelopeBean {

    @SerializedName("mfCoin")
    public long mfCoin;

}
