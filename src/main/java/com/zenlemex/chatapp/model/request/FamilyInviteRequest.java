/*
 * Request to invite a user into a family, naming that user only by uid.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilyInviteRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
}
