/*
 * Gson request body holding a single integer sent under the JSON key id.
 */
package com.zenlemex.chatapp.record.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class IdRequest extends BaseRequest {

    @SerializedName("id")
    public int id;
}
