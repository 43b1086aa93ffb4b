/*
 * Request to accept a family invitation, sending the invitation's id as inviteId.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FamilyInviteAcceptRequest extends BaseRequest {
    @SerializedName("inviteId")
    public String inviteId;
}
