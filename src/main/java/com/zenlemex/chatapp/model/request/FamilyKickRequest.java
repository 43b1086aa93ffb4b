/*
 * Request to kick a member out of a family by uid; kickAllGuest is sent as a string, not a
 * boolean.
 */
package com.zenlemex.chatapp.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * des :  家族，踢出成员，请求bean
 */

public class FamilyKickRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
    @SerializedName("kickAllGuest")
    public String kickAllGuest;
}
