/*
 * Delete request body with type and id as boxed Integers, so either can stay null, plus ids as a
 * single String.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class DeleteRequest extends BaseRequest {
    @SerializedName("type")
    public Integer type;

    @SerializedName("id")
    public Integer id;

    @SerializedName("ids")
    public String ids;
}
