/*
 * Request carrying only a user id, which Gson sends under the key uid.
 */
package com.zenlemex.chatapp.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetGalleryRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
}
