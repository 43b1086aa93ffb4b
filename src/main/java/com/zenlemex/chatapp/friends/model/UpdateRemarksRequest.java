/*
 * Request body that sets a remark string on the record identified by an int id.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class UpdateRemarksRequest extends BaseRequest {

    @SerializedName("id")
    public int id;

    @SerializedName("remark")
    public String remark;
}
