/*
 * Request to share a link into a family, sending rid and type as ints.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ShareLinkToFamilyRequest extends BaseRequest {

    @SerializedName("rid")
    public int rid;

    @SerializedName("type")
    public int type;
}
